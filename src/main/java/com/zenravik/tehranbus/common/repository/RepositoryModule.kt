/*
 * Registers five repositories as Koin singletons; each takes its other dependencies by type from
 * the container and is given the scheduler declared under the name "IOScheduler".
 */
package com.zenravik.tehranbus.common.repository

import org.koin.dsl.module.module

val repositoryModule = module {
    // RouteStationRepository
    single {
        RouteStationRepository(
                get(),
                get("IOScheduler")
        )
    }

    // FavoriteRepository
    single {
        FavoriteRepository(
                get(),
                get("IOScheduler")
        )
    }

    // MessageRepository
    single {
        MessageRepository(
                get(),
                get("IOScheduler")
        )
    }

    // StaticTimeRepository
    single {
        // Takes two unnamed dependencies, each resolved by its constructor parameter type, so each
        // needs a matching definition in a loaded module.
        StaticTimeRepository(
                get(),
                get(),
                get("IOScheduler")
        )
    }

    // LastUpdateRepository
    single {
        LastUpdateRepository(
                get(),
                get("IOScheduler")
        )
    }
}
