/*
 * Declares Retrofit POST calls that fetch arrival-time lists for a subway station or a bus stop;
 * each returns a Call that the caller must execute or enqueue, and the element type differs by
 * transport mode.
 */
package app.network.service;

import com.zenravik.tehranbus.common.data.network.request.BusEtaRequest;
import com.zenravik.tehranbus.common.data.network.request.SubwayEtaRequest;
import com.zenravik.tehranbus.common.data.network.response.RouteStationData;

import retrofit2.Call;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EtaApi {
    @POST("SubwayStationETA")
    Call<List<RouteStationData.SubwayRouteStationData>> getSubwayStationEta(@Body SubwayEtaRequest body);

    @POST("BusStopETA")
    Call<List<RouteStationData.BusRouteStationData>> getBusStopEta(@Body BusEtaRequest body);
}
