package com.zenravik.tehranbus.dashboard;

import android.content.ComponentCallbacks;

import app.routes.ui.DashboardPresenter;

import k9.a_2;

import util.collections.j_2;
import util.collections.r_2;

/**
 * Resolves DashboardPresenter through ja.a_2.a on the stored ComponentCallbacks, passing the
 * qualifier and parameters as given. MainActivity passes null for both.
 */
public final class RouterProvider extends j_2 implements a_2 {
    final ComponentCallbacks callbacks;
    final xa.a_2 qualifier;
    final a_2 parameters;

    public RouterProvider(ComponentCallbacks callbacks, xa.a_2 qualifier, a_2 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object a() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        xa.a_2 qualifier = this.qualifier;
        a_2 parameters = this.parameters;
        return ja.a_2.a(componentCallbacks).g(r_2.a(DashboardPresenter.class), qualifier, parameters);
    }
}
