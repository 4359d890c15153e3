/*
 * Declares the storage operations for bus route rows: bulk insert, full or code-based delete,
 * lookups by route code, and a row count.
 */
package app.dao;

import com.zenravik.tehranbus.common.model.entity.Route;

import java.util.List;

public interface RouteDao {

    void insertAll(List<Route.BusRoute> busRoute);

    void deleteAll();

    Route.BusRoute findByRouteCodeAndDirection(int routeCode, String direction);

    int count();


    List<Route.BusRoute> findByRouteCodes(List<Integer> routeCodes);

    void deleteByRouteCodes(List<Integer> activeRoutes);
}
