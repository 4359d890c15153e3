/*
 * Fetches static timetables for a bus station or a subway station through TimeTableApi. Both
 * methods run the Retrofit call synchronously with execute, so they block the calling thread.
 * Network failures surface as IOException, while HTTP error codes come back as an unsuccessful
 * Response that the caller must check.
 */
package app.eta2;

import com.zenravik.tehranbus.common.data.network.request.BusStationStaticTimeTableRequest;
import com.zenravik.tehranbus.common.data.network.request.SubwayStationStaticTimeTableRequest;
import com.zenravik.tehranbus.common.data.network.response.StaticTimeTableResponse;

import retrofit2.Response;

import app.network.service.TimeTableApi;

import java.io.IOException;

import app.di.SchedulerProvider;

import kotlin.jvm.internal.Intrinsics;

public final class StaticTimeTableService {
    private final TimeTableApi staticTimeApi;

    private final SchedulerProvider scheduler;

    public StaticTimeTableService(TimeTableApi staticTimeApi, SchedulerProvider scheduler) {
        Intrinsics.checkNotNullParameter(staticTimeApi, "staticTimeApi");
        Intrinsics.checkNotNullParameter(scheduler, "scheduler");
        this.staticTimeApi = staticTimeApi;
        this.scheduler = scheduler;
    }

    public final Response<StaticTimeTableResponse> fetchBusStationTimeTable(int routeId, int stationId, String direction) throws IOException {
        Intrinsics.checkNotNullParameter(direction, "direction");
        // The request takes stationId before routeId, the reverse of this method's parameters. For
        // example, routeId 12 and stationId 5 send station 5, route 12.
        Response<StaticTimeTableResponse> apiResponse = staticTimeApi.getBusStationStaticTimeTable(new BusStationStaticTimeTableRequest(stationId, routeId, direction)).execute();
        Intrinsics.checkNotNullExpressionValue(apiResponse, "staticTimeApi.busStation…de, direction)).execute()");
        return apiResponse;
    }

    public final Response<StaticTimeTableResponse> fetchSubwayStationTimeTable(int stationId, int routeId) throws IOException {
        Response<StaticTimeTableResponse> apiResponse = staticTimeApi.getSubwayStationStaticTimeTable(new SubwayStationStaticTimeTableRequest(stationId, routeId)).execute();
        Intrinsics.checkNotNullExpressionValue(apiResponse, "staticTimeApi.subwayStat…onId, routeId)).execute()");
        return apiResponse;
    }
}
