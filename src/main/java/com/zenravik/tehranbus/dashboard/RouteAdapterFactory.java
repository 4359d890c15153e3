package com.zenravik.tehranbus.dashboard;

import app.eta.StationListAdapter;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Builds a new StationListAdapter on each invoke() call. It backs the list-mode stations view.
 */
final class RouteAdapterFactory extends Lambda<StationListAdapter> implements Function0<StationListAdapter> {
    public static final RouteAdapterFactory INSTANCE = new RouteAdapterFactory();

    RouteAdapterFactory() {
        super(0);
    }

    @Override
    public final StationListAdapter invoke() {
        return new StationListAdapter();
    }
}
