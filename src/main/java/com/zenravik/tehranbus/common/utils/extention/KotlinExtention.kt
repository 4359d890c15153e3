/*
 * Fire-and-forget launchers in GlobalScope: async uses the default dispatcher, onMain the main
 * thread; neither returns a job.
 */
package com.zenravik.tehranbus.common.utils.extention

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun async(asyncMethod: () -> Unit) {
    GlobalScope.launch {
        asyncMethod.invoke()
    }
}

fun onMain(mainMethod: () -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        mainMethod.invoke()
    }
}
