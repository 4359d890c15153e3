/*
 * Wraps the message-title DAO from DataAccess: getMessageTitles returns a Single subscribed on the
 * IO scheduler, while getTitles, clearTitles and saveTitles run on whichever thread calls them, so
 * callers must keep those off the main thread.
 */
package app.qualanor

import app.di.SchedulerProvider
import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.model.entity.MessageTitle
import io.reactivex.Single

class MessageRepository(private val dataAccess: DataAccess,
                        private val scheduler: SchedulerProvider) {

    fun getMessageTitles(): Single<List<MessageTitle>> {
        return dataAccess.messageTitleDao().observeAll().subscribeOn(scheduler.IOScheduler)
    }

    fun getTitles(): List<MessageTitle>? {
        return dataAccess.messageTitleDao().getAll()
    }

    fun clearTitles(){
        dataAccess.messageTitleDao().clear()
    }

    fun saveTitles(messageTitles: List<MessageTitle>){
        dataAccess.messageTitleDao().insert(messageTitles)
    }

}
