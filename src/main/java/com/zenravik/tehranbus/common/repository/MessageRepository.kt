package com.zenravik.tehranbus.common.repository

import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.model.entity.MessageTitle
import io.reactivex.Scheduler
import io.reactivex.Single

class MessageRepository(private val dataAccess: DataAccess,
                        private val ioScheduler: Scheduler) {

    fun getMessageTitles(): Single<List<MessageTitle>> {
        return dataAccess.messageTitle().all().subscribeOn(ioScheduler)
    }

    /**
     * Runs on the calling thread and may return null.
     */
    fun getMessageTitlesSync(): List<MessageTitle>? {
        return dataAccess.messageTitle().allSync()
    }

    /**
     * Delete and insert are separate calls. Replacing the titles needs both, delete first.
     */
    fun deleteAllMessageTitles(){
        dataAccess.messageTitle().deleteAll()
    }

    fun addMessageTitles(messageTitles: List<MessageTitle>){
        dataAccess.messageTitle().insertAll(messageTitles)
    }

}
