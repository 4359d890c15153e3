/*
 * Wraps the app-info endpoints as RxJava Singles that subscribe on the injected I/O scheduler. The
 * app version check passes straight through. Push-token registration picks its endpoint from the
 * login state held in AuthService: signed-in users go to the endpoint that takes the Basic auth
 * header, and everyone else goes to the one without it. Both requests carry the device id from
 * getUniqueID and the given token.
 */
package com.zenravik.tehranbus.common.service

import android.content.Context

import com.zenravik.tehranbus.common.api.AppInfoApi
import com.zenravik.tehranbus.common.data.network.request.UpdatePushnotificationIdRequest
import com.zenravik.tehranbus.common.data.network.response.AppVersionResponse
import com.zenravik.tehranbus.common.utils.getUniqueID

import io.reactivex.Scheduler
import io.reactivex.Single

import retrofit2.Response

class AppInfoService(
    private val authService: AuthService,
    private val appInfoApi: AppInfoApi,
    private val context: Context,
    private val ioScheduler: Scheduler
) {

    fun androidAppVersion(): Single<Response<AppVersionResponse>> {
        return appInfoApi
            .androidAppVersion()
            .subscribeOn(ioScheduler)
    }

    /**
     * The login check and the auth header are evaluated when this method is called, not when the
     * returned Single is subscribed, so a Single built before login keeps using the endpoint
     * without a header.
     */
    fun sendPushNotificationId(fcmToken: String): Single<Response<Any>> {
        return if (authService.isLoggedIn())
            appInfoApi
                .updatePushNotificationId(
                    authHeader = authService.getAuthHeader(),
                    requestBody = UpdatePushnotificationIdRequest(
                        macId = getUniqueID(context),
                        token = fcmToken
                    )
                )
                .subscribeOn(ioScheduler)
        else {
            appInfoApi
                .sendNotRegistredPushNotificationId(
                    requestBody = UpdatePushnotificationIdRequest(
                        macId = getUniqueID(context),
                        token = fcmToken
                    )
                )
                .subscribeOn(ioScheduler)
        }
    }

}
