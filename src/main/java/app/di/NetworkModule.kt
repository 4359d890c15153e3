/*
 * Koin definitions for the HTTP stack: one shared OkHttpClient.Builder whose interceptor sends
 * every request's address through serverUrl, two Retrofit instances on the same base URL that
 * differ only in their converter (Gson JSON or plain scalars), and one service per API interface
 * on top of them. Each Retrofit calls build() on the shared builder, so each gets its own client
 * with the same interceptor and timeouts.
 */
package app.di

import app.network.service.BusStopApi
import app.network.service.ConfigApi
import app.network.service.EtaApi
import app.network.service.FavoriteApi
import app.network.service.MessageApi
import app.network.service.RemoteContentApi
import app.network.service.SubwayRoutesApi
import app.network.service.TimeTableApi
import app.network.service.UserApi
import app.network.service.VersionPushApi
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

val networkModule = module {
    // The builder, not a built client, is the singleton; both Retrofit definitions build from it,
    // so a change here reaches both.
    single {
        OkHttpClient.Builder().apply {
            // Rebuilds each request with the same method and body, swapping only the URL, so the
            // base URL below can be redirected at run time without touching the Retrofit setup.
            addInterceptor {
                val request: Request = it.request()
                it.proceed(
                    request.newBuilder()
                        .url(serverUrl(request.url()))
                        .method(request.method(), request.body())
                        .build()
                )
            }
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(25, TimeUnit.SECONDS)
            writeTimeout(25, TimeUnit.SECONDS)
        }
    }
    // Cast to Converter.Factory so Koin registers it under that type, which is what the Json
    // Retrofit asks for; field names map to upper camel case, so busStopId is read from BusStopId,
    // and the date pattern has no zone or fraction part.
    single {
        GsonConverterFactory.create(
            GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create()
        ) as Converter.Factory
    }
    // Named qualifiers tell the two Retrofit singletons apart; each service picks one by name.
    single(named("Json")) {
        Retrofit.Builder()
            .baseUrl("https://api.transit.example/modsapi/api/PublicTransport/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(get<Converter.Factory>())
            .client(get<OkHttpClient.Builder>().build())
            .build()
    }
    single(named("String")) {
        Retrofit.Builder()
            .baseUrl("https://api.transit.example/modsapi/api/PublicTransport/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(get<OkHttpClient.Builder>().build())
            .build()
    }
    // Every service except ConfigApi uses the JSON instance.
    single { get<Retrofit>(named("Json")).create(BusStopApi::class.java) }
    single { get<Retrofit>(named("Json")).create(EtaApi::class.java) }
    single { get<Retrofit>(named("Json")).create(FavoriteApi::class.java) }
    single { get<Retrofit>(named("Json")).create(MessageApi::class.java) }
    single { get<Retrofit>(named("Json")).create(RemoteContentApi::class.java) }
    single { get<Retrofit>(named("Json")).create(SubwayRoutesApi::class.java) }
    single { get<Retrofit>(named("Json")).create(TimeTableApi::class.java) }
    single { get<Retrofit>(named("Json")).create(UserApi::class.java) }
    single { get<Retrofit>(named("Json")).create(VersionPushApi::class.java) }
    // The config answer is plain text, so it needs the scalars converter.
    single { get<Retrofit>(named("String")).create(ConfigApi::class.java) }
    single { SchedulerProvider() }
}

/**
 * The one server setting: when the Java system property server.url is set (for example
 * http://127.0.0.1:8765), every request goes to its scheme, host and port, keeping its own path and
 * query. Unset, the address given in the code is used.
 */
private fun serverUrl(url: HttpUrl): HttpUrl {
    // The property is read on every request, so setting it later still takes effect; a malformed
    // value makes HttpUrl.get throw, failing that request.
    val server = System.getProperty("server.url")?.let { HttpUrl.get(it) } ?: return url
    // server.port() is never empty: without an explicit port it gives 80 or 443 by scheme, so the
    // original request's port never carries over.
    return url.newBuilder()
        .scheme(server.scheme())
        .host(server.host())
        .port(server.port())
        .build()
}
