/*
 * Room access to the LastUpdate table, read either in full and synchronously or as its first row
 * through an RxJava Maybe; writes are single insert and full clear.
 */
package com.zenravik.tehranbus.common.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.zenravik.tehranbus.common.model.entity.LastUpdate

import io.reactivex.Maybe

@Dao
interface LastUpdateDao {

    @Query("SELECT * FROM LastUpdate")
    fun allSync(): List<LastUpdate>

    /**
     * Completes empty when the table has no rows. Without ORDER BY, SQLite decides which row comes
     * first when there are several.
     */
    @Query("SELECT * FROM LastUpdate LIMIT 1")
    fun first(): Maybe<LastUpdate>

    @Query("DELETE FROM LastUpdate")
    fun deleteAll()

    @Insert
    fun insert(lastUpdate: LastUpdate)
}
