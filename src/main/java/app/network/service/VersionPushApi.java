/*
 * Declares Retrofit calls for the latest Android app version and for registering a
 * push-notification id. Unregistered users go through a tokenless endpoint, while
 * updatePushNotificationId sends the same request type with an Authorization header.
 */
package app.network.service;

import com.zenravik.tehranbus.common.data.network.request.UpdatePushnotificationIdRequest;
import com.zenravik.tehranbus.common.data.network.response.AppVersionResponse;

import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import io.reactivex.Single;

public interface VersionPushApi {
    /**
     * This is the only GET here, and it sends no body.
     */
    @GET("AndroidAppVersion")
    Single<Response<AppVersionResponse>> getAppVersion();

    @POST("AddNotRegisteredUserPushNotificationID")
    Single<Response<Object>> addNotRegisteredUserPushNotificationId(
            @Body UpdatePushnotificationIdRequest request
    );

    @POST("UpdatePushNotificationID")
    Single<Response<Object>> updatePushNotificationId(
            @Header("Authorization") String authToken,
            @Body UpdatePushnotificationIdRequest request
    );
}
