package app.network.service;

import retrofit2.Call;

import retrofit2.http.GET;

/**
 * Reads a plain-text resource from a fixed absolute address.
 */
public interface ConfigApi {
    @GET("http://www.busapp.example/ETAAPP/ANDROID")
    Call<String> getAppUrl();
}
