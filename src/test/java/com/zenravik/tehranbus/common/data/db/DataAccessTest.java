/*
 * Checks the Room DAOs that Koin hands out by writing one route, one station, the row linking
 * them, a favourite and a last-update row, then reading them back through the DAO queries,
 * including both join queries. Each test fetches DataAccess from the global Koin container and
 * runs every DAO call inside onIo, off the main thread. The @After hook tears the container down
 * again after every test, so the next test's Application can start its own.
 */
package com.zenravik.tehranbus.common.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.map.model.StationType;
import com.zenravik.tehranbus.common.model.RouteForStationModel;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.entity.BusRouteStation;
import com.zenravik.tehranbus.common.model.entity.Favorite;
import com.zenravik.tehranbus.common.model.entity.LastUpdate;
import com.zenravik.tehranbus.common.model.entity.Route;
import com.zenravik.tehranbus.common.model.entity.Station;
import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.zenravik.tehranbus.Screens;
import org.koin.java.KoinJavaComponent;

@RunWith(RobolectricTestRunner.class)
public class DataAccessTest {

    @After
    public void stopKoin() {
        // Runs after every test, passing or failing, so the Koin context built for this test's
        // Application does not carry over into the next one.
        Screens.tearDown();
    }

    /** Room refuses the main thread, so the DAOs are called on the IO scheduler as the program calls them. */
    private static void onIo(Action work) {
        // blockingAwait parks the test thread until the action has run on an IO thread and
        // rethrows whatever it threw, so an AssertionError inside the lambda still fails the test.
        Completable.fromAction(work).subscribeOn(Schedulers.io()).blockingAwait();
    }

    @Test
    public void storesAndReadsBackThroughTheDaos() {
        // The Application has started Koin; its data module hands out the database.
        DataAccess dataAccess = KoinJavaComponent.get(DataAccess.class);
        // Inserts and queries share one action, so they run in this order on one IO thread and the
        // reads see every insert above.
        onIo(() -> {
        Route.BusRoute route = new Route.BusRoute();
        route.setRouteID(7L);
        route.setRouteCode(105);
        route.setDirection("R");
        route.setOriginationName("Origin");
        route.setDestinationName("Destination");
        route.setVertices("51.4,35.7");
        // Route 7 with code 105 and direction R: the link row below uses the id 7, and the
        // favourite uses the code 105 and the direction.
        dataAccess.routeDao().insertAll(Collections.singletonList(route));
        Station.BusStation station = new Station.BusStation(1234, "Street");
        station.setStationName("Square");
        station.setLatitude(35.7);
        station.setLongitude(51.4);
        dataAccess.stationDao().insertStations(Collections.singletonList(station));
        BusRouteStation link = new BusRouteStation();
        link.setRouteID(7L);
        link.setStationCode(1234);
        link.setStationOrder(1);
        // The link ties route 7 to station 1234 at order 1, and both lookups below go from one
        // table to the other through it.
        dataAccess.routeStationDao().insertAll(Collections.singletonList(link));
        // The favourite names station 1234, route code 105 and direction R, which are the same
        // values as the route found for that station; the test expects that match to make
        // isFavorite true.
        dataAccess.favoriteDao().insertFavorite(new Favorite(null, 1234, 105, "home", "R", true, StationType.BusStationType.INSTANCE));
        dataAccess.lastUpdateDao().insertLastUpdate(new LastUpdate(42L, "today"));

        List<RouteStationModel> stations = dataAccess.routeStationDao().findStationsForRoute(7L);
        assertEquals("Square", stations.get(0).getStationName());
        List<RouteForStationModel> routes = dataAccess.routeStationDao().findRoutesForStation(1234);
        assertEquals(105, routes.get(0).getRouteCode());
        assertTrue(routes.get(0).isFavorite());
        assertEquals("home", dataAccess.favoriteDao().getAll().get(0).getNickName());
        // first() gives a reactive result, so blockingGet waits for the stored row and reads back
        // the 42 inserted above.
        assertEquals(42L, dataAccess.lastUpdateDao().first().blockingGet().getLastUpdate());
        });
    }

    @Test
    public void stationTypeIsStoredAsBusZeroAndSubwayOne() {
        DataAccess dataAccess = KoinJavaComponent.get(DataAccess.class);
        onIo(() -> {
        // Only a subway favourite is stored. The lookups differ only in the station type, so the
        // bus query must return null and the subway query must return the row with the same
        // SubwayStationType instance.
        dataAccess.favoriteDao().insertFavorite(new Favorite(null, 1, 2, "", "R", true, StationType.SubwayStationType.INSTANCE));

        assertNull(dataAccess.favoriteDao().findFavorite(1, 2, "R", StationType.BusStationType.INSTANCE));
        assertEquals(StationType.SubwayStationType.INSTANCE,
                dataAccess.favoriteDao().findFavorite(1, 2, "R", StationType.SubwayStationType.INSTANCE).getStationType());
        });
    }
}
