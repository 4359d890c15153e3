/*
 * Fetches subway routes and stations from one bodiless POST endpoint, offered both as an Rx Single
 * wrapping the raw Response and as a plain Retrofit Call.
 */
package app.network.service;

import com.zenravik.tehranbus.common.data.network.response.SubwayRoutesStationsResponse;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.POST;

import io.reactivex.Single;

public interface SubwayRoutesApi {
    @POST("SubwayRoutesStations")
    Single<Response<SubwayRoutesStationsResponse>> getSubwayRoutesStations();

    @POST("SubwayRoutesStations")
    Call<SubwayRoutesStationsResponse> observeSubwayRoutesStations();
}
