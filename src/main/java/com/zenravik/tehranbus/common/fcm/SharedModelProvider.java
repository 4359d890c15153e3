package com.zenravik.tehranbus.common.fcm;

import android.content.ComponentCallbacks;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

/**
 * A zero-argument function that looks up the SharedModel binding in the Koin instance reached
 * through the given component callbacks. The qualifier and parameters are passed on unchanged, and
 * MyFirebaseMessagingService passes null for both, so the default binding is returned.
 */
public final class SharedModelProvider extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public SharedModelProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        return ComponentCallbackExtKt.getKoin(callbacks).get(Reflection.getOrCreateKotlinClass(SharedModel.class), qualifier, parameters);
    }
}
