/*
 * Drives the route-station screen end to end under Robolectric against a StubServer whose clock is
 * fixed, with the imported database. Each test opens the screen as the main screen would, by
 * calling the companion start from a plain host activity and building the activity from the intent
 * it fires. The test then pumps the main looper until the asynchronously loaded views fill in. The
 * tests cover live ETA, favourites, the bus and subway timetables, the info and nearby-place
 * lists, the opposite direction, the ETA watch service, and a route with no timetable. Views are
 * read through small helpers for text, adapter row counts and visibility.
 */
package com.zenravik.tehranbus.routestation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.eta2.SubwayRoutesRepository;
import app.map.model.StationType;
import app.qualanor.FavoriteRepository;
import app.stationmap.MapTab;
import app.sync2.DatabaseSyncer;

import com.neda.buseta.R;
import com.zenravik.tehranbus.common.androidservice.WatchEtaService;
import com.zenravik.tehranbus.common.data.db.DataAccess;
import com.zenravik.tehranbus.common.model.entity.BusRouteStation;
import com.zenravik.tehranbus.common.model.entity.Route;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenravik.tehranbus.Screens;
import org.koin.core.context.GlobalContext;
import org.neshan.mapsdk.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The route-station screen against the stand-in, on line 245 (R) at Vanak square, station 24503. */
@RunWith(RobolectricTestRunner.class)
public class RouteStationActivityTest {
    /**
     * Route and station codes shared by most tests and by the watch-service extras checked below.
     */
    private static final int ROUTE = 245;
    private static final int STATION = 24503;
    private StubServer server;

    @Before
    public void setUp() {
        // The server is started before anything touches the app, so its url can be published
        // below.
        server = StubServer.start(0);
        // A Sunday at 10:03 in Tehran: the next bus reaches the station at 10:12.
        server.setClock(Clock.fixed(ZonedDateTime.of(2024, 5, 5, 10, 3, 0, 0, ZoneId.of("Asia/Tehran")).toInstant(), ZoneId.of("UTC")));
        // Published before the database import so that every network call made during the import
        // or the tests goes to this server.
        System.setProperty("server.url", server.url());
        get(DatabaseSyncer.class).observeDatabaseImport().blockingGet();
    }

    @After
    public void tearDown() {
        // Stopped first, then the shared screen setup is torn down, in the same order as in
        // StubServerRule.
        server.stop();
        Screens.tearDown();
    }

    private static <T> T get(Class<T> type) {
        // Looks the instance up in Koin's global container by its Kotlin class, with no qualifier
        // and no parameters.
        return GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    /** Runs the main looper until the condition holds; the repositories work on IO threads. */
    private static void waitFor(BooleanSupplier condition) {
        // 200 rounds with a 50 ms sleep give about ten seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            // Idling runs whatever results the IO threads have posted to the main looper before
            // the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The latest toast is added to the failure text because the screen reports errors through
        // toasts.
        fail("timed out " + ShadowToast.getTextOfLatestToast());
    }

    /** The screen as the main screen opens it for a route's station. */
    private static RouteStationActivity open(int route, int station, MapTab tab) {
        // Without an explicit type, the station is opened as a bus station.
        return open(route, station, StationType.BusStationType.INSTANCE, tab);
    }

    private static RouteStationActivity open(int route, int station, StationType type, MapTab tab) {
        // A bare host activity that only exists to receive the intent that start fires.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).create().get();
        RouteStationActivity.Companion.start(host, station, "R", route, type, tab);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so its loads are running
        // when this returns.
        RouteStationActivity activity = Robolectric.buildActivity(RouteStationActivity.class, intent).setup().get();
        // The station name arrives asynchronously, so an empty name means the screen has not
        // loaded yet.
        waitFor(() -> text(activity, R.id.stationNameText).length() > 0);
        return activity;
    }

    private static String text(RouteStationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(RouteStationActivity activity, int id) {
        // Counts adapter items, so heading rows are counted alongside data rows.
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    private static boolean shown(RouteStationActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Presses the positive button of the dialog the screen shows. */
    private static void confirmDialog(RouteStationActivity activity) {
        // The dialog is added to the fragment manager asynchronously and is found by its tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        // requireView needs the dialog's view to have been created, which is why the lookup above
        // waits first.
        dialog.requireView().findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void opensOnTheChosenStationWithLiveEtaAndTheNextStops() {
        RouteStationActivity activity = open(ROUTE, STATION, MapTab.LIVE);

        assertEquals("میدان ونک", text(activity, R.id.stationNameText));
        // At least five markers, but exactly one polyline for the route.
        assertTrue(((MapView) activity.findViewById(R.id.mapView)).getMarkers().size() >= 5);
        assertEquals(1, ((MapView) activity.findViewById(R.id.mapView)).getPolylines().size());
        // The ETA and the next-stop list load separately, so the test waits for both.
        waitFor(() -> text(activity, R.id.etaText).length() > 0 && rows(activity, R.id.nextStationList) > 0);
        // The first figure is the minutes to the next bus: 10:12 minus 10:03 gives nine.
        assertEquals("۹\n۱۹", text(activity, R.id.etaText));
        // A title row and the two stops after Vanak.
        assertEquals(3, rows(activity, R.id.nextStationList));
        assertTrue(shown(activity, R.id.nextStationList));
    }

    @Test
    public void favouriteStarStoresTheStationUnderItsNickname() {
        RouteStationActivity activity = open(ROUTE, STATION, MapTab.LIVE);
        activity.findViewById(R.id.favoriteButton).performClick();
        confirmDialog(activity);

        waitFor(() -> "ایستگاه به ایستگاه‌های من افزوده شد".equals(ShadowToast.getTextOfLatestToast()));
        // The repository read runs on the IO scheduler and is awaited there, keeping database work
        // off the main thread.
        assertEquals("میدان ونک", io.reactivex.Single.fromCallable(() -> get(FavoriteRepository.class).find(STATION, ROUTE, "R", StationType.BusStationType.INSTANCE).getNickName())
                .subscribeOn(Schedulers.io()).blockingGet());
        // The shadow records which resource the drawable came from, which shows the star changed
        // to its filled form.
        assertEquals(R.drawable.ic_star, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.favoriteButton)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void timetableTabLoadsCachesAndRefreshes() {
        RouteStationActivity activity = open(ROUTE, STATION, MapTab.TIME_TABLE);
        // Every ten minutes from 00:00 to 23:50 on normal days.
        waitFor(() -> rows(activity, R.id.normalTimeList) == 144);
        assertTrue(shown(activity, R.id.timeTablePanel));
        assertEquals(96, rows(activity, R.id.halfHolidayTimeList));

        // Refreshing asks the server again and reports success through a toast.
        activity.findViewById(R.id.syncTimeTableButton).performClick();
        waitFor(() -> "زمان‌بندی به‌روز شد".equals(ShadowToast.getTextOfLatestToast()));

        // Back to live and to the timetable again, with the stand-in gone: the stored times are shown.
        server.stop();
        // The first press leaves the timetable, and the second press below opens it again.
        activity.findViewById(R.id.timeTableButton).performClick();
        assertFalse(shown(activity, R.id.timeTablePanel));
        activity.findViewById(R.id.timeTableButton).performClick();
        // The server is stopped, so these 144 rows can only come from the times stored by the
        // earlier load.
        waitFor(() -> rows(activity, R.id.normalTimeList) == 144);
        // Reading from storage must not show the error panel.
        assertFalse(shown(activity, R.id.timeTableError));
    }

    /** Subway line 1 at station 306, its route id 9001: the timetable asks by route id, on opening and on update. */
    @Test
    public void subwayTimetableTabLoadsAndRefreshesByRouteId() {
        get(SubwayRoutesRepository.class).fetchRoutesAsync().blockingGet();
        RouteStationActivity activity = open(1, 306, StationType.SubwayStationType.INSTANCE, MapTab.TIME_TABLE);
        // Every six minutes from 05:30 to 22:30 on normal days.
        waitFor(() -> rows(activity, R.id.normalTimeList) == 171);

        activity.findViewById(R.id.syncTimeTableButton).performClick();
        waitFor(() -> "زمان‌بندی به‌روز شد".equals(ShadowToast.getTextOfLatestToast()));
        // After the refresh toast, the list still holds the same 171 rows.
        waitFor(() -> rows(activity, R.id.normalTimeList) == 171);
    }

    @Test
    public void infoAndNearbyPlacesTabs() {
        RouteStationActivity activity = open(ROUTE, STATION, MapTab.INFO);
        // Eight features, each under its own heading.
        waitFor(() -> rows(activity, R.id.stationInfoList) == 16);
        assertTrue(shown(activity, R.id.stationInfoPanel));

        activity.findViewById(R.id.poiButton).performClick();
        // One place within 500 m, under its category heading.
        waitFor(() -> rows(activity, R.id.stationInfoList) == 2);
        // The panel title switches to the nearby-places heading.
        assertEquals(activity.getString(R.string.routestation_poi), text(activity, R.id.stationInfoTitle));
    }

    @Test
    public void oppositeButtonMovesToTheStationOfTheOtherDirection() {
        RouteStationActivity activity = open(ROUTE, STATION, MapTab.LIVE);
        // Kept so the test can tell when the direction text has changed.
        String direction = text(activity, R.id.routeDirectionText);
        // The button is pressed only once it is enabled.
        waitFor(() -> activity.findViewById(R.id.oppositeButton).isEnabled());

        activity.findViewById(R.id.oppositeButton).performClick();
        waitFor(() -> !text(activity, R.id.routeDirectionText).equals(direction));
        // The code line shows the bus label and the other direction's station code in Persian
        // digits.
        assertEquals(activity.getString(R.string.routestation_station_code, activity.getString(R.string.bus), "۲۴۵۱۳"), text(activity, R.id.stationCodeText));
        assertTrue(activity.findViewById(R.id.oppositeButton).isSelected());
    }

    @Test
    public void watchEtaStartsTheServiceForTheStationAndRoute() {
        RouteStationActivity activity = open(ROUTE, STATION, MapTab.LIVE);
        // The alert is pressed only after the ETA has shown.
        waitFor(() -> text(activity, R.id.etaText).length() > 0);
        activity.findViewById(R.id.alertButton).performClick();
        confirmDialog(activity);

        // The started service is read from the application, not from the activity.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(WatchEtaService.class.getName(), service.getComponent().getClassName());
        assertEquals(STATION, service.getIntExtra("stationCode", 0));
        assertEquals(ROUTE, service.getIntExtra("routeCode", 0));
        assertEquals("R", service.getStringExtra("direction"));
    }

    /** A route the stand-in does not run: its answer has no times, and the tab ends empty, without an error. */
    @Test
    public void stationWithoutTimetableEndsWithEmptyTables() {
        DataAccess dataAccess = get(DataAccess.class);
        // The route and its links are written on the IO scheduler and awaited before the screen
        // opens, so the screen finds them.
        Completable.fromAction(() -> {
            Route.BusRoute route = new Route.BusRoute();
            route.setRouteID(99901L);
            route.setRouteCode(999);
            route.setDirection("R");
            route.setOriginationName("پارک وی");
            route.setDestinationName("میدان ونک");
            // Two points, one for each end of the route.
            route.setVertices("51.4128,35.7898;51.4098,35.7575");
            dataAccess.routeDao().insertAll(Collections.singletonList(route));
            for (int order = 1; order <= 2; order++) {
                BusRouteStation link = new BusRouteStation();
                link.setRouteID(99901L);
                // Order 1 maps to 24502 and order 2 maps to STATION, so the chosen station is
                // second on the route.
                link.setStationCode(Arrays.asList(24502, STATION).get(order - 1));
                link.setStationOrder(order);
                dataAccess.routeStationDao().insertAll(Collections.singletonList(link));
            }
        }).subscribeOn(Schedulers.io()).blockingAwait();

        RouteStationActivity activity = open(999, STATION, MapTab.TIME_TABLE);
        // An empty list cannot mark the end, because the list is empty before loading too, so the
        // test waits for the progress view to hide.
        waitFor(() -> !shown(activity, R.id.timeTableProgress));
        assertEquals(0, rows(activity, R.id.normalTimeList));
        assertFalse(shown(activity, R.id.timeTableError));
    }
}
