/*
 * Shared setup and helpers for the main screen tests. Before each test, a stub server starts and
 * its URL is published as the server.url system property. The database import is awaited, and a
 * user signs in with the code the server last sent to the fixed mobile number. The app is marked
 * as not on its first open, and the GPS gets a last known location. After each test the server
 * stops and Screens is torn down. Subclasses call open or openAtNearestStation and drive the
 * screen with click, confirmDialog and waitFor, all of which idle the main looper, because the
 * views change only when the work queued there runs.
 */
package com.zenravik.tehranbus.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.eta.RouteStationAdapter;
import app.eta2.AuthService;
import app.sync2.DatabaseSyncer;

import com.neda.buseta.R;
import com.zenravik.tehranbus.common.data.network.response.RouteStationData;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import java.util.function.BooleanSupplier;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import com.zenravik.tehranbus.Screens;
import org.koin.core.context.GlobalContext;
import org.neshan.mapsdk.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the main screen tests: the stand-in server, the downloaded database and a registered
 * user, then MainActivity opened next to station 11002 (دانشگاه شریف).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainScreenTest {
    /**
     * Each test starts with the user here. openAtNearestStation's first card and MapScreenTest's
     * camera checks are measured against this point.
     */
    static final double LATITUDE = 35.7016;
    static final double LONGITUDE = 51.3515;
    /**
     * The number the test user signs in with. The server's lastCodeFor returns the code it sent to
     * this number.
     */
    static final String MOBILE = "+989121112233";

    StubServer server;
    MainActivity activity;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        // Published before any of the Koin lookups below, so each of them runs with this server's
        // URL already set.
        System.setProperty("server.url", server.url());
        // Blocks until the database import completes, so stations and routes are stored before any
        // screen opens.
        koin(DatabaseSyncer.class).observeDatabaseImport().blockingGet();
        AuthService authService = koin(AuthService.class);
        authService.requestVerificationCode(MOBILE).blockingGet();
        // The verification code is read back from the server, so sign-in completes with no outside
        // step.
        authService.verifyCode(server.lastCodeFor(MOBILE)).blockingGet();
        koin(SharedModel.class).setNotFirstOpen(true);
        locate(LATITUDE, LONGITUDE);
    }

    /** Puts the user at this place, as the GPS's last known location. */
    static void locate(double latitude, double longitude) {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The provider is enabled and the fix is set on the shadow LocationManager. Tests call
        // locate before opening the screen, as the subway test does to move the user.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @After
    public void stopServer() {
        server.stop();
        Screens.tearDown();
    }

    void open(boolean grantLocation) {
        if (grantLocation) {
            Application application = RuntimeEnvironment.getApplication();
            // Grants both fine and coarse location. open(false) leaves them out so that the
            // activity asks for them.
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // setup() moves the activity through create, start, resume and visible, so the screen is
        // live when open returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen and waits for the cards of the station nearest to the user. */
    RouteStationData openAtNearestStation() {
        open(true);
        // Waits for a non-empty adapter whose first card has a non-empty first ETA string, which
        // shows the ETAs have been filled in and not just the card rows.
        waitFor(() -> cards().getItemCount() > 0 && card(0).getEtaDetails().get(0).getEtaString().length() > 0);
        return card(0);
    }

    RouteStationAdapter cards() {
        return (RouteStationAdapter) this.<RecyclerView>view(R.id.recyclerView).getAdapter();
    }

    RouteStationData card(int position) {
        return cards().getItem(position);
    }

    /** The selected card's view. */
    View cardView() {
        RecyclerView recyclerView = view(R.id.recyclerView);
        // Forcing measure and layout into a 1080 by 800 box makes the RecyclerView bind its rows,
        // so position 0 has a view holder to return.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 800);
        return recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    MapView map() {
        return view(R.id.mapView);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // Idles after the click so the work it posted runs before the test looks at the result.
        idle();
    }

    /** Presses the first button of the message dialog added under the tag. */
    void confirmDialog(String tag) {
        idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        // The dialog is looked up by its tag, and the click goes to its positive button.
        dialog.requireView().findViewById(R.id.positiveButton).performClick();
        idle();
    }

    String dialogText(String tag) {
        idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return ((TextView) dialog.requireView().findViewById(R.id.dialogTextView)).getText().toString();
    }

    Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the server and the database answer on other threads. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds away. Each pass idles the looper, checks the condition, fails
        // with "timed out" once the deadline has passed, and yields so the server and database
        // threads can run.
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.yield();
        }
    }

    static <T> T koin(Class<T> type) {
        // Fetches from the global Koin container by Kotlin class, with no qualifier and no
        // parameters.
        return GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    static void assertNear(double expected, double actual) {
        // 0.0005 degrees of latitude is about 55 m, taking 111 km per degree.
        assertEquals(expected, actual, 0.0005);
    }
}
