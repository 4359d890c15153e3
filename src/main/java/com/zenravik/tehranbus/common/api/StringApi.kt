/*
 * Fetches a single string with a GET to a fixed absolute URL, which overrides any base URL.
 */
package com.zenravik.tehranbus.common.api

import retrofit2.Call
import retrofit2.http.GET

interface StringApi {
    @GET("http://www.transit-service.example/ETAAPP/ANDROID") fun getDatabaseAddress(): Call<String>
}
