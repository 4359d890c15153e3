/*
 * Runs phone-number sign-in and account calls, and keeps the session in SharedModel. The order
 * matters: verificationRequest saves the mobile number, and verifyCode reads it back. When
 * verifyCode succeeds it saves the token and user id, which isLoggedIn, getAuthHeader and
 * getUserId then read. Every network call returns a Single that subscribes on the injected I/O
 * scheduler.
 */
package com.zenravik.tehranbus.common.service

import android.content.Context
import android.os.Build
import android.util.Base64

import com.zenravik.tehranbus.common.api.AuthApi
import com.zenravik.tehranbus.common.data.network.request.EditUserInfoRequest
import com.zenravik.tehranbus.common.data.network.request.VerificationCodeRequest
import com.zenravik.tehranbus.common.data.network.request.VerificationRequest
import com.zenravik.tehranbus.common.data.network.response.UserInfoResponse
import com.zenravik.tehranbus.common.data.network.response.VerificationResponse
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import com.zenravik.tehranbus.common.utils.getPlayServicesVersionName
import com.zenravik.tehranbus.common.utils.getUniqueID

import io.reactivex.Scheduler
import io.reactivex.Single

import retrofit2.Response

class AuthService(
    private val authApi: AuthApi,
    private val sharedModel: SharedModel,
    private val ioScheduler: Scheduler,
    private val context: Context
) {

    /**
     * Sends the device's brand, model and SDK level along with the stored FCM key, and empty first
     * and last names. A null Play services version is sent as an empty string. The number is
     * stored for any Response the Single emits, including non-2xx ones, because doOnSuccess sees
     * the Response whatever its status code.
     */
    fun verificationRequest(mobileNumber: String): Single<Response<Any>> {
        return authApi
            .verificationRequest(
                VerificationRequest(
                    macId = getUniqueID(context),
                    mobile = mobileNumber,
                    brand = Build.BRAND,
                    model = Build.MODEL,
                    osVersion = Build.VERSION.SDK_INT.toString(),
                    soVersion = 404.toString(),
                    serviceVersion = getPlayServicesVersionName(context) ?: "",
                    fcmToken = sharedModel.fcmKey,
                    firstname = "",
                    lastname = ""
                )
            )
            .subscribeOn(ioScheduler)
            .doOnSuccess {
                sharedModel.mobileNumber = mobileNumber
            }
    }

    /**
     * Uses the mobile number stored by verificationRequest. On a 2xx response it saves the token
     * and ID, with null becoming an empty string, and clears lastSentFcmKey.
     */
    fun verifyCode(smsCode: String): Single<Response<VerificationResponse>> {
        return authApi
            .verificationCode(
                VerificationCodeRequest(
                    macId = getUniqueID(context),
                    mobile = sharedModel.mobileNumber,
                    vcode = smsCode
                )
            )
            .subscribeOn(ioScheduler)
            .doOnSuccess { response ->
                if (response.isSuccessful) {
                    sharedModel.token = response.body()!!.token ?: ""
                    sharedModel.userId = response.body()!!.ID ?: ""
                    sharedModel.lastSentFcmKey = ""
                }
            }
    }

    fun userInfo(): Single<Response<UserInfoResponse>> {
        return authApi
            .userInfo(getAuthHeader())
            .subscribeOn(ioScheduler)
    }

    fun editUserInfo(firstname: String, lastname: String): Single<Response<UserInfoResponse>> {
        return authApi
            .editUserInfo(
                authHeader = getAuthHeader(),
                requestBody = EditUserInfoRequest(
                    firstname = firstname,
                    lastname = lastname
                )
            )
            .subscribeOn(ioScheduler)
    }

    /**
     * Login is judged by the token alone, so the user id is not checked here.
     */
    fun isLoggedIn() = sharedModel.token.isNotEmpty()

    /**
     * For example, userId "42" and token "abc" give "PU-42:abc", which encodes to "Basic
     * UFUtNDI6YWJj". NO_WRAP keeps the encoded value free of line breaks so it can be used as a
     * single header value.
     */
    fun getAuthHeader(): String {
        val authHeader = "PU-${sharedModel.userId}:${sharedModel.token}"
        return "Basic " + Base64.encodeToString(authHeader.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Only the token is cleared. After logout, isLoggedIn returns false, but getUserId still
     * returns the previous id.
     */
    fun logout() {
        sharedModel.token = ""
    }

    fun getUserId() = sharedModel.userId

}
