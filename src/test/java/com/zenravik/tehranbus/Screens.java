package com.zenravik.tehranbus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;

import org.koin.core.context.GlobalContext;
import org.robolectric.Shadows;

import stubserver.StubServer;

/** Runs the program under Robolectric against the stand-in server, for the job tests and StartApp. */
public final class Screens {

    private static StubServer server;

    private Screens() {
    }

    /** The stand-in server, started once on a free port; the system property server.url points the app at it. */
    public static synchronized StubServer server() {
        if (server == null) server = StubServer.start(0);
        System.setProperty("server.url", server.url());
        return server;
    }

    /**
     * Ends what a test left running: Koin (each test's Application starts it again) and the RxJava
     * schedulers, whose polls would otherwise post to the next test's main looper.
     */
    public static void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** Runs the main looper (while background work goes on) until done is true; false after the timeout. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Waits until the activity has started another one, and returns its intent (null after the timeout). */
    public static Intent nextStarted(Activity activity, long timeoutMillis) throws InterruptedException {
        Intent[] next = {null};
        idleUntil(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null, timeoutMillis);
        return next[0];
    }

    /** The texts shown by the activity and by each dialog it shows. */
    public static List<String> texts(FragmentActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                collect(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
