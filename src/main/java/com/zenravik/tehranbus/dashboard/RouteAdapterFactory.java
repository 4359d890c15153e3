package com.zenravik.tehranbus.dashboard;

import app.eta.StationListAdapter;

import k9.a_2;

import util.collections.j_2;

/**
 * Builds a new StationListAdapter on each a() call. It backs the list-mode stations view.
 */
final class RouteAdapterFactory extends j_2<StationListAdapter> implements a_2<StationListAdapter> {
    public static final RouteAdapterFactory INSTANCE = new RouteAdapterFactory();

    RouteAdapterFactory() {
        super(0);
    }

    @Override
    public final StationListAdapter a() {
        return new StationListAdapter();
    }
}
