package com.zenravik.tehranbus.common.repository

import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.model.entity.Favorite
import com.zenravik.tehranbus.common.utils.maphelper.StationType
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * The Single methods subscribe on ioScheduler. The Sync variants run on the calling thread.
 */
class FavoriteRepository(private val dataAccess: DataAccess,
                         private val ioScheduler: Scheduler) {

    fun getFavorites(): Single<List<Favorite>> {
        return dataAccess.favorites().all().subscribeOn(ioScheduler)
    }

    fun getFavoritesSync(): List<Favorite> {
        return dataAccess.favorites().allSync()
    }

    fun getFavorite(stationCode: Int, routeCode: Int, direction: String, stationType: StationType): Single<Favorite> {
        return dataAccess.favorites().find(stationCode, routeCode, direction, stationType).subscribeOn(ioScheduler)
    }

    fun get(stationCode: Int, routeCode: Int, direction: String, stationType: StationType): Favorite? {
        return dataAccess.favorites().findSync(stationCode, routeCode, direction, stationType)
    }

    /**
     * Inserts only when no favorite matches all four key fields. An existing one keeps its label
     * and serverId. Direction is stored in startDate. Returns true even when nothing was inserted.
     */
    fun add(stationCode: Int, routeCode: Int, nickName: String, direction: String, stationType: StationType, serverId: Long? = null): Boolean {
        val current = dataAccess.favorites().findSync(stationCode, routeCode, direction, stationType)
        if (current == null) {
            dataAccess.favorites().insert(Favorite(serverId = serverId,
                    stationCode = stationCode,
                    routeCode = routeCode,
                    label = nickName,
                    startDate = direction,
                    stationType = stationType))
        }
        return true
    }

    /**
     * Returns true whether or not a row matched.
     */
    fun delete(stationCode: Int, routeCode: Int, direction: String, stationType: StationType): Boolean {
        dataAccess.favorites().delete(stationCode, routeCode, direction, stationType)
        return true
    }
}
