/*
 * Tells Koin how to build the dashboard's MainPresenter from eight dependencies already registered
 * in the container.
 */
package com.zenravik.tehranbus.dashboard

import com.zenravik.tehranbus.common.data.prefs.SharedModel
import com.zenravik.tehranbus.common.repository.RouteStationRepository
import com.zenravik.tehranbus.common.service.AuthService
import com.zenravik.tehranbus.common.service.EtaService
import com.zenravik.tehranbus.common.service.FavoriteService
import com.zenravik.tehranbus.common.service.MessageService
import com.patloew.rxlocation.RxLocation
import org.koin.dsl.module.module

val mainModule = module {
    // A factory gives each request a new MainPresenter instead of one shared instance.
    factory {
        // The scheduler is looked up by the name "MainScheduler" rather than by type.
        MainPresenter(
            get<RouteStationRepository>(),
            get<FavoriteService>(),
            get<AuthService>(),
            get<EtaService>(),
            get<MessageService>(),
            get("MainScheduler"),
            get<RxLocation>(),
            get<SharedModel>()
        )
    }
}
