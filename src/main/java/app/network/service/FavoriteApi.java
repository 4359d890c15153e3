/*
 * Declares Retrofit calls to list, add and delete a user's favorites; every method sends the given
 * token unchanged as the Authorization header.
 */
package app.network.service;

import com.zenravik.tehranbus.common.data.network.request.AddFavoriteRequest;
import com.zenravik.tehranbus.common.data.network.request.DeleteFavoriteRequest;
import com.zenravik.tehranbus.common.data.network.response.FavoriteResponse;

import retrofit2.Call;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface FavoriteApi {
    /**
     * The response body is typed Object, so callers can rely only on the status, not on a modeled
     * result.
     */
    @POST("DeleteFavorite")
    Call<Object> deleteFavorite(
            @Header("Authorization") String authToken,
            @Body DeleteFavoriteRequest request
    );

    @POST("AllFavorites")
    Call<List<FavoriteResponse>> getAllFavorites(@Header("Authorization") String authToken);

    @POST("AddFavorite")
    Call<FavoriteResponse> addFavorite(
            @Header("Authorization") String authToken,
            @Body AddFavoriteRequest request
    );
}
