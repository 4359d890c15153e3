/*
 * Supplies the dashboard presenter for a lazy delegate by asking Koin for DashboardPresenter by
 * class each time invoke runs. The fields only keep the constructor arguments for that lookup.
 */
package com.zenravik.tehranbus.dashboard;

import android.content.ComponentCallbacks;

import app.routes.ui.DashboardPresenter;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

/**
 * Resolves DashboardPresenter through the Koin instance of the stored ComponentCallbacks, passing the
 * qualifier and parameters as given. MainActivity passes null for both.
 */
public final class RouterProvider extends Lambda<DashboardPresenter> implements Function0<DashboardPresenter> {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public RouterProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final DashboardPresenter invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.parameters;
        // Each call asks Koin again, so whether callers share one instance depends on the lazy
        // caller or on how DashboardPresenter is registered in Koin.
        return (DashboardPresenter) ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(DashboardPresenter.class), qualifier, parameters);
    }
}
