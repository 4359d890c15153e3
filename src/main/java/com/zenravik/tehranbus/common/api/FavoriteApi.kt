/*
 * Declares authorized Retrofit POST endpoints to add, list, delete and edit favorites. Each
 * returns a plain Call, so the caller chooses execute() or enqueue() and checks the response
 * status itself.
 */
package com.zenravik.tehranbus.common.api

import com.zenravik.tehranbus.common.data.network.request.AddFavoriteRequest
import com.zenravik.tehranbus.common.data.network.request.DeleteFavoriteRequest
import com.zenravik.tehranbus.common.data.network.request.EditFavoriteRequest
import com.zenravik.tehranbus.common.data.network.response.FavoriteResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface FavoriteApi {
    @POST("AddFavorite")
    fun addFavorite(@Header("Authorization") authorization: String, @Body body: AddFavoriteRequest): Call<FavoriteResponse>

    @POST("AllFavorites")
    fun allFavorites(@Header("Authorization") authorization: String): Call<List<FavoriteResponse>>

    /**
     * Delete and edit replies are typed Any, so callers get only the status and an untyped body
     * back.
     */
    @POST("DeleteFavorite")
    fun deleteFavorite(@Header("Authorization") authorization: String, @Body body: DeleteFavoriteRequest): Call<Any>

    @POST("EditFavorite")
    fun editFavorite(@Header("Authorization") authorization: String, @Body body: EditFavoriteRequest): Call<Any>
}
