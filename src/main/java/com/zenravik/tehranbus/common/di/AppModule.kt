/*
 * Registers shared singletons in a Koin module: the main-thread and IO RxJava schedulers under
 * separate names, a location engine and RxLocation built from the Context, and a SyncDataManager
 * built from services resolved elsewhere in the graph.
 */
package com.zenravik.tehranbus.common.di

import android.content.Context

import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import com.zenravik.tehranbus.common.locationEngine.LocationEngine
import com.zenravik.tehranbus.common.manager.SyncDataManager
import com.zenravik.tehranbus.common.service.BusRouteStationService
import com.zenravik.tehranbus.common.service.FavoriteService
import com.zenravik.tehranbus.common.service.MessageService
import com.zenravik.tehranbus.common.service.SubwayRouteStationService

import com.patloew.rxlocation.RxLocation

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.koin.dsl.module.module

val appModule = module {
    // The cast makes both scheduler beans register under the Scheduler type, so only their names
    // tell them apart.
    bean(name = "MainScheduler") { AndroidSchedulers.mainThread() as Scheduler }
    bean(name = "IOScheduler") { Schedulers.io() as Scheduler }
    bean { LocationEngine(get<Context>()) }
    bean { SyncDataManager(get<SharedModel>(), get<BusRouteStationService>(), get<MessageService>(),
            get<SubwayRouteStationService>(), get<DataAccess>(), get<FavoriteService>()) }
    bean { RxLocation(get<Context>()) }
}
