/*
 * Declares bus station storage. It covers bulk insert and delete, search by name or code pattern,
 * counting, lookup inside a latitude and longitude box, single-station reads by code, and a
 * deleteUnused cleanup.
 */
package app.dao;

import com.zenravik.tehranbus.common.model.StationModel;
import com.zenravik.tehranbus.common.model.entity.Station;

import java.util.List;

public interface StationDao {

    void insertStations(List<Station.BusStation> busStationList);

    void deleteAll();

    List<Station.BusStation> searchStations(String nameQuery, String codeQuery);


    int count();

    List<Station.BusStation> getStationsInArea(double latMax, double rightLon, double latMin, double leftLon);


    StationModel getStationModel(int stationCode);

    void deleteUnused();

    Station.BusStation getStation(int stationCode);


    void deleteStations(List<Integer> stationCodeList);
}
