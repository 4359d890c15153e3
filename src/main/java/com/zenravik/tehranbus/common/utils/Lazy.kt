/*
 * Property delegate whose initializer receives both the owner and the property. It runs on the
 * first getValue and returns the stored result on later reads.
 */
package com.zenravik.tehranbus.common.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Property delegate that computes its value once, on first access
private class Lazy<in T, out V>(private val initializer: (T, KProperty<*>) -> V)
    : ReadOnlyProperty<T, V> {
    /**
     * This is a sentinel distinct from null, so an initializer that returns null is stored and
     * never rerun.
     */
    private object EMPTY

    private var value: Any? = EMPTY

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == EMPTY) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}
