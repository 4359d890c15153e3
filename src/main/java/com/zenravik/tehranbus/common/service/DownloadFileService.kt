/*
 * Downloads the file at a given URL synchronously; execute blocks the calling thread and throws
 * IOException on network failure, so callers must stay off Android's main thread.
 */
package com.zenravik.tehranbus.common.service

import com.zenravik.tehranbus.common.api.DownloadFileApi

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Response

class DownloadFileService(
    private val downloadFileApi: DownloadFileApi
) {

    @Throws(IOException::class)
    fun getFile(url: String): Response<ResponseBody>? {
        return downloadFileApi
            .getFile(url)
            .execute()
    }

}
