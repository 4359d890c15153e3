/*
 * A mutable bean that links a bus route to a station code, with the station's position on that
 * route and an end-of-line flag. Gson maps each field by its own name, except issLastStation,
 * which it reads and writes under the JSON key "isLastStation". The boxed fields are null when the
 * value is absent, and the primitive id defaults to 0.
 */
package com.zenravik.tehranbus.common.model.entity;

import com.google.gson.annotations.SerializedName;

public final class BusRouteStation {

    private long id;
    @SerializedName("isLastStation")
    private Integer issLastStation;
    private Long routeID;
    private Integer stationCode;
    private Integer stationOrder;

    public final long getId() {
        return this.id;
    }

    public final Integer getIssLastStation() {
        return this.issLastStation;
    }

    public final Long getRouteID() {
        return this.routeID;
    }

    public final Integer getStationCode() {
        return this.stationCode;
    }

    public final Integer getStationOrder() {
        return this.stationOrder;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setIssLastStation(Integer issLastStation) {
        this.issLastStation = issLastStation;
    }

    public final void setRouteID(Long routeID) {
        this.routeID = routeID;
    }

    public final void setStationCode(Integer stationCode) {
        this.stationCode = stationCode;
    }

    public final void setStationOrder(Integer stationOrder) {
        this.stationOrder = stationOrder;
    }
}
