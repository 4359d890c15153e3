/*
 * Wraps ConfigApi.getAppUrl in a blocking call. fetchString returns the raw Retrofit response, so
 * callers check success and body and handle IOException.
 */
package app.eta2;

import retrofit2.Response;

import app.network.service.ConfigApi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class StringService {
    private final ConfigApi stringApi;

    public StringService(ConfigApi stringApi) {
        Intrinsics.checkNotNullParameter(stringApi, "stringApi");
        this.stringApi = stringApi;
    }

    public final Response<String> fetchString() throws IOException {
        return stringApi.getAppUrl().execute();
    }
}
