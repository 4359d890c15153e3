package com.zenravik.tehranbus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not a test: surefire runs it only when named, -Dtest=StartApp). Starts the stand-in
 * server, launches the manifest's launcher activity with the real Application, and prints each screen it reaches:
 * the activity and its visible texts, dialogs included. It stops at a screen that opens no other within 10 s.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        System.out.println("stand-in server: " + Screens.server().url());
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        while (intent != null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
            Intent next = Screens.nextStarted(activity, 10_000);
            System.out.println("== " + type.getSimpleName() + ": " + String.join(" | ", Screens.texts(activity)));
            intent = next;
        }
    }
}
