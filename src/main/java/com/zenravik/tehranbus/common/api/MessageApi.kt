/*
 * Declares authorized Retrofit POST endpoints to send messages, check for unread ones, list
 * titles, fetch messages and mark them read. All but messageTitlesSync return a Single of the raw
 * Response, so callers check its status rather than relying on an error.
 */
package com.zenravik.tehranbus.common.api

import com.zenravik.tehranbus.common.data.network.request.AddMessageRequest
import com.zenravik.tehranbus.common.data.network.request.MessagesReadRequest
import com.zenravik.tehranbus.common.data.network.request.MessagesRequest
import com.zenravik.tehranbus.common.data.network.response.MessageTitle
import com.zenravik.tehranbus.common.data.network.response.UnreadMessageResponse
import com.zenravik.tehranbus.common.model.Message

import io.reactivex.Single

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface MessageApi {
    @POST("AddMessage")
    fun addMessage(@Header("Authorization") authorization: String, @Body body: AddMessageRequest): Single<Response<Any>>

    @POST("HasUnreadMessage")
    fun hasUnreadMessage(@Header("Authorization") authorization: String): Single<Response<UnreadMessageResponse>>

    @POST("MessageTitles")
    fun messageTitles(@Header("Authorization") authorization: String): Single<Response<List<MessageTitle>>>

    /**
     * Same path and header as messageTitles, but as a Call that runs synchronously with execute()
     * instead of through Rx.
     */
    @POST("MessageTitles")
    fun messageTitlesSync(@Header("Authorization") authorization: String): Call<List<MessageTitle>>

    @POST("Messages")
    fun messages(@Header("Authorization") authorization: String, @Body body: MessagesRequest): Single<Response<List<Message>>>

    /**
     * The reply is typed Any, so callers learn the outcome from the status alone.
     */
    @POST("MessagesRead")
    fun messagesRead(@Header("Authorization") authorization: String, @Body body: MessagesReadRequest): Single<Response<Any>>
}
