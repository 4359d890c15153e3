/*
 * Tells Koin how to build IntroPresenter from seven dependencies held in the container, covering
 * database download, last-update data, bus and subway route stations and syncing.
 */
package com.zenravik.tehranbus.intro

import com.zenravik.tehranbus.common.data.db.DownloadAndMigrateDb
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import com.zenravik.tehranbus.common.manager.SyncDataManager
import com.zenravik.tehranbus.common.repository.LastUpdateRepository
import com.zenravik.tehranbus.common.service.BusRouteStationService
import com.zenravik.tehranbus.common.service.SubwayRouteStationService
import org.koin.dsl.module.module

val introModule = module {
    factory {
        // Arguments are positional, and the scheduler comes from the "MainScheduler" named
        // definition; factory yields a new presenter per request.
        IntroPresenter(
            get<DownloadAndMigrateDb>(),
            get<LastUpdateRepository>(),
            get<BusRouteStationService>(),
            get<SubwayRouteStationService>(),
            get("MainScheduler"),
            get<SyncDataManager>(),
            get<SharedModel>()
        )
    }
}
