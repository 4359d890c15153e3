/*
 * Room access to the BusStation table: map-window lookups by a latitude/longitude box, lookup by
 * station code, text search, bulk insert and deletes. Only all() is reactive, a Maybe that emits
 * the full list; the rest run synchronously. deleteNotLinkedStations ties this table to
 * BusRouteStation by removing the stations no route links to.
 */
package com.zenravik.tehranbus.common.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.zenravik.tehranbus.common.model.StationModel
import com.zenravik.tehranbus.common.model.entity.Station.BusStation

import io.reactivex.Maybe

@Dao
interface BusStationDao {

    @Query("SELECT * FROM BusStation")
    fun all(): Maybe<List<BusStation>>

    // the second CASE branch covers boxes that wrap around the antimeridian
    @Query("SELECT * FROM BusStation\n" +
            "            WHERE latitude > :southwestLat AND latitude < :northeastLat\n" +
            "            AND CASE\n" +
            "            WHEN :southwestLong < :northeastLong THEN longitude > :southwestLong AND longitude < :northeastLong\n" +
            "            WHEN :southwestLong > :northeastLong THEN longitude > :southwestLong OR longitude < :northeastLong\n" +
            "            END")
    /**
     * The bounds are strict, so a station lying exactly on an edge is left out. When the two
     * longitudes are equal, neither WHEN applies, the CASE yields NULL and no rows come back.
     * Example: with southwest 51.3 and northeast 51.5, only longitudes strictly between the two
     * are kept.
     */
    fun allInBox(northeastLat: Double, northeastLong: Double, southwestLat: Double, southwestLong: Double): List<BusStation>

    @Query("SELECT COUNT(*) FROM BusStation")
    fun count(): Int

    /**
     * Returns null when no station has the code.
     */
    @Query("SELECT * FROM BusStation WHERE stationCode=:stationCode")
    fun findByStationCode(stationCode: Int): BusStation?

    @Query("DELETE FROM BusStation WHERE stationCode IN(:stationCodes)")
    fun deleteSameCode(stationCodes: List<Int>)

    @Insert
    fun insertAll(busStations: List<BusStation>)

    @Delete
    fun delete(busStation: BusStation)

    @Query("DELETE FROM BusStation")
    fun deleteAll()

    /**
     * Keeps only the stations that some BusRouteStation row references, so it removes stations
     * left without routes after link rows are deleted or replaced.
     */
    @Query("DELETE FROM BusStation WHERE stationCode not in (SELECT stationCode from BusRouteStation group by stationCode)")
    fun deleteNotLinkedStations()

    @Query("SELECT s.stationName as stationName,s.stationCode as stationCode, s.latitude as latitude, s.longitude as longitude , 0 as stationType\n" +
            "        FROM BusStation s\n" +
            "        WHERE s.stationCode=:stationCode\n" +
            "        ")
    /**
     * Projects into StationModel with stationType fixed at 0; returns null when the code is
     * absent.
     */
    fun find(stationCode: Int): StationModel?

    @Query("SELECT * FROM BusStation WHERE stationName LIKE :searchText OR stationCode LIKE :stationCode")
    fun findStations(searchText: String, stationCode: String): List<BusStation>

}
