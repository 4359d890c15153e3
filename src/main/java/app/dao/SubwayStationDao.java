/*
 * Declares storage operations for subway stations. They cover bulk loading and wiping, search by
 * name or code, lookup inside a latitude and longitude box, and single-station reads returned
 * either as a view model or as the stored entity.
 */
package app.dao;

import com.zenravik.tehranbus.common.model.StationModel;
import com.zenravik.tehranbus.common.model.entity.Station;

import java.util.List;

public interface SubwayStationDao {
  void insert(List<Station.SubwayStation> stations);

  void deleteAll();

  List<Station.SubwayStation> searchStations(String name, String stationCode);

  List<Station.SubwayStation> getStationsInBounds(double maxLatitude, double maxLongitude, double minLatitude, double minLongitude);

  StationModel getStationModel(int stationCode);

  Station.SubwayStation getStation(int stationCode);
}
