package app.scheduler.main

import android.os.Build
import android.os.Handler
import android.os.Looper
import app.scheduler.main.a_2
import app.scheduler.main.b_2

/**
 * Any failure while creating the handler or a_2 leaves mainDispatcher null instead of failing
 * initialization of this object.
 */
internal object MainThreadHandler {
    /**
     * Dispatcher backed by an asynchronous handler on the main looper,
     * or null if it could not be created.
     */
    @JvmField
    val mainDispatcher: b_2? = try {
        a_2(createHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) {
        null
    }

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): android.os.Handler {
        return if (!async) {
            Handler(looper)
        } else if (Build.VERSION.SDK_INT >= 28) {
            // Handler.createAsync(Looper) is static from API 28, so invoke passes null as its
            // receiver.
            val m = Handler::class.java.getDeclaredMethod(
                "createAsync", Looper::class.java
            )
            m.invoke(null, looper) as android.os.Handler
        } else {
            // Hidden async constructor; falls back to a regular handler if it is absent.
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.java
                ).newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }
}
