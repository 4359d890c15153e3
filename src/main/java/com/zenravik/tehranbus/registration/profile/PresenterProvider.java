/*
 * Supplies the Function0 that a kotlin Lazy runs to build the profile screen's presenter. The
 * constructor captures the Android component, an optional qualifier and an optional parameter
 * supplier, and invoke hands all three to the Koin container reached from that component.
 */
package com.zenravik.tehranbus.registration.profile;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

import app.presenter.profile.UserInfoPresenter;

// Resolves the UserInfoPresenter through Koin when the lazy delegate is first read.
public final class PresenterProvider extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    /**
     * Optional supplier of definition parameters; ProfileActivity passes null here, as it does for
     * the qualifier.
     */
    final Function0 parameters;

    public PresenterProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 function0) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = function0;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks callbacks = this.callbacks;
        Qualifier qualifier = this.qualifier;
        Function0 function0 = this.parameters;
        // Each call asks Koin again, so any once-only behaviour comes from the Lazy wrapping this
        // provider.
        return ComponentCallbackExtKt.getKoin(callbacks).get(Reflection.getOrCreateKotlinClass(UserInfoPresenter.class), qualifier, function0);
    }
}
