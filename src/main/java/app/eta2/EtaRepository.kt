package app.eta2

import app.di.SchedulerProvider
import app.map.model.StationType
import app.network.service.EtaApi
import com.zenravik.tehranbus.common.data.network.request.BusEtaRequest
import com.zenravik.tehranbus.common.data.network.request.SubwayEtaRequest
import com.zenravik.tehranbus.common.data.network.response.RouteStationData
import com.zenravik.tehranbus.common.model.StationModelWithRoutes
import com.zenravik.tehranbus.common.model.entity.Route
import java.util.concurrent.TimeUnit

class EtaRepository(
    private val etaApi: EtaApi,
    private val scheduler: SchedulerProvider
) {
    /**
     * Keyed by emitter.toString(), so each emitter holds at most one entry; an existing entry gets
     * e() called before it is replaced.
     */
    private val subscriptions: HashMap<String, b8.b_2> = HashMap<String, b8.b_2>()

    fun getStationEta(
        stationWithRoutes: StationModelWithRoutes,
        etaResponses: List<RouteStationData>,
        intervalSecond: Int = 30
    ): x7.d_2<RouteStationData> {
        return x7.d_2.d<RouteStationData>(emitter@{ emitter ->
            subscribeStationEta(intervalSecond, stationWithRoutes, etaResponses, emitter)
        }).q(scheduler.IOScheduler)
    }

    fun getRouteEta(
        route: Route,
        stationCode: Int,
        stationType: StationType,
        intervalSecond: Int = 30
    ): x7.d_2<RouteStationData> {
        return x7.d_2.d<RouteStationData>(emitter@{ emitter ->
            subscribeRouteEta(intervalSecond, stationType, stationCode, route, emitter)
        }).q(scheduler.IOScheduler)
    }

    private fun subscribeRouteEta(
        intervalSecond: Int,
        stationType: StationType,
        stationCode: Int,
        route: Route,
        emitter: hb.b_2<in RouteStationData>
    ) {
        // Calling getRouteEta's body again for the same emitter calls e() on the previous entry
        // before storing a new one.
        val currentSubscription = subscriptions [emitter.toString()]
        if (currentSubscription != null) {
            currentSubscription.e()
        }
        // The callback re-fetches with the same arguments on each tick; the counter argument is
        // not used in the request.
        subscriptions [emitter.toString()] = x7.m_2.H(intervalSecond.toLong(), TimeUnit.SECONDS).R { counter: Long ->
            emitRouteEta(stationType, stationCode, route, emitter, counter)
        }

        // The first fetch runs here directly, without waiting for the first intervalSecond tick.
        fetchRouteEta(stationType, stationCode, route, emitter) disposed@{
            // On a failed fetch, e() is called on this emitter's entry and the key is removed
            // before onError is sent.
            ob.a_2.a("getEta disposed")
            val disposable = subscriptions [emitter.toString()]
            if (disposable != null) {
                disposable.e()
            }
            subscriptions.remove(emitter.toString())
        }

        // Cancelling the emitter runs the same cleanup as a failed fetch; h ignores n.
        emitter.f(object : hb.c_2 {
            override fun cancel() {
                ob.a_2.a("getEta disposed")
                val disposable = subscriptions [emitter.toString()]
                if (disposable != null) {
                    disposable.e()
                }
                subscriptions.remove(emitter.toString())
            }
            override fun h(n: Long) {
            }
        })
    }

    private fun emitRouteEta(
        stationType: StationType,
        stationCode: Int,
        route: Route,
        emitter: hb.b_2<in RouteStationData>,
        counter: Long
    ) {
        ob.a_2.a("getEta Interval triggered")
        fetchRouteEta(
            stationType,
            stationCode,
            route,
            emitter
        ) disposed@{
            ob.a_2.a("getEta disposed")
            val disposable = subscriptions[emitter.toString()]
            if (disposable != null) {
                disposable.e()
            }
            subscriptions.remove(emitter.toString())
        }
    }

    private fun subscribeStationEta(
        intervalSecond: Int,
        stationWithRoutes: StationModelWithRoutes,
        etaResponses: List<RouteStationData>,
        emitter: hb.b_2<in RouteStationData>
    ) {
        val currentSubscription = subscriptions [emitter.toString()]
        if (currentSubscription != null) {
            currentSubscription.e()
        }
        subscriptions.remove(emitter.toString())
        subscriptions[emitter.toString()] =
            x7.m_2.H(intervalSecond.toLong(), TimeUnit.SECONDS).R { counter: Long ->
                emitStationEta(
                    stationWithRoutes,
                    etaResponses,
                    emitter,
                    counter
                )
            }
        // As in subscribeRouteEta, the first fetch is made immediately.
        fetchStationEta(
            stationWithRoutes = stationWithRoutes,
            emitter = emitter,
            etaResponses = etaResponses
        ) disposed@{
            ob.a_2.a("getEta disposed")
            val disposable = subscriptions [emitter.toString()]
            if (disposable != null) {
                disposable.e()
            }
            subscriptions.remove(emitter.toString())
        }

        emitter.f(object : hb.c_2 {
            override fun cancel() {
                ob.a_2.a("getEta disposed")
                val disposable = subscriptions [emitter.toString()]
                if (disposable != null) {
                    disposable.e()
                }

                subscriptions.remove(emitter.toString())
            }

            override fun h(n: Long) {
            }
        })
    }
    
    private fun emitStationEta(
        stationWithRoutes: StationModelWithRoutes,
        etaResponses: List<RouteStationData>,
        emitter: hb.b_2<in RouteStationData>,
        counter: Long
    ) {
        ob.a_2.a("getEta Interval triggered")
        fetchStationEta(
            stationWithRoutes, etaResponses,
            emitter
        ) disposed@{
            ob.a_2.a("getEta disposed")
            val disposable = subscriptions[emitter.toString()]
            if (disposable != null) {
                disposable.e()
            }
            subscriptions.remove(emitter.toString())
        }
    }

    private fun fetchRouteEta(
        stationType: StationType,
        stationCode: Int,
        route: Route,
        emitter: hb.b_2<in RouteStationData>,
        onDispose: () -> Unit
    ) {
        try {
            // Bus requests take the station code as a string, subway requests as an Int.
            val etaCall = when (stationType) {
                StationType.BusStationType ->
                    etaApi.getBusStopEta(BusEtaRequest(stationCode.toString()))

                StationType.SubwayStationType ->
                    etaApi.getSubwayStationEta(SubwayEtaRequest(stationCode))
            }
            val response = etaCall.g()
            if (response.d()) {
                // A null body throws here; the catch below then runs onDispose and onError.
                response.a()!!
                    .forEach {
                        // A response item is emitted only if its route id and both end names match
                        // the given route.
                        when (stationType) {
                            StationType.BusStationType -> {
                                // Bus items match on routeCodeString, subway items on
                                // routeIdString.
                                if (it.routeCodeString == route.routeCode.toString()) {
                                    // Only the route's names are trimmed: the route name " Azadi "
                                    // matches the item name "Azadi" but not " Azadi". A null
                                    // originationName or destinationName throws and ends in
                                    // onError.
                                    if (it.origination == route.originationName!!.trim().toString()) {
                                        if (it.destination == route.destinationName!!.trim()
                                                .toString()
                                        ) {
                                            emitter.d(it)
                                        }
                                    }
                                }
                            }

                            StationType.SubwayStationType -> {
                                if (it.routeIdString == route.routeID.toString()) {
                                    if (it.origination == route.originationName!!.trim().toString()) {
                                        if (it.destination == route.destinationName!!.trim()
                                                .toString()
                                        ) {
                                            emitter.d(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
            } else {
                onDispose()
                // Any response where d() is false ends the stream with b() in the message.
                emitter.onError(Throwable("Code: ${response.b()}"))
            } 
        } catch (ex: Exception) {
            // Errors from onDispose or onError are swallowed so nothing escapes this method.
            try {
                onDispose()
                emitter.onError(ex)
            } catch (ex: Exception) {
                // Errors while notifying the emitter are ignored.
            }
        }
    }

    private fun fetchStationEta(
        stationWithRoutes: StationModelWithRoutes,
        etaResponses: List<RouteStationData>,
        emitter: hb.b_2<in RouteStationData>,
        onDispose: () -> Unit
    ) {
        try {
            val etaCall = when (stationWithRoutes.station.stationType) {
                StationType.BusStationType -> etaApi.getBusStopEta(
                    BusEtaRequest(
                        stationWithRoutes.station.stationCode.toString()
                    )
                )

                StationType.SubwayStationType -> etaApi.getSubwayStationEta(
                    SubwayEtaRequest(
                        stationWithRoutes.station.stationCode
                    )
                )
            }

            val response = etaCall.g()

            if (response.d()) {
                // Every response item is compared with every cached entry. One item equal to two
                // entries is emitted twice.
                response.a()!!
                    .forEach { routeStationResponse ->
                        etaResponses.forEach { etaResponse ->
                            when(etaResponse) {
                                is RouteStationData.BusRouteStationData -> {
                                    if (routeStationResponse is RouteStationData.BusRouteStationData) {
                                        // Only same-subclass pairs are compared; a bus entry never
                                        // matches a subway item.
                                        if (etaResponse == routeStationResponse) {
                                            // The emitted item keeps the response's other fields,
                                            // but takes station name, position, direction and
                                            // favourite flag from the cached entry.
                                            emitter.d(
                                                routeStationResponse.copy(
                                                    stationName = etaResponse.stationName,
                                                    latitude = etaResponse.latitude,
                                                    longitude = etaResponse.longitude,
                                                    direction = etaResponse.direction,
                                                    isFavorite = etaResponse.isFavorite
                                                )
                                            )
                                        }
                                    }
                                }

                                is RouteStationData.SubwayRouteStationData -> {
                                    if (routeStationResponse is RouteStationData.SubwayRouteStationData) {
                                        if (etaResponse == routeStationResponse) {
                                            // Subway items also take routeCode from the cached
                                            // entry.
                                            emitter.d(
                                                routeStationResponse.copy(
                                                    stationName = etaResponse.stationName,
                                                    latitude = etaResponse.latitude,
                                                    longitude = etaResponse.longitude,
                                                    direction = etaResponse.direction,
                                                    isFavorite = etaResponse.isFavorite,
                                                    routeCode = etaResponse.routeCode
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
            } else {
                onDispose()
                emitter.onError(Throwable(""))
            }
        } catch (ex: Throwable) {
            // This method catches Throwable, not only Exception as fetchRouteEta does, so Errors
            // also end in onError.
            try {
                onDispose()
                emitter.onError(ex)
            } catch (ex: Exception) {
                // Errors while notifying the emitter are ignored.
            }
        }
    }
}
