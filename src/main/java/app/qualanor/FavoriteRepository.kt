package app.qualanor

import app.di.SchedulerProvider
import app.map.model.StationType
import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.model.entity.Favorite
import io.reactivex.Single

/**
 * The Single methods subscribe on the IO scheduler. The others run on the calling thread.
 */
class FavoriteRepository(private val dataAccess: DataAccess,
                         private val scheduler: SchedulerProvider) {

    fun getFavorites(): Single<List<Favorite>> {
        return dataAccess.favoriteDao().observeAll().subscribeOn(scheduler.IOScheduler)
    }

    fun getAll(): List<Favorite> {
        return dataAccess.favoriteDao().getAll()
    }

    fun observe(stationCode: Int, routeCode: Int, direction: String, stationType: StationType): Single<Favorite> {
        return dataAccess.favoriteDao().observeFavorite(stationCode, routeCode, direction, stationType).subscribeOn(scheduler.IOScheduler)
    }

    fun find(stationCode: Int, routeCode: Int, direction: String, stationType: StationType): Favorite? {
        return dataAccess.favoriteDao().findFavorite(stationCode, routeCode, direction, stationType)
    }

    /**
     * Inserts only when no favorite matches all four key fields. An existing one keeps its nickname
     * and serverId. Returns true even when nothing was inserted.
     */
    fun save(stationCode: Int, routeCode: Int, nickName: String, direction: String, stationType: StationType, serverId: Long?): Boolean {
        val current = dataAccess.favoriteDao().findFavorite(stationCode, routeCode, direction, stationType)
        if (current == null) {
            dataAccess.favoriteDao().insertFavorite(Favorite(serverId = serverId,
                    stationCode = stationCode,
                    routeCode = routeCode,
                    nickName = nickName,
                    direction = direction,
                    stationType = stationType))
        }
        return true
    }

    /**
     * Returns true whether or not a row matched.
     */
    fun delete(stationCode: Int, routeCode: Int, direction: String, stationType: StationType): Boolean {
        dataAccess.favoriteDao().deleteFavorite(stationCode, routeCode, direction, stationType)
        return true
    }
}
