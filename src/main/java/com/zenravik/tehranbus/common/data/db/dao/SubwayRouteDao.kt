/*
 * Room access to the SubwayRoute table: listing, counting, lookup and deletion by sets of route
 * codes, a one-direction lookup, bulk insert and full clear. It has the same shape as the bus
 * route access, and every call is synchronous.
 */
package com.zenravik.tehranbus.common.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.zenravik.tehranbus.common.model.entity.Route.SubwayRoute

@Dao
interface SubwayRouteDao {

    @Query("SELECT * FROM SubwayRoute")
    fun all(): List<SubwayRoute>

    @Query("SELECT COUNT(*) FROM SubwayRoute")
    fun count(): Int

    /**
     * An empty code list expands to an empty IN list and matches no rows.
     */
    @Query("SELECT * FROM SubwayRoute WHERE routeCode IN(:routeCodes)")
    fun findByRouteCode(routeCodes: List<Int>): List<SubwayRoute>

    @Query("DELETE FROM SubwayRoute WHERE routeCode IN(:routeCodes)")
    fun deleteByRouteCode(routeCodes: List<Int>)

    /**
     * Excludes the given direction instead of matching it, so passing a route's current direction
     * returns its other direction. Room takes the first row if several match and returns null if
     * none match.
     */
    @Query("SELECT * FROM SubwayRoute WHERE routeCode =:routeCode AND direction!=:oppositeDirection")
    fun findByRouteCodeAndDirection(routeCode: Int, oppositeDirection: String): SubwayRoute?

    @Insert
    fun insertAll(routes: List<SubwayRoute>)

    @Delete
    fun delete(route: SubwayRoute)

    @Query("DELETE FROM SubwayRoute")
    fun deleteAll()

}
