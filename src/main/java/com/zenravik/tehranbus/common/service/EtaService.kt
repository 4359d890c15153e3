/*
 * Polls a transit ETA endpoint on a fixed interval and pushes matching arrival entries to a
 * reactive subscriber. Each getEta overload builds a Flowable whose publisher lambda first
 * disposes any earlier timer for the same subscriber. It then starts an interval timer that
 * repeats the request, fires one request at once, and hands the subscriber a Subscription whose
 * cancel stops the timer. Timers live in one shared map keyed by the subscriber's toString, and
 * every access is synchronized on that map. The requestEta helpers run a blocking call and filter
 * the returned list; on a failed response or exception they stop the timer before signalling
 * onError.
 */
package com.zenravik.tehranbus.common.service

import com.zenravik.tehranbus.common.api.EtaApi
import com.zenravik.tehranbus.common.data.network.request.BusEtaRequest
import com.zenravik.tehranbus.common.data.network.request.SubwayEtaRequest
import com.zenravik.tehranbus.common.data.network.response.RouteStationData
import com.zenravik.tehranbus.common.model.StationModelWithRoutes
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.utils.maphelper.StationType
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import timber.log.Timber
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * One instance can serve many subscribers at once, with one polling timer per subscriber key.
 */
class EtaService(private val etaApi: EtaApi, private val ioScheduler: Scheduler) {

    // Polling timers, keyed by the subscriber's string form
    private val timerDisposableMap = HashMap<String, Disposable>()

    /**
     * Removing and disposing under the lock means that if cancel and an error path race, only the
     * caller that gets the entry back disposes it; a missing key does nothing.
     */
    private fun disposeTimer(key: String) {
        synchronized(timerDisposableMap) { timerDisposableMap.remove(key)?.dispose() }
    }

    /**
     * Observable.interval first ticks only after a full interval, so the immediate call below
     * covers time zero. With the default of 30 seconds, requests run at 0, 30, 60 seconds and so
     * on.
     */
    fun getEta(
        route: Route,
        stationCode: Int,
        stationType: StationType,
        intervalSecond: Int = 30,
    ): Flowable<RouteStationData> {
        return Flowable.fromPublisher<RouteStationData> { s ->

            synchronized(timerDisposableMap) {
            // Replaces any timer already stored under this key, so a subscriber never has two
            // pollers running.
            timerDisposableMap[s.toString()]?.dispose()
            timerDisposableMap[s.toString()] = Observable.interval(intervalSecond.toLong(), TimeUnit.SECONDS)
                .subscribe {
                    Timber.d("getEta Interval triggered")
                    requestEta(
                        stationType = stationType,
                        stationCode = stationCode,
                        route = route,
                        subscriber = s,
                        onError = {
                            Timber.d("getEta disposed")
                            disposeTimer(s.toString())
                        }
                    )
                }
            }
            // Runs on the ioScheduler thread through subscribeOn below, while the repeated calls
            // run on the thread that delivers the interval ticks.
            requestEta(
                stationType = stationType,
                stationCode = stationCode,
                route = route,
                subscriber = s,
                onError = {
                    Timber.d("getEta disposed")
                    disposeTimer(s.toString())
                }
            )
            s.onSubscribe(object : Subscription {
                // Demand is ignored, and items are pushed whether or not they were requested.
                override fun request(l: Long) {}

                // Only stops future ticks; a request already running still completes.
                override fun cancel() {
                    Timber.d("getEta disposed")
                    disposeTimer(s.toString())
                }
            })

        }.subscribeOn(ioScheduler)
    }


    /**
     * Picks the endpoint by station type, executes it synchronously on the calling thread, and
     * emits only the entries for the given route. A tick with no match emits nothing and does not
     * complete the stream.
     */
    private fun requestEta(
        stationType: StationType,
        stationCode: Int,
        route: Route,
        subscriber: Subscriber<in RouteStationData>,
        onError: () -> Unit = {}
    ) {
        try {
            val request = when (stationType) {
                StationType.Bus -> {
                    // The bus request takes the station code as a string, while the subway request
                    // takes it as an Int.
                    etaApi.getETA(BusEtaRequest(stationCode.toString()))
                }
                StationType.Subway -> {
                    etaApi.getSubwayETA(SubwayEtaRequest(stationCode))
                }
            }
            val model = request.execute()

            if (model.isSuccessful) {
                // A successful response with a null body throws here, which the catch below turns
                // into an error that stops polling.
                for (routeStationData in model.body()!!) {
                    // Only the route's names are trimmed before the comparison; the server strings
                    // are compared as they are. A null originationName or destinationName throws
                    // and ends the stream.
                    if (stationType == StationType.Bus && routeStationData.routeCodeString == route.routeCode.toString() &&
                        routeStationData.origination == route.originationName!!.trim() &&
                        routeStationData.destination == route.destinationName!!.trim()
                    ) {

                        subscriber.onNext(routeStationData)
                        // Skips the subway check, which cannot match when the type is Bus.
                        continue

                    }
                    // Subway entries are matched on routeIdString against routeID, not on the
                    // route code.
                    if (stationType == StationType.Subway && routeStationData.routeIdString == route.routeID.toString() &&
                        routeStationData.origination == route.originationName!!.trim() &&
                        routeStationData.destination == route.destinationName!!.trim()
                    ) {
                        subscriber.onNext(routeStationData)
                    }

                }
            } else {
                // The timer is removed before downstream sees the error, so no further tick
                // reaches a terminated subscriber. A status 500, for example, yields the message
                // "Code: 500".
                onError()
                subscriber.onError(Throwable("Code: ${model.code()}"))
            }
        } catch (throwable: Exception) {
            // Swallows anything thrown by the cleanup or the subscriber's error handler, so it
            // never propagates back into the interval callback.
            try {
                onError()
                subscriber.onError(throwable)
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Refreshes a stored list of entries for one station. The station type comes from the station
     * itself rather than from a parameter.
     */
    fun getEta(
        stationWithRoutes: StationModelWithRoutes,
        etaResponses: List<RouteStationData>,
        intervalSecond: Int = 30
    ): Flowable<RouteStationData> {
        return Flowable.fromPublisher<RouteStationData> { s ->

            synchronized(timerDisposableMap) {
            timerDisposableMap[s.toString()]?.dispose()
            timerDisposableMap.remove(s.toString())
            timerDisposableMap[s.toString()] = Observable.interval(intervalSecond.toLong(), TimeUnit.SECONDS)
                .subscribe {
                    Timber.d("getEta Interval triggered")
                    requestEta(
                        stationWithRoutes = stationWithRoutes,
                        etaResponses = etaResponses,
                        event = s,
                        onError = {
                            Timber.d("getEta disposed")
                            disposeTimer(s.toString())
                        }
                    )
                }
            }
            requestEta(
                stationWithRoutes = stationWithRoutes,
                etaResponses = etaResponses,
                event = s,
                onError = {
                    Timber.d("getEta disposed")
                    disposeTimer(s.toString())
                }
            )
            s.onSubscribe(object : Subscription {
                override fun request(l: Long) {}

                override fun cancel() {
                    Timber.d("getEta disposed")
                    disposeTimer(s.toString())
                }
            })

        }.subscribeOn(ioScheduler)
    }


    /**
     * Compares every server entry with every stored entry and emits on each match found through
     * equals. A server entry equal to two stored entries is therefore emitted twice.
     */
    private fun requestEta(
        stationWithRoutes: StationModelWithRoutes,
        etaResponses: List<RouteStationData>,
        event: Subscriber<in RouteStationData>,
        onError: () -> Unit = {}
    ) {
        try {
            val stationType = stationWithRoutes.station.getStationType()
            val request = when (stationType) {
                StationType.Bus -> {
                    etaApi.getETA(
                        BusEtaRequest(
                            stationWithRoutes.station.stationCode.toString()
                        )
                    )
                }
                StationType.Subway -> {
                    etaApi.getSubwayETA(
                        SubwayEtaRequest(
                            stationWithRoutes.station.stationCode
                        )
                    )
                }
            }
            val model = request.execute()

            if (model.isSuccessful) {
                for (serverEtaResponse in model.body()!!) {
                    for (localStoredEtaResponse in etaResponses) {
                        // Fresh server data, with the locally stored station details kept
                        if (localStoredEtaResponse is RouteStationData.BusRouteStationData) {
                            if (serverEtaResponse is RouteStationData.BusRouteStationData && localStoredEtaResponse == serverEtaResponse) {
                                // Keeps the server's arrival data but restores the station name,
                                // coordinates, direction and favorite flag from the stored copy.
                                val response = serverEtaResponse.copy(
                                    stationName = localStoredEtaResponse.stationName,
                                    latitude = localStoredEtaResponse.latitude,
                                    longitude = localStoredEtaResponse.longitude,
                                    direction = localStoredEtaResponse.direction,
                                    isFavorite_2 = localStoredEtaResponse.isFavorite_2)
                                event.onNext(response)
                            }
                        } else if (localStoredEtaResponse is RouteStationData.SubwayRouteStationData) {
                            if (serverEtaResponse is RouteStationData.SubwayRouteStationData && localStoredEtaResponse == serverEtaResponse) {
                                // Subway copies also take routeCode from the stored entry.
                                event.onNext(serverEtaResponse.copy(
                                    routeCode = localStoredEtaResponse.routeCode,
                                    stationName = localStoredEtaResponse.stationName,
                                    latitude = localStoredEtaResponse.latitude,
                                    longitude = localStoredEtaResponse.longitude,
                                    direction = localStoredEtaResponse.direction,
                                    isFavorite_2 = localStoredEtaResponse.isFavorite_2))
                            }
                        }
                    }
                }
            } else {
                onError()
                // Unlike the route-based overload, the error carries an empty message with no
                // status code.
                event.onError(Throwable(""))
            }
        } catch (throwable: Throwable) {
            // This catch takes any Throwable, while the other overload catches only Exception.
            try {
                onError()
                event.onError(throwable)
            } catch (e: Exception) {
            }
        }
    }
}
