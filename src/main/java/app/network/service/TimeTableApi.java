/*
 * Declares Retrofit POST calls for the static timetables of a subway station or a bus station.
 * Both parse the reply as StaticTimeTableResponse and differ only in endpoint and request body
 * type; each returns a Call to execute or enqueue.
 */
package app.network.service;

import com.zenravik.tehranbus.common.data.network.request.BusStationStaticTimeTableRequest;
import com.zenravik.tehranbus.common.data.network.request.SubwayStationStaticTimeTableRequest;
import com.zenravik.tehranbus.common.data.network.response.StaticTimeTableResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TimeTableApi {
    @POST("SubwayStationStaticTimeTable")
    Call<StaticTimeTableResponse> getSubwayStationStaticTimeTable(
            @Body SubwayStationStaticTimeTableRequest body
    );

    @POST("BusStationStaticTimeTable")
    Call<StaticTimeTableResponse> getBusStationStaticTimeTable(
            @Body BusStationStaticTimeTableRequest body
    );
}
