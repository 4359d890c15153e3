/*
 * Declares Retrofit POST endpoints for bus-stop data, each taking a request body and resolved
 * against the client's base URL. Methods that return Single<Response<...>> emit the HTTP response
 * even for error statuses and fail only on transport errors. Methods that return Call are run by
 * the caller through execute or enqueue.
 */
package app.network.service;

import com.zenravik.tehranbus.common.data.network.request.BusStopFeatureRequest;
import com.zenravik.tehranbus.common.data.network.request.DurationToNextBusStopsRequest;
import com.zenravik.tehranbus.common.data.network.request.LastRoutesStationsUpdateRequest;
import com.zenravik.tehranbus.common.data.network.response.BusStopFeature;
import com.zenravik.tehranbus.common.data.network.response.BustStopNearPOI;
import com.zenravik.tehranbus.common.data.network.response.LastRoutesStationsUpdateResponse;
import com.zenravik.tehranbus.common.data.network.response.NextStationDuration;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Single;

public interface BusStopApi {
    @POST("LastRoutesStationsUpdate")
    Call<LastRoutesStationsUpdateResponse> getLastRoutesStationsUpdate(
            @Body LastRoutesStationsUpdateRequest body
    );

    @POST("DurationToNextBusStops")
    Single<Response<List<NextStationDuration>>> getDurationToNextBusStops(@Body DurationToNextBusStopsRequest body);

    @POST("BusStopNearPOIs")
    Single<Response<List<BustStopNearPOI>>> getBusStopNearPois(@Body BusStopFeatureRequest body);

    @POST("BusStopFeatures")
    Single<Response<BusStopFeature>> getBusStopFeatures(@Body BusStopFeatureRequest body);

    /**
     * Hits the same endpoint as getLastRoutesStationsUpdate, but as an Rx Single so callers can
     * chain it instead of executing a Call.
     */
    @POST("LastRoutesStationsUpdate")
    Single<Response<LastRoutesStationsUpdateResponse>> observeLastRoutesStationsUpdate(
            @Body LastRoutesStationsUpdateRequest body
    );
}
