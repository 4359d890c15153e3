/*
 * Downloads an arbitrary URL; @Streaming leaves the body unbuffered, so the caller reads and
 * closes it.
 */
package app.network.service;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface RemoteContentApi {
    @Streaming
    @GET
    Call<ResponseBody> fetchUrlContent(@Url String url);
}
