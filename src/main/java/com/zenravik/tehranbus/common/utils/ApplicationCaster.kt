/*
 * Delegate for Activity properties that returns the activity's Application, cast to T, on each
 * read.
 */
package com.zenravik.tehranbus.common.utils

import android.app.Activity
import android.app.Application
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class ApplicationCaster<T> : ReadOnlyProperty<Activity, T> where T : Application {
    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        return thisRef.application as T
    }
}
