/*
 * Debug helpers: an empty hook, plus a logger that finds a debug-database class by reflection and
 * logs its address.
 */
package com.zenravik.tehranbus.common.utils

import timber.log.Timber

fun RunDebugFunctions() {
}

fun showDebugDBAddressLogToast() {
    try {
        // Any failure, such as the class being absent from the build, is swallowed.
        val clazz = Class.forName("com.amitshekhar.DebugDB")
        val method = clazz.getMethod("getAddressLog")
        val debugDBAddressLog = method.invoke(null)
        Timber.d("You can seeing database $debugDBAddressLog")
    } catch (ignore: Exception) {
    }
}
