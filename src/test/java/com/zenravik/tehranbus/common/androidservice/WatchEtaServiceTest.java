/*
 * Tests WatchEtaService under Robolectric. StubServerRule provides the server, and the database is
 * imported before each test. The server's clock is fixed to Tehran local times, and the
 * computation scheduler is swapped for a TestScheduler, so each poll fires only when the test
 * advances time. The first test checks the foreground notification, its update on the next poll,
 * and the cancel action. The second test checks that the watch stops when its window has passed
 * and when no bus is coming, with an event sent to the screens in the second case.
 */
package com.zenravik.tehranbus.common.androidservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.events.EventManager;
import app.events.RouteEvent;
import app.map.model.StationType;
import app.sync2.DatabaseSyncer;
import com.zenravik.tehranbus.user.StubServerRule;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.lang.reflect.Field;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

/** The ETA watch, started as the main screen starts it, over the imported database and the stand-in's ETAs. */
@RunWith(RobolectricTestRunner.class)
public class WatchEtaServiceTest {
    /**
     * Gives each test its own server and the waitFor helper for polling a condition.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();
    /** The 30-second polls and retries run on the computation scheduler. */
    private final TestScheduler polls = new TestScheduler();

    @Before
    public void importDatabase() {
        get(DatabaseSyncer.class).observeDatabaseImport().blockingGet();
        // The handler is installed only after the import has finished, so the import itself runs
        // on the normal schedulers.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> polls);
    }

    @After
    public void resetSchedulers() {
        // Puts back the default scheduler handlers, so the TestScheduler does not leak into other
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void showsTheEtaUpdatesItOnTheNextPollAndStopsOnCancel() {
        // Line 245 towards Valiasr reaches Vanak 12 minutes after leaving Tajrish, every 10 minutes.
        stub.server.setClock(tehran("2024-06-01T08:00:00"));
        // Watches station 24503 on route 245.
        ServiceController<WatchEtaService> watch = startWatch(24503, 245);
        ShadowService service = shadowOf(watch.get());
        // The first notification is waited for, not triggered, because no time on the
        // TestScheduler has been advanced yet.
        StubServerRule.waitFor(() -> service.getLastForegroundNotification() != null);
        Notification shown = service.getLastForegroundNotification();
        // Checks the fixed id the service uses for its foreground notification.
        assertEquals(10005, service.getLastForegroundNotificationId());
        assertEquals("۲", title(shown));
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("میدان ونک"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's channel must be registered with NotificationManager, not only named.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));

        // The server clock moves one minute ahead, so the next poll gets a smaller ETA.
        stub.server.setClock(tehran("2024-06-01T08:01:00"));
        // Advancing 30 seconds fires exactly the next poll on the TestScheduler.
        polls.advanceTimeBy(30, TimeUnit.SECONDS);
        assertEquals("۱", title(service.getLastForegroundNotification()));

        // Takes the intent saved in the first action's PendingIntent, which is the cancel action.
        Intent cancel = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        // Delivers that intent as a new start command with startId 2, just as tapping the action
        // would.
        watch.withIntent(cancel).startCommand(0, 2);
        assertTrue(service.isStoppedBySelf());
    }

    @Test
    public void stopsWhenTheWindowHasPassedAndWhenNoBusIsComing() throws Exception {
        stub.server.setClock(tehran("2024-06-01T08:00:00"));
        ServiceController<WatchEtaService> watch = startWatch(24503, 245);
        StubServerRule.waitFor(() -> shadowOf(watch.get()).getLastForegroundNotification() != null);
        // The window (the biggest ETA first seen, 12 minutes) runs on the wall clock: move its start back.
        Field start = WatchEtaService.class.getDeclaredField("startTimeMillis");
        start.setAccessible(true);
        // Thirteen minutes back is one minute beyond the 12-minute window, so the next poll finds
        // the window has passed.
        start.setLong(watch.get(), System.currentTimeMillis() - 13 * 60_000L);
        polls.advanceTimeBy(30, TimeUnit.SECONDS);
        assertTrue(shadowOf(watch.get()).isStoppedBySelf());

        // Line 110's last bus has passed Tohid by 23:30: the screens hear of it and the watch stops.
        TestObserver<RouteEvent> events = get(EventManager.class).observe().test();
        stub.server.setClock(tehran("2024-06-01T23:30:00"));
        // Watches station 11003 on route 110.
        ServiceController<WatchEtaService> late = startWatch(11003, 110);
        StubServerRule.waitFor(() -> shadowOf(late.get()).isStoppedBySelf());
        RouteEvent.RouteEventWithData event = (RouteEvent.RouteEventWithData) events.values().get(0);
        // The first event names the station that was being watched.
        assertEquals(11003, event.getRouteStationModel().getStationCode().intValue());
    }

    /**
     * Starts the watch the way the app does, through Companion.start. It then builds the service
     * from the intent Robolectric recorded, runs onCreate, and delivers start command 1.
     */
    private static ServiceController<WatchEtaService> startWatch(int stationCode, int routeCode) {
        Application app = RuntimeEnvironment.getApplication();
        WatchEtaService.Companion.start(app, stationCode, routeCode, "R", StationType.BusStationType.INSTANCE);
        return Robolectric.buildService(WatchEtaService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static Clock tehran(String localTime) {
        // The clock is fixed at the instant of that local time in Asia/Tehran; the UTC zone
        // changes only the zone the clock reports.
        return Clock.fixed(LocalDateTime.parse(localTime).atZone(ZoneId.of("Asia/Tehran")).toInstant(), ZoneId.of("UTC"));
    }

    /**
     * Fetches the component from the running Koin context with no qualifier and no parameters.
     */
    private static <T> T get(Class<T> type) {
        return GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }
}
