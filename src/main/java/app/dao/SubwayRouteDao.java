/*
 * Contract for subway routes: batch insert, clear, and lookup by route code and direction.
 */
package app.dao;

import com.zenravik.tehranbus.common.model.entity.Route;

import java.util.List;

public interface SubwayRouteDao {
    void insert(List<Route.SubwayRoute> routes);


    void clear();


    Route.SubwayRoute findRoute(int routeCode, String direction);
}
