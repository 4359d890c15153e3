/*
 * Drives the startup screen through a fixed chain of five steps held as lambdas in a list: it
 * chooses the list display mode, checks the app version against the server, uploads the push
 * token, checks the last-update record, then opens the next screen. Each step ends by calling
 * nextStep, often from an RxJava callback observed on the UI scheduler, so the chain advances only
 * after the previous step's work or dialog has finished. The steps share the stepIndex cursor and
 * the databaseSyncPending flag. The update check sets that flag and the final step reads it to
 * choose between the sync screen and the main screen.
 */
package app.startup;

import app.base.BasePresenter;
import app.di.SchedulerProvider;
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction;
import app.eta2.AppInfoService;
import timber.log.Timber;
import app.callenor.CalleNorManager;
import app.qualanor.LastUpdateRepository;

import com.zenravik.tehranbus.common.data.network.response.AppVersionResponse;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.common.model.entity.LastUpdate;

import java.util.List;

import kotlin.collections.CollectionsKt;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import retrofit2.Response;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxkotlin.DisposableKt;

import io.reactivex.Observable;

import kotlin.Unit;

@SuppressWarnings("all")
public final class MainPresenter extends BasePresenter<MainPresenter.SplashView> {

    private final LastUpdateRepository lastUpdateRepository;
    private final SchedulerProvider scheduler;
    private final CalleNorManager syncDataManager;
    private final AppInfoService appInfoService;
    private final SharedModel sharedModel;

    /**
     * Startup steps in run order. nextStep runs the entry after stepIndex, so the order of this
     * list is the order the steps run.
     */
    @SuppressWarnings("unchecked")
	private final List<Function0<Unit>> steps;

    /**
     * Index of the step currently running. It is -1 before the first step, so the first nextStep
     * call runs entry 0.
     */
    private int stepIndex;

    /**
     * Marks that local data must be synced first. Only openScreen reads it, to send the user to
     * the sync screen instead of the main one.
     */
    private boolean databaseSyncPending;

    public MainPresenter(LastUpdateRepository lastUpdateRepository, SchedulerProvider scheduler, CalleNorManager syncDataManager, AppInfoService appInfoService, SharedModel sharedModel){
        super();

        Intrinsics.checkNotNullParameter(lastUpdateRepository, "lastUpdateRepository");
		Intrinsics.checkNotNullParameter(scheduler,"scheduler");
		Intrinsics.checkNotNullParameter(syncDataManager,"syncDataManager");
		Intrinsics.checkNotNullParameter(appInfoService,"appInfoService");
		Intrinsics.checkNotNullParameter(sharedModel,"sharedModel");

        this.lastUpdateRepository = lastUpdateRepository;
        this.scheduler = scheduler;
        this.syncDataManager = syncDataManager;
        this.appInfoService = appInfoService;
        this.sharedModel = sharedModel;

		// Each wrapper only forwards to a static runner, turning the five steps into Kotlin
		// Function0 values that can be stored in one list.
		@SuppressWarnings("unchecked") Function0<Unit>[] stepsArray = new Function0[] {
			new Function0<Unit>(){
			
				@Override
				public Unit invoke() {
					this.run();
					return Unit.INSTANCE;
				}
			
				public final void run() {
					runViewModeSetup(MainPresenter.this);
				}
			
			},
			new Function0<Unit>(){
			
				@Override
				public Unit invoke() {
					this.run();
					return Unit.INSTANCE;
				}
			
				public final void run() {
					runAppVersionCheck(MainPresenter.this);
				}
			
			},
			new Function0<Unit>(){
			
				@Override
				public Unit invoke() {
					this.run();
					return Unit.INSTANCE;
				}
			
				public final void run() {
					runPushToken(MainPresenter.this);
				}
			
			},
			new Function0<Unit>(){
			
				@Override
				public Unit invoke() {
					this.run();
					return Unit.INSTANCE;
				}

				public final void run() {
					runLastUpdateCheck(MainPresenter.this);
				}
			},
			new Function0<Unit>() {
			
				@Override
				public Unit invoke() {
					this.run();
					return Unit.INSTANCE;
				}
			
				public final void run() {
					runScreenOpen(MainPresenter.this);
				}
			}
		};
		this.steps = CollectionsKt.listOf(stepsArray);
        this.stepIndex = -1;
    }

    /**
     * Screen contract used by the steps. The two confirm methods return observables that emit the
     * user's dialog choice, and the update handlers react to that choice.
     */
    public interface SplashView extends BasePresenter.BaseView {

        Observable<Utils> actions();

        void showMainScreen();

        void showSyncScreen();

        boolean isTablet();

        boolean isWideScreen();

        void finish();

        void showError(Throwable throwable);

        Observable<MessageDialogAction> confirmForceUpdate(String message);

        Observable<MessageDialogAction> confirmOptionalUpdate(String message);

        void openStoreLink(String lastAndroidAppLinkGooglePlay);

    }

    /**
     * Must be called before the chain can run, because the steps read getView().
     */
    public void bindView(SplashView view) {
		Intrinsics.checkNotNullParameter(view, "view");

        super.attachView(view);
		
		// The actions subscription is kept in the presenter's composite disposable alongside the
		// network calls. consumeAction ignores every action it receives.
		CompositeDisposable disposables = this.getCompositeDisposable();
		Observable<Utils> mutableObservable2 = view.actions();
		Consumer<Utils> consumer = MainPresenter::consumeAction;
		Disposable disposable = mutableObservable2.subscribe(consumer);
		Intrinsics.checkNotNullExpressionValue(disposable, "view.actions()\n         …cribe {\n                }");
		DisposableKt.plusAssign(disposables, disposable);

        // Resetting to -1 restarts the chain from entry 0 each time a view is bound.
        this.stepIndex = -1;
        this.nextStep();
    }

    private static final void consumeAction(Utils action) {
        // Actions from the view are not handled here.
    }

    /**
     * Increments before the lookup, so from -1 it runs step 0. openScreen is the last entry, at
     * index 4, and never calls back here, which ends the chain.
     */
    public final void nextStep() {
        Timber.d("eyrtucdhgv currentState:" + this.stepIndex + " state size:" + steps.size());
        this.stepIndex++;
        this.steps.get(this.stepIndex).invoke();
    }

    /**
     * The step lambdas call these static runners, and each runner forwards to the matching private
     * step method.
     */
    public static final void runAppVersionCheck(MainPresenter mainPresenter) {
        mainPresenter.checkAppVersion();
    }

    public static final void runViewModeSetup(MainPresenter mainPresenter) {
        mainPresenter.setupViewMode();
    }
    public static final void runScreenOpen(MainPresenter mainPresenter) {
        mainPresenter.openScreen();
    }


    public static final void runLastUpdateCheck(MainPresenter mainPresenter) {
        mainPresenter.fetchLastUpdate();
    }

    public static final void runPushToken(MainPresenter mainPresenter) {
        mainPresenter.sendPushToken();
    }

    /**
     * A failed upload still advances. lastSentFcmKey stays unchanged, so the key is offered again
     * on the next start.
     */
    private static final void onPushTokenFailed(MainPresenter param, Throwable throwable) {
        Intrinsics.checkNotNullParameter(param, "this$0");
        param.nextStep();
    }

    /**
     * Results are observed on the UI scheduler. Both the success handler and the error handler
     * lead either to the next step or to a dialog.
     */
    private final void checkAppVersion() {

		CompositeDisposable disposables = this.getCompositeDisposable();
		Disposable disposable = this.appInfoService.getAndroidAppVersion().observeOn(this.scheduler.ui()).subscribe(p -> MainPresenter.onAppVersionLoaded(MainPresenter.this,p), (e) -> MainPresenter.onAppVersionFailed(MainPresenter.this,e));
		Intrinsics.checkNotNullExpressionValue(disposable, "appInfoService.androidAp\u2026next()\n                })");
		DisposableKt.plusAssign(disposables, disposable);
    }

	/**
	 * The minimum version is checked first, so a forced update takes priority. With a minimum of
	 * 432 the force dialog shows and the chain waits on it. With a minimum of 400 and a latest of
	 * 432 the optional dialog shows instead. With both at or below 431, or with an unsuccessful
	 * response, it moves straight on.
	 */
	private static final void onAppVersionLoaded (MainPresenter this$0,Response it) {
		Intrinsics.checkNotNullParameter(this$0,"this$0");
		if(it.isSuccessful()) {
			if(((AppVersionResponse)it.body()).getMinimumAppVersion() > 431) {
				// Returning here leaves any further progress to onForceUpdateResult.
				DisposableKt.plusAssign(this$0.getCompositeDisposable(), this$0.getView().confirmForceUpdate(((AppVersionResponse)it.body()).getMinimumAppVersionMSG()).subscribe((Consumer<MessageDialogAction>) (result)-> onForceUpdateResult(this$0, it, result)));
				return;
			}
			if(((AppVersionResponse)it.body()).getLastAppVersion() > 431) {
				DisposableKt.plusAssign(this$0.getCompositeDisposable(), this$0.getView().confirmOptionalUpdate(((AppVersionResponse)it.body()).getLastAppVersionMSG()).subscribe((Consumer<MessageDialogAction>) (result) -> onOptionalUpdateResult(this$0, it, result)));
				return;
			}
		}
		this$0.nextStep();
	}

	/**
	 * Neither handled result continues startup. Positive opens the store and finishes, negative
	 * finishes. Any other result leaves the chain waiting.
	 */
	private static final void onForceUpdateResult(MainPresenter this$0,Response it,MessageDialogAction result) {
		Intrinsics.checkNotNullParameter(this$0,"this$0");
		if(result instanceof MessageDialogAction.PositiveButtonClicked) {
			this$0.getView().openStoreLink(((AppVersionResponse)it.body()).getLastAndroidAppLinkGooglePlay());
			this$0.getView().finish();
		}
		if(Intrinsics.areEqual(result,MessageDialogAction.NegativeButtonClicked.INSTANCE)) {
			this$0.getView().finish();
		}
	}

	/**
	 * Positive leaves the app for the store, negative continues startup. Other results leave the chain
	 * waiting.
	 */
	private static final void onOptionalUpdateResult(MainPresenter this$0,Response it, MessageDialogAction result) {
		Intrinsics.checkNotNullParameter(this$0,"this$0");
		if(result instanceof MessageDialogAction.PositiveButtonClicked) {
			this$0.getView().openStoreLink(((AppVersionResponse)it.body()).getLastAndroidAppLinkGooglePlay());
			this$0.getView().finish();
			return;
		}
		if(Intrinsics.areEqual(result,MessageDialogAction.NegativeButtonClicked.INSTANCE)) {
            this$0.nextStep();
		}
	}

	/**
	 * A network error skips the version check rather than blocking startup.
	 */
	private static final void onAppVersionFailed(MainPresenter param,Throwable e) {
		Intrinsics.checkNotNullParameter(param,"this$0");
		param.nextStep();
	}

	/**
	 * Without a downloaded database there is nothing to query, so the sync screen is chosen and
	 * the chain moves on at once.
	 */
	private final void fetchLastUpdate() {
        if (!sharedModel.getDatabaseDownloaded()){
            databaseSyncPending = true;
            nextStep();
        } else {
			CompositeDisposable disposables = this.getCompositeDisposable();
			// The query runs on the IO scheduler and is observed on the UI one. Each of the three
			// outcomes ends in nextStep: an emitted record, an error, or completion.
			Disposable disposable_ = this.lastUpdateRepository.getLastUpdate().subscribeOn(this.scheduler.io()).observeOn(this.scheduler.ui()).subscribe(p -> MainPresenter.onLastUpdateLoaded(MainPresenter.this,p), (e) -> MainPresenter.onLastUpdateFailed(MainPresenter.this, e) , () -> MainPresenter.onLastUpdateEmpty(MainPresenter.this));
			Intrinsics.checkNotNullExpressionValue(disposable_, "lastUpdateRepository.get…()\n                    })");
			DisposableKt.plusAssign(disposables, disposable_);
		}
    }

	/**
	 * A record was found. Routes are synced when the manager decides they need it, and the flag is
	 * cleared so openScreen shows the main screen.
	 */
	private static final void onLastUpdateLoaded(MainPresenter param, LastUpdate lastUpdate) {
		Intrinsics.checkNotNullParameter(param,"this$0");
		param.syncDataManager.syncRoutesIfNeeded();
		param.databaseSyncPending = false;
		param.nextStep();
	}

	/**
	 * The error is shown but startup continues, and databaseSyncPending keeps its previous value.
	 */
	private static final void onLastUpdateFailed(MainPresenter param, Throwable it) {
		Intrinsics.checkNotNullParameter(param,"this$0");
		param.getView().showError(it);
		param.nextStep();
	}

	/**
	 * Completion marks the data as needing a sync, which sends the user to the sync screen.
	 */
	private static final void onLastUpdateEmpty(MainPresenter param) {
		Intrinsics.checkNotNullParameter(param,"this$0");
		param.databaseSyncPending = true;
		param.nextStep();
	}

    /**
     * Runs the setup only on the first start, because the saved flag makes later starts skip
     * straight to nextStep. Phones always get list mode, while tablets get it only on a wide
     * screen.
     */
    private final void setupViewMode() {
        Timber.d("eyrtucdhgv sharedModel.viewModeHasSetUp start");
        Timber.d("eyrtucdhgv sharedModel.viewModeHasSetUp:" + sharedModel.getViewModeHasSetUp());
        Timber.d("eyrtucdhgv sharedModel.viewModeHasSetUp end");
        if (!sharedModel.getViewModeHasSetUp()) {
            sharedModel.setViewModeHasSetUp(true);
            if (getView().isTablet())
                sharedModel.setListModeActivated(getView().isWideScreen());
            else
                sharedModel.setListModeActivated(true);
        }
        nextStep();
    }

    /**
     * Final step: it opens one screen and finishes this one without calling nextStep.
     */
    private void openScreen() {
        if (databaseSyncPending)
            getView().showSyncScreen();
        else
            getView().showMainScreen();
        getView().finish();
    }

    /**
     * Uploads only when a key exists and it differs from the last one sent. With the same key as
     * last time, the step is skipped.
     */
    private void sendPushToken() {
        if (sharedModel.getFcmKey().length() > 0 && !sharedModel.getFcmKey().equals(sharedModel.getLastSentFcmKey())) {
			CompositeDisposable disposables = this.getCompositeDisposable();
			Disposable disposableSend = this.appInfoService.updatePushNotificationId(this.sharedModel.getFcmKey()).observeOn(this.scheduler.ui()).subscribe((p) -> MainPresenter.onPushTokenSent(MainPresenter.this,p), (e) -> MainPresenter.onPushTokenFailed(MainPresenter.this,e));
			Intrinsics.checkNotNullExpressionValue(disposableSend, "appInfoService.sendPushN…()\n                    })");
			DisposableKt.plusAssign(disposables, disposableSend);
        } else {
            nextStep();
        }
    }

	/**
	 * Recording the key here is what lets later starts skip the upload.
	 */
	private static final void onPushTokenSent (final MainPresenter param, Response it) {
		Intrinsics.checkNotNullParameter(param,"this$0");
		param.sharedModel.setLastSentFcmKey(param.sharedModel.getFcmKey());
		param.nextStep();
	}
}
