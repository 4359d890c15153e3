/*
 * Declares storage operations for route-station link rows: bulk insert and delete, a count, and
 * queries joining links to routes, stations and favorites, plus a text search returning routes.
 */
package app.dao;

import com.zenravik.tehranbus.common.model.RouteForStationModel;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.entity.BusRouteStation;
import com.zenravik.tehranbus.common.model.entity.Route;

import java.util.List;

public interface RouteStationDao {

    void insertAll(List<BusRouteStation> busRouteStation);

    void deleteAll();

    List<Route.BusRoute> search(String term,String routeTerm);

    int count();

    List<RouteForStationModel> findRoutesForStation(int code);

    List<RouteStationModel> findStationsForRoute(long id);

    void deleteByRouteIDs(List<Long> activeRoutes);

    Route.BusRoute findRouteByStationAndDirection(int routeCode, String direction, int code);

}
