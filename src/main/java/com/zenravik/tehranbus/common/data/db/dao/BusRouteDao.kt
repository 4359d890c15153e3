/*
 * Room access to the BusRoute table: listing and counting rows, looking up or deleting routes by a
 * set of route codes, finding one direction of a route, and bulk insert or full clear. No method
 * returns a reactive type, so each call runs synchronously on the calling thread.
 */
package com.zenravik.tehranbus.common.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.zenravik.tehranbus.common.model.entity.Route.BusRoute

@Dao
interface BusRouteDao {

    @Query("SELECT * FROM BusRoute")
    fun all(): List<BusRoute>

    @Query("SELECT COUNT(*) FROM BusRoute")
    fun count(): Int

    @Query("SELECT * FROM BusRoute WHERE routeCode IN(:routeCodes)")
    fun findByRouteCode(routeCodes: List<Int>): List<BusRoute>

    @Query("DELETE FROM BusRoute WHERE routeCode IN(:routeCodes)")
    fun deleteByRouteCode(routeCodes: List<Int>)

    /**
     * Matches every direction except the one given, so passing a route's current direction yields
     * its other direction. Room returns the first row if several match and null if none match.
     */
    @Query("SELECT * FROM BusRoute WHERE routeCode =:routeCode AND direction!=:oppositeDirection")
    fun findByRouteCodeAndDirection(routeCode: Int, oppositeDirection: String): BusRoute?

    @Insert
    fun insertAll(routes: List<BusRoute>)

    @Delete
    fun delete(route: BusRoute)

    @Query("DELETE FROM BusRoute")
    fun deleteAll()

}
