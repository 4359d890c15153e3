/*
 * Adds, removes and reconciles a user's saved station favorites, keeping a local repository and,
 * for logged-in users, the server's list in step. The two public toggle overloads pull station
 * code, route code, direction and station type out of their inputs and pass them to one private
 * toggle. That toggle checks the repository and then calls either delete or add on the I/O
 * scheduler. For a logged-in user the server call runs first, and the local store changes only if
 * the server reports success. The sync method fetches the server list, compares it with the local
 * list, and copies each side's missing entries to the other.
 */
package com.zenravik.tehranbus.common.service

import com.zenravik.tehranbus.common.api.FavoriteApi
import com.zenravik.tehranbus.common.data.network.request.AddFavoriteRequest
import com.zenravik.tehranbus.common.data.network.request.DeleteFavoriteRequest
import com.zenravik.tehranbus.common.data.network.response.FavoriteResponse
import com.zenravik.tehranbus.common.data.network.response.RouteStationData
import com.zenravik.tehranbus.common.model.RouteStationModel
import com.zenravik.tehranbus.common.model.entity.Favorite
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.repository.FavoriteRepository
import com.zenravik.tehranbus.common.utils.maphelper.StationType
import io.reactivex.Scheduler
import io.reactivex.Single
import org.reactivestreams.Publisher
import java.io.IOException

/**
 * The repository, auth service and API are shared by toggle and sync, and their blocking calls all
 * run inside Singles subscribed on ioScheduler.
 */
class FavoriteService(private val favoriteRepository: FavoriteRepository
                      , private val authService: AuthService
                      , private val favoriteApi: FavoriteApi
                    , private val ioScheduler: Scheduler) {

    @Throws
    fun toggleFavorite(nickName: String, routeStationData: RouteStationData): Single<Boolean> {
        // The codes arrive as strings, so toInt() throws NumberFormatException on non-numeric text
        // right here on the caller's thread, before any Single exists, rather than through
        // onError.
        return toggleFavorite(routeStationData.stationCodeString.toInt(),
            routeStationData.routeCodeString.toInt(),
            nickName, routeStationData.directionn, routeStationData.stationType)
    }

    fun toggleFavorite(nickName: String, route: Route, routeStation: RouteStationModel, stationType: StationType): Single<Boolean> {
        // Each `!!` throws at once on the caller's thread if the route or station is missing that
        // field; the Single is never built in that case.
        return toggleFavorite(routeStation.stationCode!!,
                route.routeCode!!,
                nickName,
                route.direction!!,
                stationType)
    }

    @Throws
    private fun toggleFavorite(stationCode: Int, routeCode: Int, nickName: String, direction: String, stationType: StationType): Single<Boolean> {
        // The publisher emits exactly one value and then completes, which is what
        // Single.fromPublisher needs; anything thrown inside is passed to onError instead of
        // escaping.
        return Single.fromPublisher(Publisher<Boolean> {
            try {
                // If a local favorite matches all four keys it is deleted, otherwise it is added;
                // the emitted Boolean is whatever delete or add returned, so false means the
                // server refused the change.
                it.onNext((favoriteRepository.get(stationCode, routeCode, direction, stationType)?.run {
                    delete(routeCode, direction, stationCode, stationType)
                } ?: run {
                    add(routeCode, direction, stationCode, nickName, stationType)
                }))
                it.onComplete()
            } catch (e: Throwable) {
                it.onError(e)
            }
        }).subscribeOn(ioScheduler)
    }

    @Throws(IOException::class)
    private fun add(routeCode: Int, direction: String, stationCode: Int, nickName: String, stationType: StationType): Boolean {
        // A logged-in add goes to the server first, so the local row can keep the server's ID,
        // which delete later needs to remove it remotely.
        if(authService.isLoggedIn) {
            val addFavoriteRequest = AddFavoriteRequest(routeCode, direction, stationCode, nickName,
                if(stationType is StationType.Bus) 1 else 2)

            val favoriteResponse = favoriteApi
                .addFavorite(authService.getAuthHeader(), addFavoriteRequest)
                .execute()

            // A non-successful HTTP status returns false and stores nothing locally; an
            // IOException from execute() propagates up to the caller's onError.
            return if (favoriteResponse.isSuccessful) {
                val body = favoriteResponse.body()

                // The `!!` assumes a successful response always carries a body with an ID.
                favoriteRepository.add(stationCode, routeCode, nickName, direction, stationType, body!!.ID)
                true
            } else {
                false
            }
        }

        // When logged out, the favorite is saved locally with no server ID and the add always
        // counts as successful.
        favoriteRepository.add(stationCode, routeCode, nickName, direction, stationType)
        return true

    }

    @Throws(IOException::class)
    private fun delete(routeCode: Int, direction: String, stationCode: Int, stationType: StationType): Boolean {
        // The favorite is looked up again here to get its serverId, since the toggle only passes
        // the keys.
        val favorite = favoriteRepository.get(stationCode, routeCode, direction, stationType)

        // The server is only contacted when the user is logged in and the favorite has a server
        // ID; favorites saved while logged out have no ID and are removed locally only.
        if(favorite != null && authService.isLoggedIn && favorite.serverId != null) {
            val deleteResponse = favoriteApi.deleteFavorite(authService.getAuthHeader(),
                DeleteFavoriteRequest(favorite.serverId!!))
                .execute()

            // The local row is kept when the server rejects the delete, so both sides still hold
            // it and false is returned.
            return if(deleteResponse.isSuccessful){
                favoriteRepository.delete(stationCode, routeCode,  direction, stationType)
                true
            } else
                false
        } else {
            // This branch also runs when no favorite matched, and it returns true either way.
            favoriteRepository.delete(stationCode, routeCode,  direction, stationType)
           return true
        }


    }

    /**
     * A direct pass-through; unlike the toggles, it does not apply ioScheduler itself.
     */
    fun getFavorite(stationCode: Int, routeCode: Int, direction: String, stationType: StationType):
            Single<Favorite> {
       return favoriteRepository.getFavorite(stationCode, routeCode, direction, stationType)
    }

    /**
     * Emits false when logged out or when the server list request fails, and true once both
     * directions of the copy have run.
     */
    fun sync(): Single<Boolean> {
        return Single.fromPublisher(Publisher<Boolean> {
            try {
                if(authService.isLoggedIn) {
                    val favoritesResponse = favoriteApi.allFavorites(authService.getAuthHeader())
                        .execute()

                    if(favoritesResponse.isSuccessful){
                        val serverFavorites = favoritesResponse.body()
                        val localFavorites = favoriteRepository.getFavoritesSync()

                        val serverFavoritesToAdd = mutableListOf<FavoriteResponse>()
                        val localFavoritesToAdd = mutableListOf<Favorite>()

                        // A server favorite counts as present locally only if station code, route
                        // code, direction and the station type mapped through StationType.getType
                        // all match. For example, with server {A, B} and local {B, C}, A is queued
                        // for local insert.
                        serverFavorites!!.forEach { serverFavorite ->
                            var isExist = false

                            localFavorites.forEach { localFav ->
                                if(localFav.stationCode == serverFavorite.stationCode
                                    && localFav.routeCode == serverFavorite.routeCode
                                    && localFav.direction == serverFavorite.direction
                                    && localFav.stationType == StationType.getType(serverFavorite.stationType))
                                    isExist = true
                            }

                            if(!isExist)
                                serverFavoritesToAdd.add(serverFavorite)
                        }

                        // The same four-key comparison is run the other way round, so in the same
                        // example C is queued for upload. Both passes are nested loops, costing
                        // server size times local size comparisons each.
                        localFavorites.forEach { localFavorite ->
                            var isExist = false

                            serverFavorites.forEach  {  serverFavorite ->
                                if(localFavorite.stationCode == serverFavorite.stationCode
                                    && localFavorite.routeCode == serverFavorite.routeCode
                                    && localFavorite.direction == serverFavorite.direction
                                    && localFavorite.stationType == StationType.getType(serverFavorite.stationType))
                                    isExist = true
                            }

                            if(!isExist)
                                localFavoritesToAdd.add(localFavorite)
                        }


                        //add favorites to server
                        localFavoritesToAdd.forEach {
                            with(it){
                                // Each local-only favorite goes through add(), so while logged in
                                // it is posted to the server and stored with the returned ID; an
                                // empty nickname is sent as "-noName".
                                add(routeCode, direction, stationCode,
                                    if(it.nickName.isNotEmpty()) it.nickName else "-noName", stationType)
                            }
                        }

                        //add favorites to local
                        serverFavoritesToAdd.forEach {
                            with(it){
                                // Server-only favorites are stored locally together with their
                                // server ID.
                                favoriteRepository.add(stationCode, routeCode, nickName, direction, StationType.getType(stationType), ID)
                            }
                        }

                        // The Boolean results of the add calls above are not checked, so this
                        // emits true even if some uploads were refused.
                        it.onNext(true)
                        it.onComplete()
                    } else {
                        it.onNext(false)
                        it.onComplete()
                    }
                } else {
                    it.onNext(false)
                    it.onComplete()
                }
            } catch (e: Throwable) {
                it.onError(e)
            }
        }).subscribeOn(ioScheduler)
    }
}
