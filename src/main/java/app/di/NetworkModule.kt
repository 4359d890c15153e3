package app.di

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val networkModule = module {
    single {
        OkHttpClient.Builder().apply {
            a {
                val request: Request = it.h()
                it.proceed(
                    request.g().
                    f(request.f(), request.a())
                        .b()
                )
            }
            c(10, TimeUnit.SECONDS)
            e(25, TimeUnit.SECONDS)
            f(25, TimeUnit.SECONDS)
        }
    }
    single {
        // Dates carry no zone or fractional seconds; UPPER_CAMEL_CASE maps field someName to JSON
        // key SomeName.
        GsonConverterFactory.create(
            GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .b()
        ) as Converter.Factory
    }
    // Both Retrofit instances share one base URL and are told apart by qualifier: Json uses the
    // Gson factory above, String a different converter factory.
    single(named("Json")) {
        Retrofit.Builder()
            .baseUrl("https://api.transit.example/modsapi/api/PublicTransport/")
            .a(jb.h_2.d())
            .addConverterFactory(get<Converter.Factory>())
            .client(get<OkHttpClient.Builder>().b())
            .e()
    }
    single(named("String")) {
        Retrofit.Builder()
            .baseUrl("https://api.transit.example/modsapi/api/PublicTransport/")
            .a(jb.h_2.d())
            .addConverterFactory(lb.k_2.f())
            .client(get<OkHttpClient.Builder>().b())
            .e()
    }
}
