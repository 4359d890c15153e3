/*
 * Runs the function in a new GlobalScope coroutine and returns at once, without waiting for it.
 */
@file:JvmName("AsyncExtensionsKt")

package app.extension

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

inline fun runAsync(crossinline asyncMethod: () -> Unit)
{
    GlobalScope.launch {
        asyncMethod()
    }
}
