/*
 * Declares Retrofit POST endpoints for verification codes and user info. Each path resolves
 * against the base URL of the Retrofit instance that builds this interface. Each call returns a
 * Single of the raw Response, so HTTP error statuses arrive as values to check rather than as
 * errors.
 */
package com.zenravik.tehranbus.common.api

import com.zenravik.tehranbus.common.data.network.request.EditUserInfoRequest
import com.zenravik.tehranbus.common.data.network.request.VerificationCodeRequest
import com.zenravik.tehranbus.common.data.network.request.VerificationRequest
import com.zenravik.tehranbus.common.data.network.response.UserInfoResponse
import com.zenravik.tehranbus.common.data.network.response.VerificationResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthApi {
    /**
     * The Authorization value is sent verbatim as a header, so callers pass the complete header
     * string.
     */
    @POST("EditUserInfo")
    fun editUserInfo(@Header("Authorization") authorization: String, @Body body: EditUserInfoRequest): Single<Response<UserInfoResponse>>

    @POST("UserInfo")
    fun userInfo(@Header("Authorization") authorization: String): Single<Response<UserInfoResponse>>

    @POST("VerificationCode")
    fun verificationCode(@Body body: VerificationCodeRequest): Single<Response<VerificationResponse>>

    @POST("VerificationRequest")
    fun verificationRequest(@Body body: VerificationRequest): Single<Response<Any>>
}
