/*
 * Robolectric test of the first database import followed by the route sync, both against a
 * StubServer started on a free port. After the import it checks a bus route. It then starts
 * CalleNorManager's sync and polls SharedModel until a sync time is recorded. Last, it checks a
 * bus route and a subway route. Each test ends by stopping the server and resetting Koin and the
 * RxJava schedulers.
 */
package app.callenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.map.model.StationType;
import app.qualanor.LastUpdateRepository;
import app.qualanor.StationRepository;
import app.sync2.DatabaseSyncer;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.common.model.RouteWithStations;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenravik.tehranbus.Screens;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The first-run database download and import, then the periodic route sync, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RouteSyncTest {
    private StubServer server;

    @Before
    public void startServer() {
        // Port 0 lets the system pick a free port; the real port is read back through url().
        server = StubServer.start(0);
        // Set before any component is fetched through get, so the app's server address points at
        // this server.
        System.setProperty("server.url", server.url());
    }

    @After
    public void stop() {
        // Screens.tearDown also stops Koin, which the next test's Application starts again.
        server.stop();
        Screens.tearDown();
    }

    @Test
    public void downloadedDatabaseThenRouteSyncBringTheRoutes() throws Exception {
        get(DatabaseSyncer.class).observeDatabaseImport().blockingGet();
        // A non-null last-update value shows that the import was recorded, not only run.
        assertNotNull(get(LastUpdateRepository.class).getLastUpdate().blockingGet());
        StationRepository stations = get(StationRepository.class);
        // Route 110, direction "R", from station 11001, must list 5 stations.
        assertEquals(5, stations.getRouteWithStations(110, "R", 11001, StationType.BusStationType.INSTANCE)
                .blockingFirst().getRouteStations().size());

        get(CalleNorManager.class).syncRoutesIfNeeded();
        SharedModel prefs = get(SharedModel.class);
        // Waits at most 200 × 100 ms = 20 s for lastCalleNor to leave 0. On timeout the loop just
        // ends and the assertions below decide the result.
        for (int i = 0; i < 200 && prefs.getLastCalleNor() == 0; i++) {
            Thread.sleep(100);
        }
        // Line 930 changed after the file was built, so only the route update brings it.
        RouteWithStations updated = stations.getRouteWithStations(930, "R", 11005, StationType.BusStationType.INSTANCE)
                .blockingFirst();
        assertEquals(5, updated.getRouteStations().size());
        RouteWithStations subway = stations.getRouteWithStations(1, "R", 301, StationType.SubwayStationType.INSTANCE)
                .blockingFirst();
        // Only asks for more than one station, so the exact subway count is not fixed by this
        // test.
        assertTrue(subway.getRouteStations().size() > 1);
    }

    /**
     * Fetches the component from the running Koin context with no qualifier and no parameters.
     */
    private static <T> T get(Class<T> type) {
        return GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }
}
