/*
 * Room queries over BusRouteStation, the link table that ties bus routes to stations with a
 * stationOrder. Most reads join it to BusRoute to find the routes serving a station, or to
 * BusStation to list a route's stops. Search methods take LIKE patterns for names and codes. Reads
 * run synchronously except findRoutesByRouteId, which wraps its result in an RxJava Maybe. Writes
 * are bulk insert, single delete, delete by route IDs and full clear.
 */
package com.zenravik.tehranbus.common.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.zenravik.tehranbus.common.model.RouteForStationModel
import com.zenravik.tehranbus.common.model.RouteStationModel
import com.zenravik.tehranbus.common.model.entity.BusRouteStation
import com.zenravik.tehranbus.common.model.entity.Route.BusRoute

import io.reactivex.Maybe

@Dao
interface BusRouteStationDao {

    @Query("SELECT * FROM BusRouteStation")
    fun all(): List<BusRouteStation>

    @Query("SELECT COUNT(*) FROM BusRouteStation")
    fun count(): Int

    /**
     * Removes every station link for the listed route IDs in one statement; an empty list matches
     * nothing.
     */
    @Query("DELETE FROM BusRouteStation WHERE routeID IN(:routeIDs)")
    fun deleteByRouteId(routeIDs : List<Long>)

    @Query("SELECT BusRoute.routeID,BusRoute.routeCode,BusRoute.direction,BusRoute.routeType,BusRoute.originationName,BusRoute.destinationName,BusRoute.vertices\n" +
            "            FROM BusRouteStation\n" +
            "            INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n" +
            "            WHERE BusRoute.routeID = :routeId\n" +
            "            LIMIT 1")
    /**
     * The join yields one row per stop of the route, and LIMIT 1 keeps just one. The Maybe
     * completes empty when the route has no BusRouteStation rows, even if its BusRoute row exists.
     */
    fun findRoutesByRouteId(routeId: Int) : Maybe<BusRoute>

    @Query("SELECT BusRoute.routeID,BusRoute.routeCode,BusRoute.direction,BusRoute.routeType,BusRoute.originationName,BusRoute.destinationName,BusRoute.vertices\n" +
            "            FROM BusRoute\n" +
            "            WHERE BusRoute.routeCode = :routeCode AND BusRoute.direction = :direction")
    /**
     * Reads BusRoute alone with no join, so a route that has no stops is still found by code and
     * direction.
     */
    fun findRouteByRouteCodeAndDirection(routeCode: Int, direction: String):BusRoute

    @Query("SELECT BusRoute.routeID,BusRoute.routeCode,BusRoute.direction,BusRoute.routeType,BusRoute.originationName,BusRoute.destinationName,BusRoute.vertices\n" +
            "            FROM BusRouteStation\n" +
            "            INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n" +
            "            WHERE BusRoute.routeCode = :routeCode AND BusRouteStation.stationCode = :stationCode AND BusRoute.direction = :direction")
    /**
     * Parameters bind by name, so their order here need not follow the query text. The join limits
     * the result to a route in that direction that stops at the station.
     */
    fun findRouteByRouteCodeAndStationCode(routeCode: Int, direction: String, stationCode: Int):BusRoute

    @Query("SELECT BusRoute.routeID,BusRoute.routeCode,BusRoute.direction,BusRoute.routeType,BusRoute.originationName,BusRoute.destinationName,BusRoute.vertices\n" +
            "            FROM BusRouteStation\n" +
            "            INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n" +
            "            WHERE BusRouteStation.stationCode = :stationCode")
    /**
     * Returns one BusRoute per BusRouteStation row that carries this station code.
     */
    fun findRoutes(stationCode: Int): List<BusRoute>

    @Query("SELECT * FROM BusRoute\n" +
            "        WHERE BusRoute.originationName LIKE :searchText\n" +
            "        OR BusRoute.destinationName LIKE :searchText\n" +
            "        OR RouteCode LIKE :routeCode")
    /**
     * Patterns are bound as given, so the caller adds any % wildcards. The unqualified RouteCode
     * resolves to BusRoute.routeCode because SQLite column names ignore case. A number compared
     * with LIKE is matched as text, so the pattern '21%' matches route 210.
     */
    fun findRoutes(searchText: String, routeCode: String): List<BusRoute>

    @Query("SELECT r.routeID,r.routeCode,r.direction,r.routeType,r.originationName,r.destinationName,r.vertices, :stationCode as stationCode,1 as isBus, IFNULL(f.isFavorite,0) as isFavorite\n" +
            "            FROM BusRouteStation rs\n" +
            "            INNER JOIN BusRoute r ON rs.routeId = r.routeID\n" +
            "            LEFT JOIN Favorite f ON f.routeCode = r.routeCode AND f.stationCode = :stationCode AND f.direction == r.direction\n" +
            "            WHERE rs.stationCode = :stationCode")
    /**
     * Builds one RouteForStationModel per route at the station. The station code is echoed back as
     * a column and isBus is fixed at 1. The LEFT JOIN on Favorite by route code, station and
     * direction sets isFavorite, and IFNULL turns a missing favorite into 0. The Favorite match
     * does not check stationType.
     */
    fun findRoutesForStationSync(stationCode: Int): List<RouteForStationModel>

    @Query("SELECT BusRoute.routeID,BusRoute.routeCode,BusRoute.direction,BusRoute.routeType,BusRoute.originationName,BusRoute.destinationName,BusRoute.vertices\n" +
            "            FROM BusRouteStation\n" +
            "            INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n" +
            "            WHERE BusRouteStation.stationCode = :stationCode")
    /**
     * Runs the same query as findRoutes(stationCode).
     */
    fun findRoutesSync(stationCode: Int): List<BusRoute>

    @Query("SELECT BusRouteStation.stationOrder,BusStation.stationCode ,BusStation.stationName ,BusStation.address , BusStation.latitude , BusStation.longitude\n" +
            "            FROM BusRouteStation\n" +
            "            INNER JOIN BusStation ON BusRouteStation.stationCode = BusStation.stationCode\n" +
            "            WHERE BusRouteStation.routeID = :routeID\n" +
            "            ORDER BY BusRouteStation.stationOrder")
    /**
     * Lists a route's stops by joining to BusStation and sorting on stationOrder; no route columns
     * are selected here.
     */
    fun findStationsByOrderId(routeID: Long): List<RouteStationModel>

    //sample : خلیج فارس <=> سرسبز
    @Query("SELECT BusRouteStation.stationOrder,BusRoute.routeCode,BusRoute.direction,BusRoute.originationName,BusRoute.destinationName,BusStation.stationCode ,BusStation.stationName ,BusStation.address , BusStation.latitude , BusStation.longitude\n" +
            "        FROM BusStation\n" +
            "        INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n" +
            "        INNER JOIN BusRouteStation ON BusRouteStation.stationCode = BusStation.stationCode\n" +
            "        WHERE BusStation.stationName LIKE :searchText\n" +
            "        OR BusStation.stationCode LIKE :stationCode")
    /**
     * Returns a row for each station-route pairing whose station name or code matches, so a
     * station on several routes appears once per route. The stationCode LIKE compares the integer
     * as text, so '12%' matches stations 12, 120 and 1234.
     */
    fun findStations(searchText: String, stationCode: String): List<RouteStationModel>

    //sample : 2012 <=> هفتم تیر
    @Query("SELECT BusRouteStation.stationOrder,BusRoute.routeCode,BusRoute.direction,BusRoute.originationName,BusRoute.destinationName,BusStation.stationCode ,BusStation.stationName ,BusStation.address , BusStation.latitude , BusStation.longitude\n" +
            "        FROM BusStation\n" +
            "        INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n" +
            "        INNER JOIN BusRouteStation ON BusRouteStation.stationCode = BusStation.stationCode\n" +
            "        WHERE BusStation.stationName LIKE :stationName\n" +
            "        OR BusStation.stationCode LIKE :stationCode\n" +
            "        OR RouteCode LIKE :routeCode")
    /**
     * Works like findStations with a third OR'd pattern on route code, so a row is returned when
     * any one of the three patterns matches. RouteCode resolves to BusRoute.routeCode.
     */
    fun find(stationName: String, stationCode: String,  routeCode: String): List<RouteStationModel>

    /**
     * Uses Room's default ABORT conflict strategy, so a duplicate key throws. Because Room runs
     * the list insert in one transaction, none of the list is kept.
     */
    @Insert
    fun insertAll(routes: List<BusRouteStation>)

    /**
     * Deletes by the entity's primary key; other field values are not compared.
     */
    @Delete
    fun delete(routeStation: BusRouteStation)

    /**
     * Clears all links without touching BusRoute or BusStation.
     */
    @Query("DELETE FROM BusRouteStation")
    fun deleteAll()
}
