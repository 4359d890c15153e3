/*
 * Fetches a URL's content through a blocking Retrofit call and returns the raw response. execute()
 * throws IOException on network failure, so callers must stay off the main thread.
 */
package app.eta2;

import app.network.service.RemoteContentApi;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class FileDownloader {
    private final RemoteContentApi downloadFileApi;

    public FileDownloader(RemoteContentApi downloadFileApi) {
        this.downloadFileApi = downloadFileApi;
    }

    public final Response<ResponseBody> downloadFile(String url) throws IOException {
        return this.downloadFileApi.fetchUrlContent(url).execute();
    }
}
