package com.zenravik.tehranbus.dashboard;

import app.eta.RouteStationAdapter;

import k9.a_2;

import util.collections.j_2;

/**
 * Builds a new RouteStationAdapter on each a() call. MainActivity uses it for its ETA cards.
 */
final class StationAdapterFactory extends j_2<RouteStationAdapter> implements a_2<RouteStationAdapter> {
    public static final StationAdapterFactory INSTANCE = new StationAdapterFactory();

    StationAdapterFactory() {
        super(0);
    }

    @Override
    public final RouteStationAdapter a() {
        return new RouteStationAdapter();
    }
}
