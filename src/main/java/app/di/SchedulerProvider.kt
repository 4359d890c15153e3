package app.di

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers handed to services and presenters. Services subscribe on IOScheduler for network
 * and database work. Presenters observe on ui() or io() and then update their views, so both
 * deliver on the main thread.
 */
class SchedulerProvider {
    val IOScheduler: Scheduler = Schedulers.io()

    fun ui(): Scheduler = AndroidSchedulers.mainThread()

    fun io(): Scheduler = AndroidSchedulers.mainThread()
}
