/*
 * Registers the services as Koin singletons, each built on first request and then shared.
 * Constructor arguments are resolved from the container by type, except the scheduler, which is
 * looked up by the "IOScheduler" name.
 */
package com.zenravik.tehranbus.common.service

import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.module

val serviceModule = module {
    single {
        BusRouteStationService(get(), get(), get("IOScheduler"))
    }

    single {
        SubwayRouteStationService(get(), get(), get("IOScheduler"))
    }

    single {
        EtaService(get(), get("IOScheduler"))
    }

    single {
        StaticTimeService(get(), get("IOScheduler"))
    }

    // androidApplication() needs Koin to have been started with an Android context.
    single {
        AuthService(get(), get(), get("IOScheduler"), androidApplication())
    }

    single {
        FavoriteService(get(), get(), get(), get("IOScheduler"))
    }

    single {
        AppInfoService(get(), get(), androidApplication(), get("IOScheduler"))
    }

    single {
        MessageService(get(), get(), get(), get(), get("IOScheduler"))
    }

    // These last two get no scheduler argument.
    single{
        DownloadFileService(get())
    }

    single {
        StringResponseService(get())
    }
}
