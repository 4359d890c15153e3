package app.qualanor

import app.di.SchedulerProvider
import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.model.entity.LastUpdate
import io.reactivex.Maybe

class LastUpdateRepository(private val dataAccess: DataAccess,
                           private val scheduler: SchedulerProvider){

    /**
     * Subscribes on the IO scheduler. As a Maybe, it can complete without emitting a value.
     */
    fun getLastUpdate(): Maybe<LastUpdate>{
        return dataAccess.lastUpdateDao().first().subscribeOn(scheduler.IOScheduler)
    }

}
