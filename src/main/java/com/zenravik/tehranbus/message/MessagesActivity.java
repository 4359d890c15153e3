/*
 * Shows a list of messages and turns user input into MessageAction values, which it pushes on a
 * PublishSubject that MessagesPresenter reads through getActions. onCreate wires the RecyclerView
 * with its adapter, layout manager and endless scroll listener, subscribes to the back and add
 * buttons and to swipe refresh, and only then binds the presenter. onResume emits ApplyFilter each
 * time the screen comes to the front, and onDestroy clears the click subscriptions and detaches.
 * The presenter drives the screen back through the view methods: list contents, the refresh
 * spinner, a retry dialog, navigation, and setting RESULT_OK, which Launcher.start waits for.
 */
package com.zenravik.tehranbus.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.eta.MessageAdapter;
import app.ui.EndlessScrollListener;
import app.ui.LoadingDialog;

import com.zenravik.tehranbus.common.model.Message;
import com.zenravik.tehranbus.message.new_.NewMessageActivity;
import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.neda.buseta.R;

import com.zenravik.tehranbus.common.view.dialog.MessageDialog;
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction;

import app.extension.CommonExtensionsKt;

import io.reactivex.Observable;
import io.reactivex.Maybe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import messages.MessageAction;
import messages.MessagesPresenter;

import org.koin.android.ext.android.ComponentCallbackExtKt;

import rx_activity_result2.RxActivityResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessagesActivity extends AppCompatActivity implements MessagesPresenter.MessagesView {
    /**
     * Holds the back and add button click subscriptions so that onDestroy can dispose of them
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final LinearLayoutManager layoutManager;
    /**
     * The presenter comes from Koin on first access, and the lookup runs once under a lock.
     */
    private final Lazy presenter$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(MessagesPresenter.class), null, null));
    /**
     * The dialog is built on first use, and showLoadError is its only caller here.
     */
    private final Lazy loader$delegate = LazyKt.lazy(() -> new LoadingDialog(this));
    /**
     * The same adapter instance is attached in onCreate and filled by showMessages.
     */
    private final Lazy adapter$delegate = LazyKt.lazy(() -> new MessageAdapter());
    private final EndlessScrollListener scrollListener;
    /**
     * Maps view ids to views found earlier, and is filled by _$_findCachedViewById.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();
    private final PublishSubject<MessageAction> events;

    /**
     * Builds the explicit intent for this screen and turns its activity result into a Maybe.
     */
    public static final class Launcher {
        private final Intent createIntent(Context context) {
            return new Intent(context, MessagesActivity.class);
        }

        public final Maybe<Object> start(AppCompatActivity appCompatActivity) {
            Intrinsics.checkNotNullParameter(appCompatActivity, "targetActivity");
            // -1 is Activity.RESULT_OK, which updateReadState sets. Any other result code is
            // filtered out. If the source completes without an OK result, the Maybe completes
            // empty.
            Maybe<Object> map = RxActivityResult.on(appCompatActivity).startIntent(createIntent(appCompatActivity)).filter(it -> it.resultCode() == -1).firstElement().<Object>map(result -> Boolean.TRUE);
            Intrinsics.checkNotNullExpressionValue(map, "on(\n                    \u2026rue\n                    }");
            return map;
        }

        /**
         * The private constructor is reached through the marker constructor, which the static
         * launcher field uses.
         */
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Shared entry point, used as MessagesActivity.launcher.start(activity).
     */
    public static final Launcher launcher = new Launcher(null);

    public MessagesActivity() {
        PublishSubject<MessageAction> create = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(create, "create()");
        this.events = create;
        // Vertical and not reversed. It is created here because the scroll listener below must be
        // given it at construction.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.layoutManager = linearLayoutManager;
        // Every load-more request shows the refresh spinner and emits ReloadClicked. The page
        // number and item count are not passed on, so the presenter decides what to load.
        this.scrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
                ((SwipeRefreshLayout) MessagesActivity.this._$_findCachedViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
                MessagesActivity.this.events.onNext(MessageAction.ReloadClicked.INSTANCE);
            }
        };
    }

    private final LoadingDialog getLoader() {
        return (LoadingDialog) this.loader$delegate.getValue();
    }

    private final MessageAdapter getAdapter() {
        return (MessageAdapter) this.adapter$delegate.getValue();
    }

    private final MessagesPresenter getPresenter() {
        return (MessagesPresenter) this.presenter$delegate.getValue();
    }

    private final void onBackClicked() {
        this.events.onNext(MessageAction.BackClicked.INSTANCE);
    }

    private final void onAddClicked() {
        this.events.onNext(MessageAction.CloseClicked.INSTANCE);
    }

    private final void onRefreshRequested() {
        this.events.onNext(MessageAction.ClearFilter.INSTANCE);
    }

    @Override
    public PublishSubject<MessageAction> getActions() {
        return this.events;
    }

    @Override
    public void clearList() {
        // Only the scroll listener's state is reset. The adapter keeps its data until the next
        // showMessages call.
        this.scrollListener.reset();
    }

    @Override
    public void showMessages(List<Message> list, boolean scrollToBottom) {
        Intrinsics.checkNotNullParameter(list, "messages");
        // The adapter is handed the whole list. The list is then used again for the scroll target
        // and the empty check.
        getAdapter().setData(list);
        // The target is the last index. For example, with 5 messages it scrolls to position 4.
        if (scrollToBottom) {
            ((RecyclerView) _$_findCachedViewById(R.id.messagesRecyclerView)).scrollToPosition(list.size() - 1);
        }
        // An empty list shows the no-message text, and a non-empty one hides it with gone, so it
        // takes no layout space.
        if (list.isEmpty()) {
            AppCompatTextView appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.noMessageTextView);
            Intrinsics.checkNotNullExpressionValue(appCompatTextView, "noMessageTextView");
            CommonExtensionsKt.setVisible(appCompatTextView);
            return;
        }
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) _$_findCachedViewById(R.id.noMessageTextView);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView2, "noMessageTextView");
        CommonExtensionsKt.setGone(appCompatTextView2);
    }

    @Override
    public void hideLoading() {
        ((SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout)).setRefreshing(false);
    }

    @Override
    public void showLoading() {
        ((SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
    }

    @Override
    public void showLoadError() {
        // A load error only hides the progress dialog. No message is shown to the user here.
        LoadingDialog.hideProgress$default(getLoader(), null, 1, null);
    }

    @Override
    public void navigateClose() {
        // The presenter's close navigation opens the new-message screen. The Maybe that start
        // returns is not subscribed here.
        NewMessageActivity.launcher.start(this);
    }

    @Override
    public void navigateBack() {
        finish();
    }

    @Override
    public void updateReadState() {
        // RESULT_OK is what Launcher.start waits for. Calling this again leaves the same result.
        setResult(-1);
    }

    @Override
    public BehaviorSubject<MessageDialogAction> showRetryError() {
        // The returned subject carries the dialog's MessageDialogAction values back to the
        // presenter, which reacts to the user's choice.
        String string = getString(R.string.due_to_connection_error_try_again);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.due_t\u2026nnection_error_try_again)");
        // No edit text, and the dialog can't be cancelled: only its two buttons close it.
        MessageDialog dialog = MessageDialog.createInstance(string, getString(R.string.try_again), getString(R.string.close), false, null, false, false);
        dialog.show(getSupportFragmentManager(), "MessageDialog");
        return dialog.observe();
    }

    /**
     * Checks the cache first and falls back to findViewById. Only non-null results are cached, so
     * an id missing from the layout is searched again on every call.
     */
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(i);
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                map.put(i, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_messages);
        // The adapter, layout manager and scroll listener are attached before bindView, so the
        // list is ready when the presenter first shows messages.
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.messagesRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(getAdapter());
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.addOnScrollListener(this.scrollListener);
        CompositeDisposable compositeDisposable = this.disposables;
        AppCompatImageView appCompatImageView = (AppCompatImageView) _$_findCachedViewById(R.id.backButton);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "backButton");
        // Each click is mapped to Unit and turned into a BackClicked action. The subscription goes
        // into disposables so that onDestroy ends it.
        Observable<Unit> backClicks = RxView.clicks(appCompatImageView).map(AnyToUnit.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(backClicks, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe = backClicks.subscribe(unit -> onBackClicked());
        Intrinsics.checkNotNullExpressionValue(subscribe, "backButton.clicks()\n    \u2026licked)\n                }");
        DisposableKt.plusAssign(compositeDisposable, subscribe);
        CompositeDisposable compositeDisposable2 = this.disposables;
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) _$_findCachedViewById(R.id.addButton);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView2, "addButton");
        // Add button clicks go through onAddClicked, which emits CloseClicked.
        Observable<Unit> addClicks = RxView.clicks(appCompatImageView2).map(AnyToUnit.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(addClicks, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe2 = addClicks.subscribe(unit -> onAddClicked());
        Intrinsics.checkNotNullExpressionValue(subscribe2, "addButton.clicks()\n     \u2026licked)\n                }");
        DisposableKt.plusAssign(compositeDisposable2, subscribe2);
        ((SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout)).setOnRefreshListener(() -> onRefreshRequested());
        // Binding comes last, after every view and input source is wired.
        getPresenter().bindView(this);
    }

    @Override
    protected void onDestroy() {
        // Click subscriptions end and the presenter is detached before the framework destroys the
        // activity.
        this.disposables.clear();
        getPresenter().detachView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // A PublishSubject does not replay, so only subscribers present at emit time receive this
        // action. The subscription made by bindView in onCreate exists before the first resume, so
        // the first ApplyFilter reaches the presenter, and every later resume sends another.
        this.events.onNext(MessageAction.ApplyFilter.INSTANCE);
        super.onResume();
    }
}
