/*
 * Delegate for Fragment properties that returns the host activity cast to T on each read, so
 * nothing is cached.
 */
package com.zenravik.tehranbus.common.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class ActivityCaster<T> : ReadOnlyProperty<Fragment, T> where T : FragmentActivity {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        return thisRef.activity as T
    }
}
