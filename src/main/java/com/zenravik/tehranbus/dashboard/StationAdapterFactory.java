package com.zenravik.tehranbus.dashboard;

import app.eta.RouteStationAdapter;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Builds a new RouteStationAdapter on each invoke() call. MainActivity uses it for its ETA cards.
 */
final class StationAdapterFactory extends Lambda<RouteStationAdapter> implements Function0<RouteStationAdapter> {
    public static final StationAdapterFactory INSTANCE = new StationAdapterFactory();

    StationAdapterFactory() {
        super(0);
    }

    @Override
    public final RouteStationAdapter invoke() {
        return new RouteStationAdapter();
    }
}
