/*
 * Runs IntroActivity against the server Screens provides and checks where the first run ends. A
 * successful download sets the databaseDownloaded preference and hands over to
 * RegistrationActivity. A download the server is told to fail leaves the flag false and keeps the
 * intro screen open. tearDown switches the failure off before tearing down, so a failing test does
 * not leave later downloads broken.
 */
package com.zenravik.tehranbus.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenravik.tehranbus.Screens;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.registration.RegistrationActivity;

import kotlin.jvm.internal.Reflection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run download, imports and route syncs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @After
    public void tearDown() {
        Screens.server().failDatabaseDownload(false);
        Screens.tearDown();
    }

    private static boolean databaseDownloaded() {
        // Reads the flag from the SharedModel in the global Koin container.
        SharedModel sharedModel = GlobalContext.INSTANCE.get().get(Reflection.getOrCreateKotlinClass(SharedModel.class), null, null);
        return sharedModel.getDatabaseDownloaded();
    }

    @Test
    public void firstRunDataLandsOnRegistration() throws Exception {
        // Called before the activity is built, so the server is there when the download starts.
        // The returned server is not needed here.
        Screens.server();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Waits up to 30 seconds for the intro screen to start its next activity.
        assertEquals(RegistrationActivity.class.getName(), Screens.nextStarted(intro, 30_000).getComponent().getClassName());
        assertTrue(databaseDownloaded());
        assertTrue(intro.isFinishing());
    }

    /** The import reports false, the bus sync then finds no LastUpdate: the error ends the chain on this screen. */
    @Test
    public void failedDownloadStaysForTheNextStart() throws Exception {
        Screens.server().failDatabaseDownload(true);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // A null from nextStarted within 3 seconds means that no next screen was started.
        assertNull(Screens.nextStarted(intro, 3_000));
        assertFalse(databaseDownloaded());
        assertFalse(intro.isFinishing());
    }
}
