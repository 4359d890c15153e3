package app.di

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers handed to services and presenters: IOScheduler and io() for network and database
 * work, ui() for updating views.
 */
class SchedulerProvider {
    val IOScheduler: Scheduler = Schedulers.io()

    fun ui(): Scheduler = AndroidSchedulers.mainThread()

    fun io(): Scheduler = Schedulers.io()
}
