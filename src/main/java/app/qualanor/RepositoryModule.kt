package app.qualanor

import app.analytics.AnalyticsEventTracker
import app.callenor.CalleNorManager
import app.events.EventManager
import org.koin.dsl.module

/**
 * The repositories, the sync manager and the shared event bus and tracker, which no other
 * module defines. The services they use come from TimetableModules.
 */
val repositoryModule = module {
    single { StationRepository(get(), get()) }
    single { StaticTimeRepository(get(), get(), get()) }
    single { FavoriteRepository(get(), get()) }
    single { MessageRepository(get(), get()) }
    single { LastUpdateRepository(get(), get()) }
    single { CalleNorManager(get(), get(), get(), get(), get(), get()) }
    single { EventManager() }
    single { AnalyticsEventTracker() }
}
