/*
 * Blocks on the calling thread to fetch a single string from StringApi, and throws IOException
 * when the network fails.
 */
package com.zenravik.tehranbus.common.service

import com.zenravik.tehranbus.common.api.StringApi
import retrofit2.Response
import java.io.IOException

class StringResponseService(private val stringApi: StringApi) {

    @Throws(IOException::class)
    fun getDatabaseAddress(): Response<String>? {
        return stringApi.getDatabaseAddress().execute()
    }
}
