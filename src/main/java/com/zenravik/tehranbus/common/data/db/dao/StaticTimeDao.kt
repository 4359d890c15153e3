/*
 * Room access to StaticTime rows, keyed by station code, route code and dayType and ordered by an
 * order column. find reads one day's entries in order, and deleteAll clears every row of a
 * station-route pair. All calls run synchronously.
 */
package com.zenravik.tehranbus.common.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.zenravik.tehranbus.common.model.entity.StaticTime

@Dao
interface StaticTimeDao {

    @Query("SELECT * FROM StaticTime")
    fun all(): List<StaticTime>

    /**
     * order is a SQL keyword, so the column is quoted with backticks.
     */
    @Query("SELECT * FROM StaticTime\n" +
            "        WHERE stationCode=:stationCode AND routeCode=:routeCode AND dayType=:dayType\n" +
            "        ORDER BY `order`\n" +
            "    ")
    fun find(stationCode : Int, routeCode : Int, dayType: Int): List<StaticTime>

    /**
     * Ignores dayType: deleteAll(5, 12) removes the rows of station 5 on route 12 for every day
     * type.
     */
    @Query("DELETE FROM StaticTime\n" +
            "        WHERE stationCode=:stationCode AND routeCode=:routeCode\n" +
            "    ")
    fun deleteAll(stationCode : Int, routeCode : Int)

    @Insert
    fun insertAll(staticTimeTables: List<StaticTime>)

}
