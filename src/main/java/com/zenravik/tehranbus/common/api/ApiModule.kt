/*
 * Registers each Retrofit service interface as a Koin singleton, creating it from a Retrofit
 * instance fetched by name. Those named instances must be defined in Koin before any of these
 * services is requested.
 */
package com.zenravik.tehranbus.common.api

import org.koin.dsl.module.module
import retrofit2.Retrofit

val apiModule = module {
    // StringApi is the only service built from the Retrofit named "String".
    single<StringApi> { get<Retrofit>("String").create(StringApi::class.java) }
    // Every other interface here uses the instance named "Json".
    single<DownloadFileApi> { get<Retrofit>("Json").create(DownloadFileApi::class.java) }
    single<AppInfoApi> { get<Retrofit>("Json").create(AppInfoApi::class.java) }
    single<AuthApi> { get<Retrofit>("Json").create(AuthApi::class.java) }
    single<BusRouteStationApi> { get<Retrofit>("Json").create(BusRouteStationApi::class.java) }
    single<EtaApi> { get<Retrofit>("Json").create(EtaApi::class.java) }
    single<FavoriteApi> { get<Retrofit>("Json").create(FavoriteApi::class.java) }
    single<SubwayRouteStationApi> { get<Retrofit>("Json").create(SubwayRouteStationApi::class.java) }
    single<StaticTimeApi> { get<Retrofit>("Json").create(StaticTimeApi::class.java) }
    single<MessageApi> { get<Retrofit>("Json").create(MessageApi::class.java) }
}
