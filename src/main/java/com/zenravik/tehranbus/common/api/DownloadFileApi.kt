/*
 * Fetches a file by full or relative URL as an unbuffered stream that the caller must read and
 * close.
 */
package com.zenravik.tehranbus.common.api

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadFileApi {
    @GET @Streaming fun getFile(@Url fileUrl: String): Call<ResponseBody>
}
