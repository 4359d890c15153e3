/*
 * Keeps the local subway route, station and route-station tables in step with the server's
 * combined routes response. fetchRoutesAsync returns a Single that, on a successful response,
 * replaces the three tables before the subscriber receives the response. fetchRoutesSync makes a
 * blocking call and leaves the database alone, so a caller wanting the same update passes the body
 * to syncDatabase itself. All three DAOs come from the shared DataAccess.
 */
package app.eta2;

import com.zenravik.tehranbus.common.data.db.DataAccess;
import com.zenravik.tehranbus.common.data.network.response.SubwayRoutesStationsResponse;

import retrofit2.Response;

import app.network.service.SubwayRoutesApi;

import java.io.IOException;

import io.reactivex.Single;

import timber.log.Timber;

import app.di.SchedulerProvider;

import kotlin.jvm.internal.Intrinsics;

public final class SubwayRoutesRepository {
    private final SubwayRoutesApi subwayRouteStationApi;

    private final DataAccess dataAccess;

    private final SchedulerProvider scheduler;

    public SubwayRoutesRepository(SubwayRoutesApi subwayRouteStationApi, DataAccess dataAccess, SchedulerProvider scheduler) {
        Intrinsics.checkNotNullParameter(subwayRouteStationApi, "subwayRouteStationApi");
        Intrinsics.checkNotNullParameter(dataAccess, "dataAccess");
        Intrinsics.checkNotNullParameter(scheduler, "scheduler");
        this.subwayRouteStationApi = subwayRouteStationApi;
        this.dataAccess = dataAccess;
        this.scheduler = scheduler;
    }

    /**
     * Unsuccessful responses pass through untouched. A successful response with a null body fails
     * checkNotNull, and that exception, thrown inside doOnSuccess, turns the Single into an error.
     */
    private static final void onRoutesFetched$lambda$0(SubwayRoutesRepository this$0, Response it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (it.isSuccessful()) {
            Object body = it.body();
            Intrinsics.checkNotNull(body);
            this$0.syncDatabase((SubwayRoutesStationsResponse) body);
        }
    }

    /**
     * The callback given to doOnSuccess writes the database, and subscribeOn receives the IO
     * scheduler.
     */
    public final Single<Response<SubwayRoutesStationsResponse>> fetchRoutesAsync() {
        Single<Response<SubwayRoutesStationsResponse>> apiResponse = this.subwayRouteStationApi.getSubwayRoutesStations().doOnSuccess(response -> onRoutesFetched$lambda$0(this, response)).subscribeOn(this.scheduler.getIOScheduler());
        Intrinsics.checkNotNullExpressionValue(apiResponse, "subwayRouteStationApi.su…On(scheduler.IOScheduler)");
        return apiResponse;
    }

    /**
     * Uses a different API method from the async path and writes nothing locally.
     */
    public final Response<SubwayRoutesStationsResponse> fetchRoutesSync() throws IOException {
        Response<SubwayRoutesStationsResponse> apiResponse = this.subwayRouteStationApi.observeSubwayRoutesStations().execute();
        Intrinsics.checkNotNullExpressionValue(apiResponse, "subwayRouteStationApi.su…sStationsSync().execute()");
        return apiResponse;
    }

    /**
     * All three clear calls run before any insert, so no rows from an earlier sync are mixed with
     * the new ones. An empty list from the server leaves its table empty.
     */
    public final void syncDatabase(SubwayRoutesStationsResponse newDataToSync) {
        Intrinsics.checkNotNullParameter(newDataToSync, "newDataToSync");
        Timber.d("Updated Routes: " + newDataToSync.getRoutes().size());
        this.dataAccess.subwayRouteDao().clear();
        this.dataAccess.subwayStationDao().deleteAll();
        this.dataAccess.subwayRouteStationDao().clear();
        this.dataAccess.subwayRouteDao().insert(newDataToSync.getRoutes());
        this.dataAccess.subwayStationDao().insert(newDataToSync.getStations());
        this.dataAccess.subwayRouteStationDao().insert(newDataToSync.getRouteStations());
        Timber.d("Sync Completed, LastSyncTime: " + newDataToSync.getServerTime());
    }
}
