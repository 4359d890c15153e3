/*
 * Room access to message titles: the whole table as an RxJava Single or synchronously, single or
 * bulk insert, and full clear.
 */
package com.zenravik.tehranbus.common.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.zenravik.tehranbus.common.model.entity.MessageTitle

import io.reactivex.Single

@Dao
interface MessageTitleDao {

    /**
     * The lower-case table name works because SQLite identifiers ignore case. The Single emits an
     * empty list rather than failing when no rows exist.
     */
    @Query("SELECT * FROM messagetitle")
    fun all(): Single<List<MessageTitle>>

    @Query("SELECT * FROM messagetitle")
    fun allSync(): List<MessageTitle>?

    @Insert
    fun insert(messageTitle: MessageTitle)

    @Insert
    fun insertAll(messageTitles: List<MessageTitle>)

    @Query("DELETE FROM MessageTitle")
    fun deleteAll()
}
