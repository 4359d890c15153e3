/*
 * Drives a paged message list. Actions from the view reset or continue paging. Each page of up to
 * 50 messages is fetched from MessageSync, using the count loaded so far as the offset. Every page
 * is merged into an accumulated list, which is regrouped into threads and sent whole to the view.
 * bindView must be called first: it attaches the view and subscribes to its actions. messages,
 * loadedCount and reachedEnd are the shared paging state, and every subscription goes into the
 * base class's CompositeDisposable.
 */
package messages;

import app.base.BasePresenter;
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction;
import app.di.SchedulerProvider;
import app.eta2.MessageSync;

import com.zenravik.tehranbus.common.model.Message;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.subjects.BehaviorSubject;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class MessagesPresenter extends BasePresenter<MessagesPresenter.MessagesView> {
    private final 
    MessageSync messageService;
    private final 
    SchedulerProvider scheduler;
    /**
     * Every message received since the last reset, in arrival order. The displayed order is
     * rebuilt from this list on each page.
     */
    private final ArrayList<Message> messages;
    /**
     * Messages received so far, used as the offset of the next request. 0 means the next response
     * is the first page.
     */
    private int loadedCount;
    /**
     * Set when a page comes back with a size other than pageSize. While it is set, loadMessages
     * sends no request.
     */
    private boolean reachedEnd;
    private final int pageSize;

    /**
     * Back and Close only navigate. ApplyFilter and ClearFilter restart paging from offset 0.
     * ReloadClicked loads the next page on top of what is shown. Any other action returns without
     * effect.
     */
    private static final void handleAction(MessagesPresenter.MessagesView $view, MessagesPresenter this$0, MessageAction action) {
        Intrinsics.checkNotNullParameter($view, "$view");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (Intrinsics.areEqual(action, MessageAction.BackClicked.INSTANCE)) {
            $view.navigateBack();
        } else if (Intrinsics.areEqual(action, MessageAction.CloseClicked.INSTANCE)) {
            $view.navigateClose();
        } else if (!Intrinsics.areEqual(action, MessageAction.ApplyFilter.INSTANCE) &&
                !Intrinsics.areEqual(action, MessageAction.ReloadClicked.INSTANCE) &&
                !Intrinsics.areEqual(action, MessageAction.ClearFilter.INSTANCE)) {
            return;
        } else {
            if (Intrinsics.areEqual(action, MessageAction.ApplyFilter.INSTANCE)) {
                this$0.resetMessages();
            } else if (Intrinsics.areEqual(action, MessageAction.ClearFilter.INSTANCE)) {
                this$0.resetMessages();
            }

            this$0.loadMessages();
        }

    }

    /**
     * Resetting loadedCount to 0 makes the next response count as a first page again, so it is
     * shown as fresh and its first message is marked read. Clearing reachedEnd lets loading
     * resume.
     */
    private final void resetMessages() {
        messages.clear();
        loadedCount = 0;
        reachedEnd = false;
        getView().clearList();

    }

    private final void loadMessages() {
        // Once the end was reached, no request is made; the loader is only hidden.
        if (reachedEnd) {
            getView().hideLoading();
        } else {
            getView().showLoading();

            CompositeDisposable disposables = getDisposables();
            // Results are observed on the UI scheduler because both callbacks touch the view.
            Disposable disposable = messageService.getMessages(loadedCount, pageSize).observeOn(scheduler.ui())
                    .subscribe(response -> onMessagesLoaded(this, response), error -> onMessagesError(this, error));
            Intrinsics.checkNotNullExpressionValue(disposable, "messageService.getMessag…rror()\n                })");
            DisposableKt.plusAssign(disposables, disposable);
        }

    }

    /**
     * hideLoading runs first for every response. An unsuccessful HTTP status opens the retry
     * dialog without the load-error message that onMessagesError shows.
     */
    private static final void onMessagesLoaded(MessagesPresenter this$0, Response response) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getView().hideLoading();
        if (response.isSuccessful()) {
            // loadedCount is still 0 here because appendMessages increments it afterwards, so only
            // a first page triggers marking. An empty first page marks nothing.
            if (this$0.loadedCount == 0) {
                Object body = response.body();
                // A successful response without a body makes checkNotNull throw instead of being
                // treated as empty.
                Intrinsics.checkNotNull(body);
                if (!((Collection) body).isEmpty()) {
                    Object firstPage = response.body();
                    Intrinsics.checkNotNull(firstPage);
                    this$0.markAsRead((Message) CollectionsKt.first((List) firstPage));
                }
            }

            Object body = response.body();
            Intrinsics.checkNotNull(body);
            this$0.appendMessages((List<Message>) body);
        } else {
            this$0.showRetry();
        }
    }

    private static final void onMessagesError(MessagesPresenter this$0, Throwable error) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A thrown error gets both the load-error message and the retry dialog.
        this$0.getView().hideLoading();
        this$0.getView().showLoadError();
        this$0.showRetry();
    }

    /**
     * Sends one read request for the given message's ID. The view refreshes read state only when
     * that request returns a successful status.
     */
    private final void markAsRead(Message message) {
        CompositeDisposable disposables = getDisposables();
        Disposable disposable = messageService.markMessagesRead(message.getID()).observeOn(scheduler.ui())
                .subscribe(response -> onMarkedAsRead(this, response), error -> onMarkAsReadError(error));
        Intrinsics.checkNotNullExpressionValue(disposable, "messageService.readMessa… }, {\n\n                })");
        DisposableKt.plusAssign(disposables, disposable);
    }

    private static final void onMarkedAsRead(MessagesPresenter this$0, Response response) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (response.isSuccessful()) {
            this$0.getView().updateReadState();
        }
    }

    // Failing to mark a message as read is ignored.
    private static final void onMarkAsReadError(Throwable error) {}

    /**
     * Listens to the dialog subject the view returns. Each call adds another subscription to the
     * shared disposables.
     */
    private final void showRetry() {
        CompositeDisposable disposables = getDisposables();
        Disposable disposable = ((MessagesPresenter.MessagesView) getView()).showRetryError().subscribe(result -> onRetryResult(this, result));
        Intrinsics.checkNotNullExpressionValue(disposable, "view.showRetryError()\n  …      }\n                }");
        DisposableKt.plusAssign(disposables, disposable);
    }

    /**
     * Positive is matched by type and Negative by its singleton. A positive answer retries with
     * the unchanged loadedCount, so the failed page is requested again. Any other result does
     * nothing.
     */
    private static final void onRetryResult(MessagesPresenter this$0, MessageDialogAction result) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (result instanceof MessageDialogAction.PositiveButtonClicked) {
            this$0.loadMessages();
        } else if (Intrinsics.areEqual(result, MessageDialogAction.NegativeButtonClicked.INSTANCE)) {
            this$0.getView().navigateBack();
        }
    }

    // Lists top-level messages by date and id, each followed by its replies in the same order.
    private final void appendMessages(List<Message> newMessages) {
        // True only for a first page (offset 0), telling the view the list is new rather than
        // extended.
        boolean hasFreshMessages = true;
        if (this.loadedCount != 0) {
            hasFreshMessages = false;
        }

        loadedCount += newMessages.size();
        // Example: pages of 50 then 12 give loadedCount 62 and set reachedEnd. If the last page
        // holds exactly 50, one more request returns 0 messages and sets it then.
        if (newMessages.size() != pageSize) {

            reachedEnd = true;
        }

        messages.addAll(newMessages);
        ArrayList posts = new ArrayList();
        HashMap replies = new HashMap();
        Iterator messageIterator = messages.iterator();

        while(messageIterator.hasNext()) {
            Message m = (Message)messageIterator.next();
            // A repliedFor of 0 marks a top-level post. Replies are grouped in the map by the ID
            // they answer, keeping arrival order within each group until sorted.
            if (m.getRepliedFor() == 0L) {
                posts.add(m);
            } else if (replies.containsKey(m.getRepliedFor())) {
                Object replyList = replies.get(m.getRepliedFor());
                Intrinsics.checkNotNull(replyList);
                ((ArrayList)replyList).add(m);
            } else {
                replies.put(m.getRepliedFor(), CollectionsKt.arrayListOf(new Message[]{m}));
            }
        }

        ArrayList messages = new ArrayList();
        // Example: posts with IDs 5 and 3 and equal dates, plus a reply to 5, come out as 3, 5,
        // then the reply.
        Iterator postIterator = CollectionsKt.sortedWith((Iterable)posts, ComparisonsKt.compareBy(MessagesPresenter.SentDateKeySelector.INSTANCE, MessagesPresenter.IdKeySelector.INSTANCE)).iterator();
        while(postIterator.hasNext()) {
            Message post = (Message)postIterator.next();
            messages.add(post);
            // Replies are looked up only by top-level post IDs. A reply whose post has not been
            // loaded stays in the field but is left out of the shown list until that post arrives.
            if (replies.containsKey(post.getID())) {
                Object postReplies = replies.get(post.getID());
                Intrinsics.checkNotNull(postReplies);
                Iterable sortedReplies = CollectionsKt.sortedWith((Iterable)postReplies, ComparisonsKt.compareBy(MessagesPresenter.ReplySentDateKeySelector.INSTANCE, MessagesPresenter.ReplyIdKeySelector.INSTANCE));
                Iterator replyIterator = sortedReplies.iterator();

                while(replyIterator.hasNext()) {
                    Object reply = replyIterator.next();
                    messages.add((Message) reply);
                }
            }
        }

        // The view receives the whole regrouped list each time, not just the new page.
        getView().showMessages(messages, hasFreshMessages);
    }

    /**
     * A first request can start only from the action subscription made here, so nothing loads
     * before this runs.
     */
    public void bindView(MessagesPresenter.MessagesView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.attachView(view);
        CompositeDisposable disposables = getDisposables();
        Disposable disposable = view.getActions().subscribe(action -> handleAction(view, this, action));
        Intrinsics.checkNotNullExpressionValue(disposable, "view.actions()\n         …      }\n                }");
        DisposableKt.plusAssign(disposables, disposable);
    }

    public MessagesPresenter(MessageSync messageService,
                             SchedulerProvider scheduler) {
        super();
        Intrinsics.checkNotNullParameter(messageService, "messageService");
        Intrinsics.checkNotNullParameter(scheduler, "scheduler");

        this.messageService = messageService;
        this.scheduler = scheduler;
        messages = new ArrayList();
        // Also decides the end of paging: any page of a different size sets reachedEnd.
        pageSize = 50;
    }

    public interface MessagesView extends BasePresenter.BaseView {
        void clearList();

        void updateReadState();

        void showLoadError();

        /**
         * Returns the subject the presenter listens to for the retry dialog's answer.
         */
        BehaviorSubject<MessageDialogAction> showRetryError();

        void showLoading();

        void showMessages(List<Message> messages, boolean hasFreshMessages);

        void hideLoading();

        Observable<MessageAction> getActions();

        void navigateBack();

        void navigateClose();
    }

    /**
     * Primary sort key for top-level posts: the value of getSentDatePersian in its own natural
     * order. IdKeySelector breaks ties.
     */
    static final class SentDateKeySelector extends Lambda<Comparable<?>> implements Function1<Message, Comparable<?>> {
        public static final MessagesPresenter.SentDateKeySelector INSTANCE =
                new MessagesPresenter.SentDateKeySelector();
        @Override
        public final Comparable<?> invoke(Message it) {
            Intrinsics.checkNotNullParameter(it, "it");
            return it.getSentDatePersian();
        }
        SentDateKeySelector() {
            super(1);
        }
    }

    static final class IdKeySelector extends Lambda<Comparable<?>> implements Function1<Message, Comparable<?>> {
        public static final MessagesPresenter.IdKeySelector INSTANCE =
                new MessagesPresenter.IdKeySelector();
        @Override
        public final Comparable<?> invoke(Message it) {
            Intrinsics.checkNotNullParameter(it, "it");
            return it.getID();
        }
        IdKeySelector() {
            super(1);
        }
    }

    /**
     * Same keys as SentDateKeySelector and IdKeySelector, applied to the replies of one post.
     */
    static final class ReplySentDateKeySelector extends Lambda<Comparable<?>> implements Function1<Message, Comparable<?>> {
        public static final MessagesPresenter.ReplySentDateKeySelector INSTANCE =
                new MessagesPresenter.ReplySentDateKeySelector();
        @Override
        public final Comparable<?> invoke(Message it) {
            Intrinsics.checkNotNullParameter(it, "it");
            return it.getSentDatePersian();
        }
        ReplySentDateKeySelector() {
            super(1);
        }
    }

    static final class ReplyIdKeySelector extends Lambda<Comparable<?>> implements Function1<Message, Comparable<?>> {
        public static final MessagesPresenter.ReplyIdKeySelector INSTANCE =
                new MessagesPresenter.ReplyIdKeySelector();
        @Override
        public final Comparable<?> invoke(Message it) {
            Intrinsics.checkNotNullParameter(it, "it");
            return it.getID();
        }
        ReplyIdKeySelector() {
            super(1);
        }
    }
}
