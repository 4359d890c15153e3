/*
 * Starts a suspend block with a receiver directly on the calling thread, skipping the continuation
 * interceptor, and reports its outcome to the given completion. While the synchronous part of the
 * block runs, the completion context's thread elements are installed and then restored. A throw or
 * an immediate value resumes the completion right here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

object CoroutineStarter
{
    @Suppress("UNCHECKED_CAST")
    fun <R, T> startCoroutineWith(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    )
    {
        val actualCompletion = probeCoroutineCreated(completion)
        val result2 = try {
            val context = completion.context
            // The returned value is what restoreThreadContext needs to undo the change, and the
            // finally restores it even when the block throws.
            val result = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
            } finally {
                restoreThreadContext(context, result)
            }
        } catch (e: Throwable) {
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        // A suspended block resumes the completion by itself later
        if (result2 === COROUTINE_SUSPENDED)
            return
        actualCompletion.resumeWith(Result.success(result2 as T))
    }

}
