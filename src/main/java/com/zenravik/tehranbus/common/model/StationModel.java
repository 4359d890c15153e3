package com.zenravik.tehranbus.common.model;

import app.map.model.StationType;

import kotlin.jvm.internal.Intrinsics;

/**
 * A mutable holder for one station. It starts with code 0, an empty name, the bus type and
 * coordinates 0,0. The name and type setters throw on null, so readers such as
 * MapperKt.toRouteStationData always get non-null values. Fields are filled one by one through
 * setters, with no constructor arguments.
 */
public final class StationModel {
    private int stationCode;
    private String stationName = "";
    /**
     * A station whose type is never set is treated as a bus station.
     */
    private StationType stationType = StationType.BusStationType.INSTANCE;
    private double latitude;
    private double longitude;

    public final int getStationCode() {
        return this.stationCode;
    }

    public final void setStationCode(int stationCode) {
        this.stationCode = stationCode;
    }

    public final String getStationName() {
        return this.stationName;
    }

    public final void setStationName(String stationName) {
        Intrinsics.checkNotNullParameter(stationName, "<set-?>");
        this.stationName = stationName;
    }

    public final StationType getStationType() {
        return this.stationType;
    }

    public final void setStationType(StationType stationType) {
        Intrinsics.checkNotNullParameter(stationType, "<set-?>");
        this.stationType = stationType;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
