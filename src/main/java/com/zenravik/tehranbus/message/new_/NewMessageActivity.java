/*
 * Runs the screen for writing a new message: the user picks a title in a spinner, types text, and
 * each tap becomes a MessageAction on a PublishSubject that the presenter reads through
 * getActionSubject. The presenter comes lazily from PresenterProvider and drives the screen back
 * through the NewMessageView methods. Those methods toggle the send button, show or hide the
 * spinner's progress bar, fill the spinner, and send errors and success to a lazily built
 * LoadingDialog or to AlertUtils alerts. The presenter is attached at the end of onCreate, after
 * the layout is set, so its calls find the views. onDestroy disposes the click subscriptions
 * before detaching the presenter.
 */
package com.zenravik.tehranbus.message.new_;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import app.eta.MessageTitleAdapter;

import com.zenravik.tehranbus.common.model.entity.MessageTitle;

import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.neda.buseta.R;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.subjects.PublishSubject;

import app.extension.AlertUtils;
import app.extension.CommonExtensionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import messages.MessageAction;

import newmessage.NewMessagePresenter;

import app.map.model.ErrorReportingKt;

import app.ui.LoadingDialog;


public final class NewMessageActivity extends AppCompatActivity implements NewMessagePresenter.NewMessageView {
    /**
     * A PublishSubject keeps no history, so each action reaches only the subscribers present when
     * onNext runs, and taps with no subscriber yet are dropped.
     */
    private final PublishSubject<MessageAction> actions;
    private final CompositeDisposable disposables;

    /**
     * Resolved from Koin on the first getPresenter call, which first happens in onCreate;
     * SYNCHRONIZED makes concurrent first calls share one instance.
     */
    private final Lazy presenter;
    /**
     * Stays null until showMessageTitles runs; getSelectedTitleId reads null as no title chosen.
     */
    private MessageTitleAdapter titleAdapter;
    /**
     * Maps a view id to its found view; filled by findCachedView and never cleared, so entries
     * live as long as the activity.
     */
    public Map<Integer, View> viewCache;

    /**
     * Holds the LoadingDialog, built on the first getController call.
     */
    private final Lazy controller;
    public static final Launcher launcher = new Launcher((DefaultConstructorMarker) null);

    public NewMessageActivity() {
        this.viewCache = new LinkedHashMap();
        PublishSubject<MessageAction> subject = PublishSubject.create();
        this.actions = subject;
        this.disposables = new CompositeDisposable();
        this.presenter = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PresenterProvider(this, null, null));
        // Lazily creates the loading dialog bound to this activity
        final class HelperProvider extends Lambda<LoadingDialog> implements Function0<LoadingDialog> {
            HelperProvider() {
                super(0);
            }

            @Override
            public final LoadingDialog invoke() {
                return new LoadingDialog(NewMessageActivity.this);
            }
        }
        this.controller = LazyKt.lazy(new HelperProvider());
    }

    private final LoadingDialog getController() {
        return (LoadingDialog) this.controller.getValue();
    }

    private final NewMessagePresenter getPresenter() {
        return (NewMessagePresenter) this.presenter.getValue();
    }

    /**
     * Taps on the cancel button reach the presenter as RefreshClicked.
     */
    private static final void onCancelClicked$lambda$1(NewMessageActivity newMessageActivity, Unit unit) {
        newMessageActivity.actions.onNext(MessageAction.RefreshClicked.INSTANCE);
    }

    private static final void onSendClicked$lambda$2(NewMessageActivity newMessageActivity, Unit unit) {
        // The text is read at tap time; String.valueOf turns a null Editable into the string
        // "null" instead of throwing, so the action always carries a string.
        newMessageActivity.actions.onNext(new MessageAction.SendButtonClicked(String.valueOf(((AppCompatEditText) newMessageActivity.findCachedView(R.id.messageEditText)).getText())));
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void disableSendButton() {
        ((AppCompatButton) findCachedView(R.id.sendButton)).setEnabled(false);
    }

    @Override
    public void enableSendButton() {
        ((AppCompatButton) findCachedView(R.id.sendButton)).setEnabled(true);
    }

    @Override
    public void hideProgress() {
        // Hides the same title progress bar that hideTitleProgress hides.
        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.messageTitleProgress);
        CommonExtensionsKt.setGone(progressBar);
    }

    @Override
    public void hideTitleProgress() {
        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.messageTitleProgress);
        CommonExtensionsKt.setGone(progressBar);
    }

    @Override
    public void retry() {
        // Only shows the loading dialog's progress; nothing is requested again here.
        getController().showProgress();
    }

    @Override
    public void showEmptyMessageError() {
        AlertUtils.showMessage(this, R.string.please_insert_message_text);
    }

    @Override
    public void submitMessage() {
        // Shows success on the loading dialog; mask 1 leaves its first optional argument at its
        // default.
        LoadingDialog.showSuccess$default(getController(), null, 1, null);
    }

    @Override
    public void showSelectTitleError() {
        AlertUtils.showMessage(this, R.string.please_select_title);
    }

    @Override
    public PublishSubject<MessageAction> getActionSubject() {
        return this.actions;
    }

    @Override
    public int getSelectedTitleId() {
        // Example: titles [A id 5, B id 9] give spinner entries [placeholder 0, A, B]; position 2
        // returns 9, and position 0 returns 0.
        int id = 0;
        try {
            int selectedItemPosition = ((AppCompatSpinner) findCachedView(R.id.messageTitleSpinner)).getSelectedItemPosition();
            Adapter adapter = this.titleAdapter;
            if (adapter != null) {
                MessageTitle messageTitle = (MessageTitle) adapter.getItem(selectedItemPosition);
                if (messageTitle != null) {
                    id = messageTitle.getId();
                }
            }
            return id;
        } catch (Throwable error) {
            // Any failure during the lookup is reported and gives 0, the placeholder's id, so the
            // caller sees it as no title chosen.
            ErrorReportingKt.reportError(error);
            return 0;
        }
    }

    @Override
    public void showError(Throwable error) {
        // Mask 2 leaves the dialog call's second optional argument at its default.
        LoadingDialog.showError$default(getController(), error, null, 2, null);
    }

    @Override
    public void showMessageTitles(List<MessageTitle> list) {
        // A fresh list and adapter are built on each call, so calling again replaces the titles
        // and does not add a second placeholder.
        ArrayList arrayList = new ArrayList();
        String string = getString(R.string.choose_title);
        // Placeholder entry shown before a real title is picked
        arrayList.add(new MessageTitle(0, string));
        // list must not be null; addAll would throw.
        arrayList.addAll(list);
        this.titleAdapter = new MessageTitleAdapter(this, arrayList);
        ((AppCompatSpinner) findCachedView(R.id.messageTitleSpinner)).setAdapter(this.titleAdapter);
    }

    @Override
    public void showTitleProgress() {
        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.messageTitleProgress);
        CommonExtensionsKt.setVisible(progressBar);
    }

    // Looks up a view by id and caches it for later calls
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        // Null results are not cached, so a missing id is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(Integer.valueOf(id), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findCachedView call, or the lookups return null and
        // using them throws.
        setContentView(R.layout.activity_new_message);
        CompositeDisposable compositeDisposable = this.disposables;
        AppCompatButton appCompatButton = (AppCompatButton) findCachedView(R.id.cancelButton);
        // RxView.clicks emits once per tap, and map turns each emission into Unit.
        Observable<Unit> cancelClicks = RxView.clicks(appCompatButton).map(AnyToUnit.INSTANCE);
        Disposable cancelSubscription = cancelClicks.subscribe((Consumer<Unit>) unit -> onCancelClicked$lambda$1(this, unit));
        // Kept in disposables so onDestroy removes this click listener.
        DisposableKt.plusAssign(compositeDisposable, cancelSubscription);
        CompositeDisposable compositeDisposable2 = this.disposables;
        AppCompatButton appCompatButton2 = (AppCompatButton) findCachedView(R.id.sendButton);
        Observable<Unit> sendClicks = RxView.clicks(appCompatButton2).map(AnyToUnit.INSTANCE);
        Disposable sendSubscription = sendClicks.subscribe((Consumer<Unit>) unit -> onSendClicked$lambda$2(this, unit));
        DisposableKt.plusAssign(compositeDisposable2, sendSubscription);
        // Attach comes after both buttons already feed actions.
        getPresenter().attach(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops new clicks reaching actions before the presenter is detached.
        this.disposables.dispose();
        getPresenter().detach();
        super.onDestroy();
    }

    /**
     * Static entry point that other screens use to open this one.
     */
    public static final class Launcher {
        private Launcher() {
        }

        private final Intent createIntent(Context context) {
            return new Intent(context, NewMessageActivity.class);
        }

        /**
         * The public constructor only delegates to the private one so the static launcher field
         * can be built.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context) {
            // context must be an Activity: the screen is started first, and the cast for the
            // transition throws afterwards if it is not.
            context.startActivity(createIntent(context));
            ((Activity) context).overridePendingTransition(17432576, 17432577);
        }
    }
}
