/*
 * Room queries over SubwayRouteStation, which links subway routes to stations by stationID with a
 * stationOrder. It mirrors the bus link queries, but stations are keyed by stationID, which the
 * projections rename to stationCode so the rows fit RouteStationModel and RouteForStationModel.
 * Reads are synchronous except findRouteByRouteId, which returns an RxJava Maybe. Writes are bulk
 * insert, single delete, delete by route IDs and full clear.
 */
package com.zenravik.tehranbus.common.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.zenravik.tehranbus.common.model.RouteForStationModel
import com.zenravik.tehranbus.common.model.RouteStationModel
import com.zenravik.tehranbus.common.model.entity.Route.SubwayRoute
import com.zenravik.tehranbus.common.model.entity.SubwayRouteStation

import io.reactivex.Maybe

@Dao
interface SubwayRouteStationDao {

    @Query("SELECT * FROM SubwayRouteStation")
    fun all(): List<SubwayRouteStation>

    @Query("SELECT COUNT(*) FROM SubwayRouteStation")
    fun count(): Int

    /**
     * Removes every station link of the listed route IDs; an empty list matches nothing.
     */
    @Query("DELETE FROM SubwayRouteStation WHERE routeID IN(:routeIDs)")
    fun deleteByRouteId(routeIDs: List<Long>)

    @Query("SELECT SubwayRoute.routeID,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayRoute.vertices\n" +
            "            FROM SubwayRouteStation\n" +
            "            INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n" +
            "            WHERE SubwayRoute.routeID = :routeId\n" +
            "            LIMIT 1")
    /**
     * LIMIT 1 keeps one of the per-stop join rows. The Maybe completes empty when the route has no
     * SubwayRouteStation rows, even if the route exists.
     */
    fun findRouteByRouteId(routeId: Int): Maybe<SubwayRoute>

    @Query("SELECT SubwayRoute.routeID,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayRoute.vertices\n" +
            "            FROM SubwayRoute\n" +
            "            WHERE SubwayRoute.routeID = :routeID AND SubwayRoute.direction = :direction")
    /**
     * Filters SubwayRoute by route ID and direction without the link table, so a route without
     * stops is still found.
     */
    fun findRouteByRouteIdAndDirection(routeID: Int, direction: String): SubwayRoute

    @Query("SELECT SubwayRoute.routeID,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayRoute.vertices\n" +
            "            FROM SubwayRouteStation\n" +
            "            INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n" +
            "            WHERE SubwayRoute.routeCode = :routeCode AND SubwayRouteStation.stationID = :stationID AND SubwayRoute.direction = :direction")
    /**
     * Matches the route by routeCode and direction and requires a link row for stationID. Binding
     * is by name, so argument order need not follow the query.
     */
    fun findRouteByRouteIdAndStationId(routeCode: Int, direction: String, stationID: Int): SubwayRoute

    @Query("SELECT SubwayRoute.routeID,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayRoute.vertices\n" +
            "            FROM SubwayRouteStation\n" +
            "            INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n" +
            "            WHERE SubwayRouteStation.stationID = :stationID")
    /**
     * Returns one SubwayRoute per link row that carries this stationID.
     */
    fun findRoutes(stationID: Int): List<SubwayRoute>

    @Query("SELECT * FROM SubwayRoute\n" +
            "        WHERE SubwayRoute.originationName LIKE :searchText\n" +
            "        OR SubwayRoute.destinationName LIKE :searchText\n" +
            "        OR RouteCode LIKE :routeCode")
    /**
     * Patterns are used as given, so the caller supplies any % wildcards. RouteCode resolves to
     * SubwayRoute.routeCode because SQLite ignores case in column names.
     */
    fun findRoutes(searchText: String, routeCode: String): List<SubwayRoute>

    @Query("SELECT r.routeID,r.routeCode,r.direction,r.routeType,r.originationName,r.destinationName,r.vertices, :stationID as stationCode,0 as isBus, IFNULL(f.isFavorite,0) as isFavorite\n" +
            "            FROM SubwayRouteStation rs\n" +
            "            INNER JOIN SubwayRoute r ON rs.routeId = r.routeID\n" +
            "            LEFT JOIN Favorite f ON f.routeCode = r.routeCode AND f.stationCode = :stationID AND f.direction = r.direction\n" +
            "            WHERE rs.stationID = :stationID")
    /**
     * Returns one RouteForStationModel per route at the station, with isBus fixed at 0 and the
     * stationID echoed as stationCode. isFavorite comes from a matching Favorite row, or 0 via
     * IFNULL. The Favorite join matches route code, station and direction but not stationType.
     */
    fun findRoutesForStationSync(stationID: Int): List<RouteForStationModel>

    @Query("SELECT SubwayRoute.routeID,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayRoute.vertices\n" +
            "            FROM SubwayRouteStation\n" +
            "            INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n" +
            "            WHERE SubwayRouteStation.stationID = :stationID")
    /**
     * Runs the same query as findRoutes(stationID).
     */
    fun findRoutesSync(stationID: Int): List<SubwayRoute>

    @Query("SELECT SubwayRouteStation.stationOrder,SubwayStation.stationID as stationCode,SubwayStation.stationName , SubwayStation.latitude , SubwayStation.longitude\n" +
            "            FROM SubwayRouteStation\n" +
            "            INNER JOIN SubwayStation ON SubwayRouteStation.stationID = SubwayStation.stationID\n" +
            "            WHERE SubwayRouteStation.routeID = :routeID")
    /**
     * Lists a route's stops joined to SubwayStation. With no ORDER BY, the rows come in whatever
     * order SQLite picks, so stationOrder is the field to sort by.
     */
    fun findStationsByOrderId(routeID: Long): List<RouteStationModel>

    //sample : خلیج فارس <=> سرسبز
    @Query("SELECT SubwayRouteStation.stationOrder,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayStation.stationID as stationCode ,SubwayStation.stationName , SubwayStation.latitude , SubwayStation.longitude\n" +
            "        FROM SubwayStation\n" +
            "        INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n" +
            "        INNER JOIN SubwayRouteStation ON SubwayRouteStation.stationID = SubwayStation.stationID\n" +
            "        WHERE SubwayStation.stationName LIKE :searchText\n" +
            "        OR SubwayStation.stationID LIKE :stationCode")
    /**
     * Returns one row per station-route pairing whose station name or ID matches. The stationID
     * LIKE compares the number as text, so '3%' matches 3, 31 and 305.
     */
    fun findStations(searchText: String, stationCode: String): List<RouteStationModel>

    //sample : 2012 <=> هفتم تیر
    @Query("SELECT SubwayRouteStation.stationOrder,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayStation.stationID as stationCode ,SubwayStation.stationName , SubwayStation.latitude , SubwayStation.longitude\n" +
            "        FROM SubwayStation\n" +
            "        INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n" +
            "        INNER JOIN SubwayRouteStation ON SubwayRouteStation.stationID = SubwayStation.stationID\n" +
            "        WHERE SubwayStation.stationName LIKE :stationName\n" +
            "        OR SubwayStation.stationID LIKE :stationCode\n" +
            "        OR RouteCode LIKE :routeCode")
    /**
     * Adds an OR'd route code pattern, so a row is returned when any one of the three patterns
     * matches.
     */
    fun find(stationName: String, stationCode: String, routeCode: String): List<RouteStationModel>

    /**
     * Uses the default ABORT conflict strategy, so a duplicate key throws. Room's single
     * transaction then keeps none of the list.
     */
    @Insert
    fun insertAll(routes: List<SubwayRouteStation>)

    /**
     * Deletes the row whose primary key equals the entity's.
     */
    @Delete
    fun delete(routeStation: SubwayRouteStation)

    /**
     * Clears all subway links, leaving SubwayRoute and SubwayStation rows in place.
     */
    @Query("DELETE FROM SubwayRouteStation")
    fun deleteAll()
}
