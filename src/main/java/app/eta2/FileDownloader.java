package app.eta2;

import app.network.b0_2;

import app.network.service.RemoteContentApi;

import java.io.IOException;

import x9.i0_2;

public final class FileDownloader {
    private final RemoteContentApi downloadFileApi;

    public FileDownloader(RemoteContentApi downloadFileApi) {
        this.downloadFileApi = downloadFileApi;
    }

    /**
     * Returns the response for the given url directly and passes any IOException to the caller.
     */
    public final b0_2<i0_2> downloadFile(String url) throws IOException {
        return this.downloadFileApi.fetchUrlContent(url).g();
    }
}
