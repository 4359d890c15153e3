package com.zenravik.tehranbus.dashboard;

import app.eta.StationAdapter;

import k9.a_2;

import util.collections.j_2;

/**
 * Builds a new StationAdapter on each a() call. It backs list-mode route stations.
 */
final class RouteStationAdapterFactory extends j_2<StationAdapter> implements a_2<StationAdapter> {
    public static final RouteStationAdapterFactory INSTANCE = new RouteStationAdapterFactory();

    RouteStationAdapterFactory() {
        super(0);
    }

    @Override
    public final StationAdapter a() {
        return new StationAdapter();
    }
}
