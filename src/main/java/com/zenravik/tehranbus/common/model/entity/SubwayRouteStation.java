/*
 * A mutable bean that links a subway station id to a route, with its order along that route. It
 * mirrors BusRouteStation but uses stationID in place of a station code and has no end-of-line
 * flag. The boxed fields may be null, and the primitive id defaults to 0.
 */
package com.zenravik.tehranbus.common.model.entity;

public final class SubwayRouteStation {

    private long id;
    private Long routeID;
    private Integer stationID;
    private Integer stationOrder;

    public final long getId() {
        return this.id;
    }

    public final Long getRouteID() {
        return this.routeID;
    }

    public final Integer getStationID() {
        return this.stationID;
    }

    public final Integer getStationOrder() {
        return this.stationOrder;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setRouteID(Long routeID) {
        this.routeID = routeID;
    }

    public final void setStationID(Integer stationID) {
        this.stationID = stationID;
    }

    public final void setStationOrder(Integer stationOrder) {
        this.stationOrder = stationOrder;
    }
}
