package com.zenravik.tehranbus.common.repository

import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.model.entity.LastUpdate
import io.reactivex.Maybe
import io.reactivex.Scheduler

class LastUpdateRepository(private val dataAccess: DataAccess,
                           private val ioScheduler: Scheduler){

    /**
     * Subscribes on ioScheduler. As a Maybe, it can complete without emitting a value.
     */
    fun getLastUpdate(): Maybe<LastUpdate>{
        return dataAccess.lastUpdate().first().subscribeOn(ioScheduler)
    }

}
