/*
 * Declares Retrofit endpoints for the user account: reading and editing profile info with an
 * Authorization token, and two verification calls that send no token. Every method returns
 * Single<Response<...>>, so HTTP error statuses arrive as responses and only network failures
 * reach onError.
 */
package app.network.service;

import com.zenravik.tehranbus.common.data.network.request.EditUserInfoRequest;
import com.zenravik.tehranbus.common.data.network.request.VerificationCodeRequest;
import com.zenravik.tehranbus.common.data.network.request.VerificationRequest;
import com.zenravik.tehranbus.common.data.network.response.UserInfoResponse;
import com.zenravik.tehranbus.common.data.network.response.VerificationResponse;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import io.reactivex.Single;

public interface UserApi{
    @POST("UserInfo")
    Single<Response<UserInfoResponse>> getUserInfo(
            @Header("Authorization") String authToken
    );

    @POST("EditUserInfo")
    Single<Response<UserInfoResponse>> editUserInfo(
            @Header("Authorization") String authToken,
            @Body EditUserInfoRequest request
    );

    /**
     * Unlike the profile calls, neither verification call carries an Authorization header.
     */
    @POST("VerificationCode")
    Single<Response<VerificationResponse>> requestVerificationCode(
            @Body VerificationCodeRequest request
    );

    @POST("VerificationRequest")
    Single<Response<Object>> sendVerificationRequest(
            @Body VerificationRequest request
    );
}
