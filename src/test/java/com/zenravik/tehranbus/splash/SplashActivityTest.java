/*
 * Runs the launcher activity through the app's real startup against the server and checks where
 * startup leads. Startup opens the intro on a fresh install and the main screen once the database
 * is marked downloaded. It is blocked when the server's forced version is higher. Each test sets
 * the server's app version before the splash is built, and reads services from Koin for setup and
 * checks.
 */
package com.zenravik.tehranbus.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.neda.buseta.R;
import com.zenravik.tehranbus.Screens;
import com.zenravik.tehranbus.common.data.db.DataAccess;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.common.model.entity.LastUpdate;
import com.zenravik.tehranbus.common.view.dialog.MessageDialog;
import com.zenravik.tehranbus.dashboard.MainActivity;
import com.zenravik.tehranbus.intro.IntroActivity;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Reflection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's startup steps against the stand-in server, through the real Application. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void stopKoin() {
        // Runs after every test so the next one starts from a fresh screen setup.
        Screens.tearDown();
    }

    private static <T> T get(Class<T> type) {
        // Koin lookup by Kotlin class, with no qualifier and no parameters.
        return GlobalContext.INSTANCE.get().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    private static SplashActivity launch(int minimumVersion) {
        // Both version values are set to the same number before the splash is created, so the
        // splash sees them on its first request.
        Screens.server().setAppVersion(minimumVersion, minimumVersion);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void freshInstallOpensIntro() throws Exception {
        // 431 lets startup go on, while 432 in the last test, one higher, blocks it.
        SplashActivity splash = launch(431);
        // Up to ten seconds are allowed for the splash to start its next screen.
        assertEquals(IntroActivity.class.getName(), Screens.nextStarted(splash, 10_000).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Also uploads the push id, which is recorded as sent once the server took it. */
    @Test
    public void downloadedDatabaseOpensMain() throws Exception {
        SharedModel sharedModel = get(SharedModel.class);
        // Marking the database as downloaded and storing a last-update row below lead the splash
        // to the main screen instead of the intro.
        sharedModel.setDatabaseDownloaded(true);
        sharedModel.setFcmKey("push-id-1");
        DataAccess dataAccess = get(DataAccess.class);
        Completable.fromAction(() -> dataAccess.lastUpdateDao().insertLastUpdate(new LastUpdate(1L, "1403/01/01")))
                .subscribeOn(Schedulers.io()).blockingAwait();
        SplashActivity splash = launch(431);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(splash, 10_000).getComponent().getClassName());
        // The push id counts as sent only after the server took it.
        assertEquals("push-id-1", sharedModel.getLastSentFcmKey());
    }

    @Test
    public void newerForcedVersionBlocksStartup() throws Exception {
        SplashActivity splash = launch(432);
        // The exit text showing means the blocking dialog is up.
        assertTrue(Screens.idleUntil(() -> Screens.texts(splash).contains(splash.getString(R.string.start_exit)), 10_000));
        MessageDialog dialog = (MessageDialog) splash.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        // The dialog's negative button is pressed.
        dialog.getDialog().findViewById(R.id.negativeButton).performClick();
        // Nothing starts within half a second, and the splash closes.
        assertNull(Screens.nextStarted(splash, 500));
        assertTrue(splash.isFinishing());
    }
}
