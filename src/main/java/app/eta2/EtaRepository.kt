/*
 * Turns one-shot ETA network calls into repeating RxJava Flowables, either for a single route at a
 * station or for a set of known routes at a station. When a subscriber arrives, each public method
 * starts an Observable.interval timer, stores it in the shared subscriptions map under the
 * emitter's string key, runs one fetch at once and then gives the subscriber a Subscription whose
 * cancel disposes and removes that timer. The first fetch and every tick call a blocking execute()
 * and push matching records with onNext. A failed response or an exception disposes the timer,
 * removes the key and sends onError. The map is guarded by synchronized blocks because ticks run
 * on the interval's thread while cancellation comes from the subscriber side.
 */
package app.eta2

import app.di.SchedulerProvider
import app.map.model.StationType
import app.network.service.EtaApi
import com.zenravik.tehranbus.common.data.network.request.BusEtaRequest
import com.zenravik.tehranbus.common.data.network.request.SubwayEtaRequest
import com.zenravik.tehranbus.common.data.network.response.RouteStationData
import com.zenravik.tehranbus.common.model.StationModelWithRoutes
import com.zenravik.tehranbus.common.model.entity.Route
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Holds no state besides the timer map, so one instance can serve several subscribers at once,
 * each under its own emitter key.
 */
class EtaRepository(
    private val etaApi: EtaApi,
    private val scheduler: SchedulerProvider
) {
    /**
     * Keyed by emitter.toString(), so each emitter holds at most one entry; an existing entry is
     * disposed before it is replaced.
     */
    private val subscriptions: HashMap<String, Disposable> = HashMap<String, Disposable>()

    @JvmOverloads
    fun getStationEta(
        stationWithRoutes: StationModelWithRoutes,
        etaResponses: List<RouteStationData>,
        intervalSecond: Int = 30
    ): Flowable<RouteStationData> {
        // fromPublisher does no work until someone subscribes. subscribeOn puts the first fetch,
        // which blocks on the network, on the IO scheduler. The stream emits one item per matching
        // record per poll and never completes; it ends only through cancel or an error.
        return Flowable.fromPublisher<RouteStationData>(emitter@{ emitter ->
            subscribeStationEta(intervalSecond, stationWithRoutes, etaResponses, emitter)
        }).subscribeOn(scheduler.IOScheduler)
    }

    /**
     * Uses the same polling lifecycle as getStationEta, but each poll keeps only the records that
     * match this route's identifier, origin and destination.
     */
    @JvmOverloads
    fun getRouteEta(
        route: Route,
        stationCode: Int,
        stationType: StationType,
        intervalSecond: Int = 30
    ): Flowable<RouteStationData> {
        return Flowable.fromPublisher<RouteStationData>(emitter@{ emitter ->
            subscribeRouteEta(intervalSecond, stationType, stationCode, route, emitter)
        }).subscribeOn(scheduler.IOScheduler)
    }

    private fun subscribeRouteEta(
        intervalSecond: Int,
        stationType: StationType,
        stationCode: Int,
        route: Route,
        emitter: Subscriber<in RouteStationData>
    ) {
        // Calling getRouteEta's body again for the same emitter disposes the previous entry
        // before storing a new one.
        synchronized(subscriptions) {
        val currentSubscription = subscriptions [emitter.toString()]
        if (currentSubscription != null) {
            currentSubscription.dispose()
        }
        // The interval's first tick comes one full period after subscription, for example 30
        // seconds with the default. The direct fetch below supplies the first values. Ticks run on
        // the interval's default computation scheduler, so later blocking fetches run there too.
        subscriptions [emitter.toString()] = Observable.interval(intervalSecond.toLong(), TimeUnit.SECONDS).subscribe { counter: Long ->
            emitRouteEta(stationType, stationCode, route, emitter, counter)
        }
        }

        // This immediate fetch runs on the subscribing thread, before onSubscribe below. Its
        // cleanup lambda removes the timer that was just stored.
        fetchRouteEta(stationType, stationCode, route, emitter) disposed@{
            // On a failed fetch, this emitter's entry is disposed and the key is removed
            // before onError is sent.
            Timber.d("getEta disposed")
            synchronized(subscriptions) {
            val disposable = subscriptions [emitter.toString()]
            if (disposable != null) {
                disposable.dispose()
            }
            subscriptions.remove(emitter.toString())
            }
        }

        // Cancelling the emitter runs the same cleanup as a failed fetch; request ignores n.
        emitter.onSubscribe(object : Subscription {
            override fun cancel() {
                Timber.d("getEta disposed")
                synchronized(subscriptions) {
                val disposable = subscriptions [emitter.toString()]
                if (disposable != null) {
                    disposable.dispose()
                }
                subscriptions.remove(emitter.toString())
                }
            }
            // Demand is not tracked, so items go out on every tick however many the subscriber
            // requested.
            override fun request(n: Long) {
            }
        })
    }

    /**
     * Runs once per interval tick: it repeats the route fetch with the same cleanup on failure, so
     * an error on any tick stops later polling.
     */
    private fun emitRouteEta(
        stationType: StationType,
        stationCode: Int,
        route: Route,
        emitter: Subscriber<in RouteStationData>,
        counter: Long
    ) {
        Timber.d("getEta Interval triggered")
        fetchRouteEta(
            stationType,
            stationCode,
            route,
            emitter
        ) disposed@{
            Timber.d("getEta disposed")
            synchronized(subscriptions) {
            val disposable = subscriptions[emitter.toString()]
            if (disposable != null) {
                disposable.dispose()
            }
            subscriptions.remove(emitter.toString())
            }
        }
    }

    /**
     * Follows the same timer, first-fetch and cancel sequence as subscribeRouteEta. The difference
     * is that each poll is matched against the caller's etaResponses rather than against a single
     * route.
     */
    private fun subscribeStationEta(
        intervalSecond: Int,
        stationWithRoutes: StationModelWithRoutes,
        etaResponses: List<RouteStationData>,
        emitter: Subscriber<in RouteStationData>
    ) {
        synchronized(subscriptions) {
        val currentSubscription = subscriptions [emitter.toString()]
        if (currentSubscription != null) {
            currentSubscription.dispose()
        }
        subscriptions.remove(emitter.toString())
        subscriptions[emitter.toString()] =
            Observable.interval(intervalSecond.toLong(), TimeUnit.SECONDS).subscribe { counter: Long ->
                emitStationEta(
                    stationWithRoutes,
                    etaResponses,
                    emitter,
                    counter
                )
            }
        }
        fetchStationEta(
            stationWithRoutes = stationWithRoutes,
            emitter = emitter,
            etaResponses = etaResponses
        ) disposed@{
            Timber.d("getEta disposed")
            synchronized(subscriptions) {
            val disposable = subscriptions [emitter.toString()]
            if (disposable != null) {
                disposable.dispose()
            }
            subscriptions.remove(emitter.toString())
            }
        }

        // Cancelling disposes and removes this emitter's timer, so no further ticks fetch for it.
        emitter.onSubscribe(object : Subscription {
            override fun cancel() {
                Timber.d("getEta disposed")
                synchronized(subscriptions) {
                val disposable = subscriptions [emitter.toString()]
                if (disposable != null) {
                    disposable.dispose()
                }

                subscriptions.remove(emitter.toString())
                }
            }

            override fun request(n: Long) {
            }
        })
    }
    
    /**
     * Runs once per interval tick: it refetches the whole station and merges the result with the
     * same etaResponses list every time.
     */
    private fun emitStationEta(
        stationWithRoutes: StationModelWithRoutes,
        etaResponses: List<RouteStationData>,
        emitter: Subscriber<in RouteStationData>,
        counter: Long
    ) {
        Timber.d("getEta Interval triggered")
        fetchStationEta(
            stationWithRoutes, etaResponses,
            emitter
        ) disposed@{
            Timber.d("getEta disposed")
            synchronized(subscriptions) {
            val disposable = subscriptions[emitter.toString()]
            if (disposable != null) {
                disposable.dispose()
            }
            subscriptions.remove(emitter.toString())
            }
        }
    }

    /**
     * Picks the endpoint by stationType: bus stops get the code as a String, subway stations as an
     * Int. Bus records match on routeCodeString against route.routeCode, subway records on
     * routeIdString against route.routeID. Both also need origination and destination equal to the
     * route's trimmed names. Example: a route with routeCode 12 and originationName " A " matches
     * only records whose routeCodeString is "12" and whose origination is "A".
     */
    private fun fetchRouteEta(
        stationType: StationType,
        stationCode: Int,
        route: Route,
        emitter: Subscriber<in RouteStationData>,
        onDispose: () -> Unit
    ) {
        try {
            // Any other StationType subtype throws here, and the catch below turns that into
            // onError.
            val etaCall = when (stationType) {
                StationType.BusStationType.INSTANCE ->
                    etaApi.getBusStopEta(BusEtaRequest(stationCode.toString()))

                StationType.SubwayStationType.INSTANCE ->
                    etaApi.getSubwayStationEta(SubwayEtaRequest(stationCode))
                else -> throw NoWhenBranchMatchedException()
            }
            // execute() blocks the calling thread until the response arrives, which is why callers
            // run on the IO scheduler or on the interval's thread.
            val response = etaCall.execute()
            if (response.isSuccessful) {
                // A successful response with a null body throws at the not-null assertion, and the
                // catch reports it through onError. A route whose originationName or
                // destinationName is null fails the same way.
                response.body()!!
                    .forEach {
                        when (stationType) {
                            StationType.BusStationType.INSTANCE -> {
                                if (it.routeCodeString == route.routeCode.toString()) {
                                    if (it.origination == route.originationName!!.trim().toString()) {
                                        if (it.destination == route.destinationName!!.trim()
                                                .toString()
                                        ) {
                                            emitter.onNext(it)
                                        }
                                    }
                                }
                            }

                            StationType.SubwayStationType.INSTANCE -> {
                                if (it.routeIdString == route.routeID.toString()) {
                                    if (it.origination == route.originationName!!.trim().toString()) {
                                        if (it.destination == route.destinationName!!.trim()
                                                .toString()
                                        ) {
                                            emitter.onNext(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
            } else {
                // onDispose runs before onError, so the timer is already stopped before the
                // subscriber hears of the failure and no further tick fetches for that emitter.
                onDispose()
                // Any unsuccessful response ends the stream with its code in the message.
                emitter.onError(Throwable("Code: ${response.code()}"))
            } 
        } catch (ex: Exception) {
            // The inner try keeps an exception thrown by onDispose or onError from leaving this
            // method, including when it runs inside an interval tick.
            try {
                onDispose()
                emitter.onError(ex)
            } catch (ex: Exception) {
                // Errors while notifying the emitter are ignored.
            }
        }
    }

    /**
     * For each record in the response, looks through etaResponses for an equal entry of the same
     * subtype. Each match is emitted as the fresh record, but with its station name, coordinates,
     * direction and favorite flag taken from the caller's entry. Equality is the classes' equals,
     * so the fields that take part depend on those classes. A record equal to two entries is
     * emitted twice; a response of 3 records with one equal pair gives one onNext.
     */
    private fun fetchStationEta(
        stationWithRoutes: StationModelWithRoutes,
        etaResponses: List<RouteStationData>,
        emitter: Subscriber<in RouteStationData>,
        onDispose: () -> Unit
    ) {
        try {
            val etaCall = when (stationWithRoutes.station.stationType) {
                StationType.BusStationType.INSTANCE -> etaApi.getBusStopEta(
                    BusEtaRequest(
                        stationWithRoutes.station.stationCode.toString()
                    )
                )

                StationType.SubwayStationType.INSTANCE -> etaApi.getSubwayStationEta(
                    SubwayEtaRequest(
                        stationWithRoutes.station.stationCode
                    )
                )
                else -> throw NoWhenBranchMatchedException()
            }

            val response = etaCall.execute()

            if (response.isSuccessful) {
                response.body()!!
                    .forEach { routeStationResponse ->
                        etaResponses.forEach { etaResponse ->
                            when(etaResponse) {
                                is RouteStationData.BusRouteStationData -> {
                                    if (routeStationResponse is RouteStationData.BusRouteStationData) {
                                        if (etaResponse == routeStationResponse) {
                                            emitter.onNext(
                                                routeStationResponse.copy(
                                                    StationName = etaResponse.StationName,
                                                    latitude = etaResponse.latitude,
                                                    longitude = etaResponse.longitude,
                                                    Direction = etaResponse.Direction,
                                                    isFavorite = etaResponse.isFavorite
                                                )
                                            )
                                        }
                                    }
                                }

                                is RouteStationData.SubwayRouteStationData -> {
                                    if (routeStationResponse is RouteStationData.SubwayRouteStationData) {
                                        if (etaResponse == routeStationResponse) {
                                            // Subway matches also take RouteCode from the caller's
                                            // entry, which bus matches do not.
                                            emitter.onNext(
                                                routeStationResponse.copy(
                                                    StationName = etaResponse.StationName,
                                                    latitude = etaResponse.latitude,
                                                    longitude = etaResponse.longitude,
                                                    Direction = etaResponse.Direction,
                                                    isFavorite = etaResponse.isFavorite,
                                                    RouteCode = etaResponse.RouteCode
                                                )
                                            )
                                        }
                                    }
                                }

                                else -> {}
                            }
                        }
                    }
            } else {
                onDispose()
                // Unlike fetchRouteEta, this error carries an empty message and leaves out the
                // response code.
                emitter.onError(Throwable(""))
            }
        } catch (ex: Throwable) {
            try {
                onDispose()
                emitter.onError(ex)
            } catch (ex: Exception) {
                // Errors while notifying the emitter are ignored.
            }
        }
    }
}
