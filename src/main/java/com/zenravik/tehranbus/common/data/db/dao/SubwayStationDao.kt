/*
 * Declares the Room queries for the SubwayStation table. Most return Station.SubwayStation rows,
 * and find projects one row into a StationModel. Only all() is wrapped in an RxJava Maybe; the
 * other methods run synchronously on the calling thread.
 */
package com.zenravik.tehranbus.common.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.zenravik.tehranbus.common.model.StationModel
import com.zenravik.tehranbus.common.model.entity.Station

import io.reactivex.Maybe

/**
 * Models for accessing database in the SubwayStation table
 */

@Dao
interface SubwayStationDao {

    @Query("SELECT * FROM SubwayStation")
    fun all(): Maybe<List<Station.SubwayStation>>

    @Insert
    fun insertAll(susStations:List<Station.SubwayStation>)

    @Query("SELECT * FROM SubwayStation WHERE stationID=:stationID")
    fun findByStationId(stationID: Int): Station.SubwayStation?



    @Query("DELETE FROM SubwayStation")
    fun deleteAll()

    @Delete
    fun delete(subwayStation: Station.SubwayStation)

    @Query("SELECT COUNT(*) FROM SubwayStation")
    fun count() : Int

    /**
     * Latitude must lie strictly inside the box. When southwestLong exceeds northeastLong, the box
     * crosses the ±180 meridian, so bounds of 170 and -170 match 175 or -175. Equal longitudes
     * make the CASE null, so no rows come back.
     */
    @Query("SELECT * FROM SubwayStation WHERE latitude > :southwestLat AND latitude < :northeastLat " +
            "AND CASE WHEN :southwestLong < :northeastLong " +
            "THEN longitude > :southwestLong AND longitude < :northeastLong " +
            "WHEN :southwestLong > :northeastLong " +
            "THEN longitude > :southwestLong OR longitude < :northeastLong END")
    fun allInBox(northeastLat: Double, northeastLong: Double,
                 southwestLat: Double, southwestLong: Double): List<Station.SubwayStation>

    /**
     * LIKE matches only the patterns that callers pass in, so callers must add any wildcards. A
     * row is returned if either pattern matches.
     */
    @Query("SELECT * FROM SubwayStation\n" +
            "        WHERE SubwayStation.stationName LIKE :searchText\n"+
            "        OR SubwayStation.stationID LIKE :stationCode")
    fun findStations(searchText: String, stationCode: String): List<Station.SubwayStation>


    @Query("SELECT s.stationName as stationName,s.stationID as stationCode, s.latitude as latitude, s.longitude as longitude , 1 as stationType\n" +
            "        FROM SubwayStation s\n"+
            "        WHERE stationID=:stationID")
    fun find(stationID: Int): StationModel?
}
