/*
 * Registers with Koin how to build the route-station presenter from six repositories and services
 * plus one scheduler.
 */
package com.zenravik.tehranbus.routestation

import com.zenravik.tehranbus.common.repository.RouteStationRepository
import com.zenravik.tehranbus.common.repository.StaticTimeRepository
import com.zenravik.tehranbus.common.service.BusRouteStationService
import com.zenravik.tehranbus.common.service.EtaService
import com.zenravik.tehranbus.common.service.FavoriteService
import com.patloew.rxlocation.RxLocation

import io.reactivex.Scheduler

import org.koin.dsl.module.module

val routeStationModule = module {
    // A factory builds a new presenter on every injection instead of sharing one. The scheduler is
    // looked up by the name MainScheduler, so resolution fails unless a Scheduler is registered
    // under that name.
    factory { RouteStationPresenter(get<RouteStationRepository>(), get<FavoriteService>(), get<BusRouteStationService>(),
            get<StaticTimeRepository>(), get<RxLocation>(), get<EtaService>(), get<Scheduler>(name = "MainScheduler")) }
}
