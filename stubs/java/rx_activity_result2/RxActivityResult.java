// Stand-in for RxActivityResult (rx_activity_result2; not served): startActivityForResult/onActivityResult as an Rx stream.
package rx_activity_result2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxActivityResult {
    private static final AtomicInteger nextRequest = new AtomicInteger();
    private static volatile Application application;

    private RxActivityResult() {
    }

    /** Called once at start; lets a pending stream end when its activity is destroyed for good. */
    public static void register(Application application) {
        RxActivityResult.application = application;
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity);
    }

    public static final class Builder<T extends Activity> {
        private final T activity;

        Builder(T activity) {
            this.activity = activity;
        }

        /**
         * On subscription (on the main thread) the intent is started for result through the
         * activity's result registry (a ComponentActivity's startActivityForResult and
         * onActivityResult); its result is emitted once, then the stream completes.
         */
        public Observable<Result<T>> startIntent(Intent intent) {
            return Observable.<Result<T>>create(emitter -> {
                AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
                launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                        "rxactivityresult#" + nextRequest.getAndIncrement(),
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            emitter.onNext(new Result<>(result.getResultCode()));
                            emitter.onComplete();
                        }));
                Application app = application;
                Application.ActivityLifecycleCallbacks ending = new DestroyWatcher(activity, emitter::onComplete);
                if (app != null) app.registerActivityLifecycleCallbacks(ending);
                // Runs on completion and on dispose alike.
                emitter.setCancellable(() -> {
                    launcher.get().unregister();
                    if (app != null) app.unregisterActivityLifecycleCallbacks(ending);
                });
                launcher.get().launch(intent);
            }).subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    /** Runs onDestroyed when the watched activity is destroyed other than for a configuration change. */
    private static final class DestroyWatcher implements Application.ActivityLifecycleCallbacks {
        private final Activity watched;
        private final Runnable onDestroyed;

        DestroyWatcher(Activity watched, Runnable onDestroyed) {
            this.watched = watched;
            this.onDestroyed = onDestroyed;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == watched && !activity.isChangingConfigurations()) onDestroyed.run();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
