/*
 * Each invoke looks up LoginPresenter in the Koin container reached through the given
 * ComponentCallbacks, passing on the optional qualifier and parameters. RegistrationActivity wraps
 * it in a lazy, so the lookup runs only once per activity.
 */
package com.zenravik.tehranbus.registration;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

import app.login.LoginPresenter;

public final class PresenterProvider extends Lambda implements Function0 {
    final ComponentCallbacks $componentCallbacks;
    final Function0 $parameters;
    final Qualifier $qualifier;

    public PresenterProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        // super(0) marks this as a function with no arguments.
        super(0);
        this.$componentCallbacks = componentCallbacks;
        this.$qualifier = qualifier;
        this.$parameters = parameters;
    }

    @Override
    public final Object invoke() {
        return ComponentCallbackExtKt.getKoin(this.$componentCallbacks).get(Reflection.getOrCreateKotlinClass(LoginPresenter.class), this.$qualifier, this.$parameters);
    }
}
