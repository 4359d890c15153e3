/*
 * Declares storage for subway route–station links: batch insert and clear. It also declares
 * lookups of routes by origin and destination name, stations of a route by id, routes for a
 * station code, and one route by code, direction and type.
 */
package app.dao;

import com.zenravik.tehranbus.common.model.RouteForStationModel;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.entity.Route;
import com.zenravik.tehranbus.common.model.entity.SubwayRouteStation;

import java.util.List;

public interface SubwayRouteStationDao {
    void insert(List<SubwayRouteStation> subwayRouteStations);

    void clear();

    List<Route.SubwayRoute> getRoutes(String originName, String destinationName);


    List<RouteStationModel> getStationsOfRoute(long routeID);


    List<RouteForStationModel> getRoutesForStation(int stationCode);

    Route.SubwayRoute findRouteWithType(int routeCode, String direction, int routeType);

}
