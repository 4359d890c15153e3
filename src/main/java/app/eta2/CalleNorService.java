package app.eta2;

import a9.h_2;

import com.zenravik.tehranbus.common.data.db.DataAccess;
import com.zenravik.tehranbus.common.data.network.request.BusStopFeatureRequest;
import com.zenravik.tehranbus.common.data.network.request.DurationToNextBusStopsRequest;
import com.zenravik.tehranbus.common.data.network.request.LastRoutesStationsUpdateRequest;
import com.zenravik.tehranbus.common.data.network.response.BusStopFeature;
import com.zenravik.tehranbus.common.data.network.response.BustStopNearPOI;
import com.zenravik.tehranbus.common.data.network.response.LastRoutesStationsUpdateResponse;
import com.zenravik.tehranbus.common.data.network.response.NextStationDuration;
import com.zenravik.tehranbus.common.model.EditType;
import com.zenravik.tehranbus.common.model.entity.BusRouteStation;
import com.zenravik.tehranbus.common.model.entity.LastUpdate;
import com.zenravik.tehranbus.common.model.entity.Route;
import com.zenravik.tehranbus.common.model.entity.Station;

import app.di.SchedulerProvider;
import app.extension.CommonExtensionsKt;
import app.network.b0_2;
import app.network.service.BusStopApi;
import x7.r_2;
import x7.v_2;
import z8.w_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CalleNorService {
    private final BusStopApi busRouteStationApi;
    private final DataAccess dataAccess;
    private final SchedulerProvider scheduler;

    public CalleNorService(BusStopApi busRouteStationApi, DataAccess dataAccess, SchedulerProvider scheduler) {
        this.busRouteStationApi = busRouteStationApi;
        this.dataAccess = dataAccess;
        this.scheduler = scheduler;
    }

    public final r_2<b0_2<BusStopFeature>> getBusStopFeature(int stationId) {
        r_2<b0_2<BusStopFeature>> result = this.busRouteStationApi.getBusStopFeatures(
                        new BusStopFeatureRequest(String.valueOf(stationId))
                ).
                k(this.scheduler.getIOScheduler());
        return result;
    }

    public final r_2<b0_2<List<BustStopNearPOI>>> getNearbyBusStops(int stationId) {
        r_2<b0_2<List<BustStopNearPOI>>> result = this.busRouteStationApi.getBusStopNearPois(
                        new BusStopFeatureRequest(String.valueOf(stationId))
                ).k(this.scheduler.getIOScheduler());
        return result;
    }

    public final r_2<b0_2<List<NextStationDuration>>> getNextStationDurations(int stationId, int routeId) {
        r_2<b0_2<List<NextStationDuration>>> result = this.busRouteStationApi.getDurationToNextBusStops(
                        new DurationToNextBusStopsRequest(routeId, stationId)
                ).k(this.scheduler.getIOScheduler());
        return result;
    }

    private static final v_2<b0_2<LastRoutesStationsUpdateResponse>> requestRoutesStationsUpdate(CalleNorService syncService, LastUpdate it) {
        return syncService.busRouteStationApi.
                observeLastRoutesStationsUpdate(new LastRoutesStationsUpdateRequest(it.getLastUpdate()));
    }

    private static final void handleSyncResponse(CalleNorService syncService, b0_2 response) {
        if (response.d()) {
            Object body = response.a();
            syncService.applySync((LastRoutesStationsUpdateResponse) body);
        }
    }

    /**
     * Reads the first stored LastUpdate and sends its time. The body goes through applySync only
     * when response.d() holds.
     */
    public final r_2<b0_2<LastRoutesStationsUpdateResponse>> syncRoutesAndStations() {
        r_2 result = this.dataAccess.lastUpdate()
                .first().
                u().f(lastUpdate -> requestRoutesStationsUpdate(this, lastUpdate)).
                e(response -> handleSyncResponse(this, response))
                .k(this.scheduler.getIOScheduler());
        return result;
    }

    /**
     * Returns the response directly and lets IOException reach the caller. Nothing is written to
     * the database here.
     */
    public final b0_2<LastRoutesStationsUpdateResponse> fetchRoutesStationsUpdate(long lastUpdateTime) throws IOException {
        b0_2<LastRoutesStationsUpdateResponse> response = this.busRouteStationApi
                .getLastRoutesStationsUpdate(new LastRoutesStationsUpdateRequest(lastUpdateTime)).g();
        return response;
    }


    /**
     * Replaces every changed route in the local database. It then records the server time as the
     * single LastUpdate row that syncRoutesAndStations reads.
     */
    public final void applySync(LastRoutesStationsUpdateResponse newDataToSync) {
        ob.a_2.a("Updated Routes: " + newDataToSync.getRoutes().size());
        // With no changed routes, nothing is deleted or inserted, and the stations and route
        // stations in the response are not applied. Only the stored update time moves on.
        if (!newDataToSync.getRoutes().isEmpty()) {
            ob.a_2.a("Need to sync");
            Iterable routes = newDataToSync.getRoutes();
            Collection routeCodeList = new ArrayList(h_2.i(routes,
                    10));
            for (Object route : (Iterable) routes) {
                routeCodeList.add(((Route.BusRoute) route).getRouteCode());
            }
            List routeCodes = h_2.D(h_2.l(
                    routeCodeList)
            );
            // These ids come from the routes already stored under the incoming codes. They must be
            // read before deleteRoutes removes those rows below.
            Iterable storedRoutes = this.dataAccess.busRoute().getRoutesByCodes(routeCodes);
            List<Long> routeIds = new ArrayList<>(h_2.i(storedRoutes,
                    10));
            for (Object storedRoute : (Iterable) storedRoutes) {
                Route.BusRoute it = (Route.BusRoute) storedRoute;
                routeIds.add(it.getRouteID());
            }
            // Remove the old data of the changed routes first, then insert the new data
            ob.a_2.a("Delete");
            ob.a_2.a("Route Stations before sync: " + this.dataAccess.busRouteStation().count());
            // Works in batches of 500. For example, 1,200 route ids give three calls of 500, 500
            // and 200.
            CommonExtensionsKt.forEachChunk(routeIds, 500, it -> {
                dataAccess.busRouteStation().deleteRouteStationsByRouteIds(it);
                return w_2.a;
            });
            ob.a_2.a("Route Stations after delete: " + this.dataAccess.busRouteStation().count());
            ob.a_2.a("Stations before sync: " + this.dataAccess.busStation().count());
            // This runs after the route stations are gone, so stations used only by the changed
            // routes are caught as unlinked.
            this.dataAccess.busStation().deleteUnlinked();
            ob.a_2.a("Stations after delete not linked: " + this.dataAccess.busStation().count());
            Iterable<Station.BusStation> stations = newDataToSync.getStations();
            List<Integer> stationCodes = new ArrayList<>(h_2.i(stations,
                    10));
            for (Station.BusStation station : stations) {
                stationCodes.add(station.getStationCodeNumber());
            }
            // Stations in the response are deleted by code and reinserted below, so their stored
            // rows are fully replaced.
            CommonExtensionsKt.forEachChunk(stationCodes, 500, it -> {
                dataAccess.busStation().deleteStationsByCodes(it);
                return w_2.a;
            });
            ob.a_2.a("Stations after delete same: " + this.dataAccess.busStation().count());
            ob.a_2.a("Routes before sync: " + this.dataAccess.busRoute().count());
            this.dataAccess.busRoute().deleteRoutes(routeCodes);
            ob.a_2.a("Routes after delete: " + this.dataAccess.busRoute().count());
            ob.a_2.a("Insert");
            Iterable<Route.BusRoute> updatedRoutes = newDataToSync.getRoutes();
            List<Route.BusRoute> routesToInsert = new ArrayList<>();
            for (Route.BusRoute route : updatedRoutes) {
                // A null edit type counts as an insert. Routes marked DELETE were removed above
                // and are not put back.
                Integer editType = route.getEditType();
                int deleteValue = EditType.DELETE.getValue();
                if (editType == null || editType.intValue() != deleteValue) {
                    routesToInsert.add(route);
                }
            }
            CommonExtensionsKt.forEachChunk(routesToInsert, 500, it -> {
                dataAccess.busRoute().insertRoutes(it);
                return w_2.a;
            });
            ob.a_2.a("Routes after sync: " + this.dataAccess.busRoute().count());
            CommonExtensionsKt.forEachChunk(newDataToSync.getStations(), 500, it -> {
                dataAccess.busStation().insertStations(it);
                return w_2.a;
            });
            ob.a_2.a("Stations after sync: " + this.dataAccess.busStation().count());
            // Route stations go in last, after the routes and stations they refer to exist again.
            CommonExtensionsKt.forEachChunk(newDataToSync.getRouteStations(), 500, it -> {
                dataAccess.busRouteStation().insertRouteStations(it);
                return w_2.a;
            });
            ob.a_2.a("Route Stations after sync: " + this.dataAccess.busRouteStation().count());
        }
        // Clearing first leaves exactly one LastUpdate row, the one syncRoutesAndStations reads
        // with first().
        this.dataAccess.lastUpdate().clear();
        this.dataAccess.lastUpdate().insert(new LastUpdate(newDataToSync.getServerTime(), ""));
        ob.a_2.a("Sync Completed, LastSyncTime: " + newDataToSync.getServerTime());
    }
}
