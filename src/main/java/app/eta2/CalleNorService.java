/*
 * Reads bus stop details from BusStopApi and keeps the local route and station tables in step with
 * the server. syncRoutesAndStations reads the stored last-update time, asks the server for changes
 * since then and hands a successful reply to applySync. applySync replaces the changed routes,
 * their stations and their route-station links, then stores the server time for the next round.
 * fetchRoutesStationsUpdate makes the same kind of request as a blocking call and leaves applying
 * it to the caller. The three lookup methods only wrap single requests on the IO scheduler.
 */
package app.eta2;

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
import app.network.service.BusStopApi;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import retrofit2.Response;

import timber.log.Timber;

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

    /**
     * The station id is sent as a string inside BusStopFeatureRequest. getNearbyBusStops builds
     * the same request for a different endpoint.
     */
    public final Single<Response<BusStopFeature>> getBusStopFeature(int stationId) {
        Single<Response<BusStopFeature>> result = this.busRouteStationApi.getBusStopFeatures(
                        new BusStopFeatureRequest(String.valueOf(stationId))
                ).
                subscribeOn(this.scheduler.getIOScheduler());
        return result;
    }

    public final Single<Response<List<BustStopNearPOI>>> getNearbyBusStops(int stationId) {
        Single<Response<List<BustStopNearPOI>>> result = this.busRouteStationApi.getBusStopNearPois(
                        new BusStopFeatureRequest(String.valueOf(stationId))
                ).subscribeOn(this.scheduler.getIOScheduler());
        return result;
    }

    /**
     * The request is built with the station code first and the route code second, the reverse of
     * this method's parameter order.
     */
    public final Single<Response<List<NextStationDuration>>> getNextStationDurations(int routeCode, int stationCode) {
        Single<Response<List<NextStationDuration>>> result = this.busRouteStationApi.getDurationToNextBusStops(
                        new DurationToNextBusStopsRequest(stationCode, routeCode)
                ).subscribeOn(this.scheduler.getIOScheduler());
        return result;
    }

    /**
     * Called inside flatMap, so the request is built from the LastUpdate row only after the
     * database read has emitted it.
     */
    private static final SingleSource<Response<LastRoutesStationsUpdateResponse>> requestRoutesStationsUpdate(CalleNorService syncService, LastUpdate it) {
        return syncService.busRouteStationApi.
                observeLastRoutesStationsUpdate(new LastRoutesStationsUpdateRequest(it.getLastUpdate()));
    }

    /**
     * HTTP error replies pass through unchanged to the subscriber and leave the database as it
     * was.
     */
    private static final void handleSyncResponse(CalleNorService syncService, Response<LastRoutesStationsUpdateResponse> response) {
        if (response.isSuccessful()) {
            Object body = response.body();
            syncService.applySync((LastRoutesStationsUpdateResponse) body);
        }
    }

    /**
     * Reads the first stored LastUpdate and sends its time. The body goes through applySync only
     * when response.isSuccessful() holds.
     */
    public final Single<Response<LastRoutesStationsUpdateResponse>> syncRoutesAndStations() {
        // subscribeOn is last in the chain but still governs where the subscription starts, so the
        // DAO read begins on the IO scheduler rather than the caller's thread.
        Single<Response<LastRoutesStationsUpdateResponse>> result = this.dataAccess.lastUpdateDao()
                .first().
                toSingle().flatMap(lastUpdate -> requestRoutesStationsUpdate(this, lastUpdate)).
                doOnSuccess(response -> handleSyncResponse(this, response))
                .subscribeOn(this.scheduler.getIOScheduler());
        return result;
    }

    /**
     * execute() blocks the calling thread until the reply arrives and throws IOException on a
     * network failure, so callers must already be off the main thread. Nothing is written locally
     * here. A caller that wants the data stored must pass the body to applySync.
     */
    public final Response<LastRoutesStationsUpdateResponse> fetchRoutesStationsUpdate(long lastUpdateTime) throws IOException {
        Response<LastRoutesStationsUpdateResponse> response = this.busRouteStationApi
                .getLastRoutesStationsUpdate(new LastRoutesStationsUpdateRequest(lastUpdateTime)).execute();
        return response;
    }


    /**
     * Every step is a direct DAO call on the calling thread. When the reply lists no routes, all
     * table changes are skipped, including any stations or route stations in the reply, and only
     * the last-update time moves forward.
     */
    public final void applySync(LastRoutesStationsUpdateResponse newDataToSync) {
        Timber.d("Updated Routes: " + newDataToSync.getRoutes().size());
        if (!newDataToSync.getRoutes().isEmpty()) {
            Timber.d("Need to sync");
            Iterable routes = newDataToSync.getRoutes();
            // Route codes are collected and made distinct. For example, codes 5, 5 and 7 from
            // three entries become [5, 7], which is used for both the lookup and the route delete.
            Collection routeCodeList = new ArrayList(CollectionsKt.collectionSizeOrDefault(routes,
                    10));
            for (Object route : (Iterable) routes) {
                routeCodeList.add(((Route.BusRoute) route).getRouteCode());
            }
            List<Integer> routeCodes = CollectionsKt.distinct(
                    routeCodeList
            );
            // These ids come from the routes already stored under the incoming codes. They must be
            // read before deleteByRouteCodes removes those rows below.
            Iterable storedRoutes = this.dataAccess.routeDao().findByRouteCodes(routeCodes);
            List<Long> routeIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(storedRoutes,
                    10));
            for (Object storedRoute : (Iterable) storedRoutes) {
                Route.BusRoute it = (Route.BusRoute) storedRoute;
                routeIds.add(it.getRouteID());
            }
            // Remove the old data of the changed routes first, then insert the new data
            Timber.d("Delete");
            Timber.d("Route Stations before sync: " + this.dataAccess.routeStationDao().count());
            // Route-station links are deleted by the ids of the stored routes, passed to
            // forEachChunk with a chunk size of 500.
            CommonExtensionsKt.forEachChunk(routeIds, 500, it -> {
                dataAccess.routeStationDao().deleteByRouteIDs((List<Long>) it);
                return Unit.INSTANCE;
            });
            Timber.d("Route Stations after delete: " + this.dataAccess.routeStationDao().count());
            Timber.d("Stations before sync: " + this.dataAccess.stationDao().count());
            // deleteUnused runs after the links are gone, so the stations it removes can include
            // those that only the changed routes used.
            this.dataAccess.stationDao().deleteUnused();
            Timber.d("Stations after delete not linked: " + this.dataAccess.stationDao().count());
            Iterable<Station.BusStation> stations = newDataToSync.getStations();
            List<Integer> stationCodes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stations,
                    10));
            for (Station.BusStation station : stations) {
                stationCodes.add(station.getStationCode());
            }
            // Incoming stations are first deleted by station code, and the full list is inserted
            // again further down.
            CommonExtensionsKt.forEachChunk(stationCodes, 500, it -> {
                dataAccess.stationDao().deleteStations((List<Integer>) it);
                return Unit.INSTANCE;
            });
            Timber.d("Stations after delete same: " + this.dataAccess.stationDao().count());
            Timber.d("Routes before sync: " + this.dataAccess.routeDao().count());
            // Routes are deleted by code only after their ids were read above. Every route code in
            // the reply is removed here, including routes marked for deletion.
            this.dataAccess.routeDao().deleteByRouteCodes(routeCodes);
            Timber.d("Routes after delete: " + this.dataAccess.routeDao().count());
            Timber.d("Insert");
            Iterable<Route.BusRoute> updatedRoutes = newDataToSync.getRoutes();
            List<Route.BusRoute> routesToInsert = new ArrayList<>();
            // A route whose edit type equals EditType.DELETE is not reinserted, so it stays
            // removed, while a null edit type counts as an insert. For example, code 5 with no
            // edit type and code 7 with DELETE leave only route 5 in the table.
            for (Route.BusRoute route : updatedRoutes) {
                Integer editType = route.getEditType();
                int deleteValue = EditType.DELETE.getValue();
                if (editType == null || editType.intValue() != deleteValue) {
                    routesToInsert.add(route);
                }
            }
            CommonExtensionsKt.forEachChunk(routesToInsert, 500, it -> {
                dataAccess.routeDao().insertAll((List<Route.BusRoute>) it);
                return Unit.INSTANCE;
            });
            Timber.d("Routes after sync: " + this.dataAccess.routeDao().count());
            // Stations and route-station links are inserted after the routes, with no edit-type
            // filter and a chunk size of 500.
            CommonExtensionsKt.forEachChunk(newDataToSync.getStations(), 500, it -> {
                dataAccess.stationDao().insertStations((List<Station.BusStation>) it);
                return Unit.INSTANCE;
            });
            Timber.d("Stations after sync: " + this.dataAccess.stationDao().count());
            CommonExtensionsKt.forEachChunk(newDataToSync.getRouteStations(), 500, it -> {
                dataAccess.routeStationDao().insertAll((List<BusRouteStation>) it);
                return Unit.INSTANCE;
            });
            Timber.d("Route Stations after sync: " + this.dataAccess.routeStationDao().count());
        }
        // Runs whether or not routes changed, so a reply with no changes still advances the stored
        // time. deleteAll before the insert leaves one row, which syncRoutesAndStations reads back
        // with first() on the next sync.
        this.dataAccess.lastUpdateDao().deleteAll();
        this.dataAccess.lastUpdateDao().insertLastUpdate(new LastUpdate(newDataToSync.getServerTime(), ""));
        Timber.d("Sync Completed, LastSyncTime: " + newDataToSync.getServerTime());
    }
}
