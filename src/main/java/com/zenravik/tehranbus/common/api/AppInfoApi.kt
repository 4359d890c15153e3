package com.zenravik.tehranbus.common.api

import com.zenravik.tehranbus.common.data.network.request.UpdatePushnotificationIdRequest
import com.zenravik.tehranbus.common.data.network.response.AppVersionResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Every call returns Single<Response<...>>, so a non-2xx status still succeeds with the Response,
 * and callers must check isSuccessful. The Single errors only on transport or conversion failure.
 * Only updatePushNotificationId sends an Authorization header.
 */
interface AppInfoApi {

    /**
     * Gets version information of application
     *
     */
    @GET("AndroidAppVersion")
    fun androidAppVersion(): Single<Response<AppVersionResponse>>

    /**
     * sends unique id of pushnotification to server
     *
     * @param body                  pushnotification id request
     */
    @POST("AddNotRegisteredUserPushNotificationID")
    fun sendNotRegistredPushNotificationId(@Body body: UpdatePushnotificationIdRequest): Single<Response<Any>>

    /**
     * updates unique id of pushnotification of an authorized user
     *
     * @param authorization         value of the Authorization header
     * @param body                  pushnotification id request
     */
    @POST("UpdatePushNotificationID")
    fun updatePushNotificationId(
        @Header("Authorization") authorization: String,
        @Body body: UpdatePushnotificationIdRequest
    ): Single<Response<Any>>
}
