/*
 * Serves as the initializer for a Kotlin Lazy that fetches a HelpPresenter from the Koin container
 * reachable from a ComponentCallbacks. HelpActivity passes itself with a null qualifier and null
 * parameters.
 */
package com.zenravik.tehranbus.help;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

import presentation.HelpPresenter;

public final class PresenterInitializer extends Lambda implements Function0 {

    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public PresenterInitializer(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 function0) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = function0;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        // Looks up the presenter by its Kotlin class, passing the stored qualifier and parameter
        // supplier to Koin unchanged.
        return ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(HelpPresenter.class), this.qualifier, this.parameters);
    }
}
