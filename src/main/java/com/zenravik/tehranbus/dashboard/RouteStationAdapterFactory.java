package com.zenravik.tehranbus.dashboard;

import app.eta.StationAdapter;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Builds a new StationAdapter on each invoke() call. It backs list-mode route stations.
 */
final class RouteStationAdapterFactory extends Lambda<StationAdapter> implements Function0<StationAdapter> {
    public static final RouteStationAdapterFactory INSTANCE = new RouteStationAdapterFactory();

    RouteStationAdapterFactory() {
        super(0);
    }

    @Override
    public final StationAdapter invoke() {
        return new StationAdapter();
    }
}
