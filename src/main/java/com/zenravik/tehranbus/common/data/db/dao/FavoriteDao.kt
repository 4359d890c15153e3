/*
 * Room access to favorites, each identified by the combination of station code, route code,
 * direction and StationType. Reads come in pairs: an RxJava Single and a Sync variant that returns
 * plain values. Lookup and delete use the same four-field match.
 */
package com.zenravik.tehranbus.common.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.zenravik.tehranbus.common.model.entity.Favorite
import com.zenravik.tehranbus.common.utils.maphelper.StationType

import io.reactivex.Single

@Dao
interface FavoriteDao {

    @Query("SELECT * FROM Favorite")
    fun all(): Single<List<Favorite>>

    @Query("SELECT * FROM Favorite")
    fun allSync(): List<Favorite>

    /**
     * The Single fails with Room's EmptyResultSetException when no favorite matches, whereas
     * findSync returns null.
     */
    @Query("SELECT * FROM Favorite WHERE stationCode=:stationCode AND routeCode=:routeCode AND direction=:direction AND stationType=:stationType")
    fun find(stationCode: Int, routeCode: Int, direction: String, stationType: StationType): Single<Favorite>

    @Query("SELECT * FROM Favorite WHERE stationCode=:stationCode AND routeCode=:routeCode AND direction=:direction AND stationType=:stationType")
    fun findSync(stationCode: Int, routeCode: Int, direction: String, stationType: StationType): Favorite?

    @Query("DELETE FROM Favorite WHERE stationCode=:stationCode AND routeCode=:routeCode AND direction=:direction AND stationType=:stationType")
    fun delete(stationCode: Int, routeCode: Int, direction: String, stationType: StationType)

    @Query("DELETE FROM Favorite")
    fun deleteAll()

    @Insert
    fun insertAll(favorites: List<Favorite>)

    /**
     * Uses the default ABORT strategy, so inserting a row whose primary key already exists throws.
     */
    @Insert
    fun insert(favorite: Favorite)
}
