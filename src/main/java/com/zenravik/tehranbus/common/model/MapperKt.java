/*
 * Converts database models into the RouteStation records that network and map code use. One
 * overload combines a route-station with its Route to fill the route fields. The other builds a
 * station-only record, leaving the route fields empty and the order at 0. Both turn numeric codes
 * into strings and build a LatLng from latitude and longitude.
 */
package com.zenravik.tehranbus.common.model;

import app.map.model.StationType;

import com.zenravik.tehranbus.common.data.network.response.RouteStationData;
import com.zenravik.tehranbus.common.model.entity.Route;

import kotlin.jvm.internal.Intrinsics;

import org.neshan.common.model.LatLng;

public final class MapperKt {

    /**
     * A null station name, origin, destination or direction becomes "", and a null station order
     * becomes 0. Example: route code 12 becomes "12".
     */
    public static final RouteStationData.RouteStation toRouteStationData(RouteStationModel model, Route route) {
        Intrinsics.checkNotNullParameter(model, "<this>");
        Intrinsics.checkNotNullParameter(route, "route");
        String stationCode = String.valueOf(model.getStationCode());
        String stationName = model.getStationName();
        String name = stationName == null ? "" : stationName;
        // The station type comes from the route, not from the station model.
        StationType stationType = StationType.companion.fromRoute(route);
        String routeCode = String.valueOf(route.getRouteCode());
        String routeId = String.valueOf(route.getRouteID());
        String originationName = route.getOriginationName();
        String origination = originationName == null ? "" : originationName;
        String destinationName = route.getDestinationName();
        String destination = destinationName == null ? "" : destinationName;
        String routeDirection = route.getDirection();
        String direction = routeDirection == null ? "" : routeDirection;
        Integer stationOrder = model.getStationOrder();
        int order = stationOrder != null ? stationOrder.intValue() : 0;
        LatLng location = new LatLng(model.getLatitude(), model.getLongitude());
        // The constructor takes destination before origination, so swapping these positional
        // arguments would swap the labels with no compile error.
        return new RouteStationData.RouteStation(stationCode, name, stationType, routeCode, routeId, destination, origination, false, direction, order, location);
    }

    public static final RouteStationData.RouteStation toRouteStationData(StationModel model) {
        Intrinsics.checkNotNullParameter(model, "<this>");
        String stationCode = String.valueOf(model.getStationCode());
        String stationName = model.getStationName();
        StationType stationType = model.getStationType();
        LatLng location = new LatLng(model.getLatitude(), model.getLongitude());
        // The name needs no null fallback because StationModel's setter rejects null and the field
        // starts as "".
        return new RouteStationData.RouteStation(stationCode, stationName, stationType, "", "", "", "", false, "", 0, location);
    }
}
