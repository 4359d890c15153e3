/*
 * Serves timetables for bus and subway stations, keeping a local database copy in step with a
 * remote service. getStaticTimeTable reads stored rows for three day types. When normal-day rows
 * exist, it emits them and starts syncTimeTable; otherwise it fetches from the service, replaces
 * the stored rows and emits the fresh ones. syncTimeTable runs through async and skips the fetch
 * while the first stored normal row's validUntil is still ahead, unless forced. After a successful
 * rewrite it pushes the station and route codes into a shared subject that
 * observeStaticTimeUpdated hands out, so screens can reload.
 */
package com.zenravik.tehranbus.common.repository

import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.data.network.response.StaticTimeTableResponse
import com.zenravik.tehranbus.common.model.DayType
import com.zenravik.tehranbus.common.model.entity.StaticTime
import com.zenravik.tehranbus.common.service.StaticTimeService
import com.zenravik.tehranbus.common.utils.extention.async
import com.zenravik.tehranbus.common.utils.maphelper.StationType
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject
import java.util.Date
import retrofit2.Response

/**
 * ioScheduler only affects getStaticTimeTable; syncTimeTable gets its thread from async.
 */
class StaticTimeRepository constructor(
    private val dataAccess: DataAccess,
    private val staticTimeTableService: StaticTimeService,
    private val ioScheduler: Scheduler
) {

    /**
     * Receives one (stationCode, routeCode) pair after each background rewrite; a PublishSubject
     * keeps no history, so a subscriber sees only updates made after it subscribes.
     */
    private val staticTimeUpdatedSubject: PublishSubject<Pair<Int, Int>> = PublishSubject.create()

    // get static time table from database and sync it with server in background, if not exists get it from server
    fun getStaticTimeTable(
        stationCode: Int,
        routeCodeOrRouteId: Int,
        direction: String,
        stationType: StationType
    ): Flowable<Pair<DayType, List<StaticTime>>> {

        // The stream ends in one of three ways: three items in the order normal, half holiday,
        // holiday, then completion; a single DayType.NONE with an empty list, then completion; or
        // an error.
        return Flowable.fromPublisher<Pair<DayType, List<StaticTime>>> {
            try {

                val staticTimes =
                    dataAccess.staticTimeTable()
                        .find(stationCode, routeCodeOrRouteId, DayType.NORMAL.value)

                // Only the normal-day rows decide whether the cache is used; the half-holiday and
                // holiday lists are emitted as stored, even when empty.
                if (staticTimes.isNotEmpty()) {
                    val halfHolidayStaticTime = dataAccess.staticTimeTable()
                        .find(stationCode, routeCodeOrRouteId, DayType.HALF_HOLIDAY.value)
                    val holidayStaticTime = dataAccess.staticTimeTable()
                        .find(stationCode, routeCodeOrRouteId, DayType.HOLIDAY.value)
                    // The sync is started before emitting and returns at once. Any rows it
                    // replaces reach callers only through observeStaticTimeUpdated, because this
                    // stream completes right after the cached lists.
                    syncTimeTable(stationCode, routeCodeOrRouteId, direction, stationType)
                    it.onNext(DayType.NORMAL to staticTimes)
                    it.onNext(DayType.HALF_HOLIDAY to halfHolidayStaticTime)
                    it.onNext(DayType.HOLIDAY to holidayStaticTime)
                    it.onComplete()
                } else {
                    val response = when (stationType) {
                        StationType.Bus -> {
                            // For buses, the route station row for the given direction supplies
                            // the direction sent to the service; if that direction is null, the !!
                            // throws and the error goes to onError.
                            val routeStation = dataAccess.busRouteStations()
                                .findRouteByRouteCodeAndStationCode(
                                    routeCodeOrRouteId,
                                    direction,
                                    stationCode
                                )
                            staticTimeTableService.busStationStaticTimeTableSync(
                                routeCodeOrRouteId,
                                stationCode,
                                routeStation.direction!!
                            )
                        }
                        StationType.Subway -> {
                            staticTimeTableService.subwayStationStaticTimeTable(
                                stationCode,
                                routeCodeOrRouteId
                            )
                        }
                    }
                    // An unsuccessful HTTP status is not an error here: it yields DayType.NONE
                    // with an empty list.
                    if (response.isSuccessful) {
                        // A successful response with a null body throws at !! and is delivered
                        // through onError.
                        val body = response.body()!!
                        if (body.normal.isNotEmpty()) {
                            // Each row stores its position in the server list as its index and
                            // shares the response's validUntil; a normal list of three times gives
                            // indexes 0, 1 and 2.
                            val staticTimeTables = body.normal.mapIndexed { index, staticTime ->
                                StaticTime(
                                    0, staticTime.staticTime, stationCode, routeCodeOrRouteId,
                                    DayType.NORMAL.value, index, body.validUntil
                                )
                            }

                            val halfHolidayStaticTimes = body.halfHoliday
                                .mapIndexed { index, staticTime ->
                                    StaticTime(
                                        0, staticTime.staticTime, stationCode,
                                        routeCodeOrRouteId, DayType.HALF_HOLIDAY.value, index,
                                        body.validUntil
                                    )
                                }

                            val holidayStaticTimes = body.holiday
                                .mapIndexed { index, staticTime ->
                                    StaticTime(
                                        0, staticTime.staticTime, stationCode,
                                        routeCodeOrRouteId, DayType.HOLIDAY.value, index,
                                        body.validUntil
                                    )
                                }

                            // All stored rows for this station and route are removed first, so old
                            // and new rows of any day type never mix.
                            dataAccess.staticTimeTable()
                                .deleteAll(stationCode, routeCodeOrRouteId)
                            dataAccess.staticTimeTable().insertAll(staticTimeTables)
                            dataAccess.staticTimeTable().insertAll(halfHolidayStaticTimes)
                            dataAccess.staticTimeTable().insertAll(holidayStaticTimes)

                            it.onNext(DayType.NORMAL to staticTimeTables)
                            it.onNext(DayType.HALF_HOLIDAY to halfHolidayStaticTimes)
                            it.onNext(DayType.HOLIDAY to holidayStaticTimes)
                            it.onComplete()
                        } else {
                            it.onNext(DayType.NONE to emptyList())
                            it.onComplete()
                        }
                    } else {
                        it.onNext(DayType.NONE to emptyList())
                        it.onComplete()
                    }
                }

            } catch (ex: Throwable) {
                // Any failure, including the database lookups and the network call, ends the
                // stream with this error.
                it.onError(ex)
            }
        }
            .subscribeOn(ioScheduler)
    }

    /**
     * Fire-and-forget refresh that returns before any work is done. Passing forceSync as true
     * skips the freshness check and always calls the service.
     */
    fun syncTimeTable(
        stationCode: Int,
        routeCode: Int,
        direction: String,
        stationType: StationType,
        forceSync: Boolean = false
    ) {
        async {
            try {
                if (!forceSync) {
                    val staticTimes = dataAccess.staticTimeTable()
                        .find(stationCode, routeCode, DayType.NORMAL.value)
                    if (staticTimes.isNotEmpty()) {
                        val staticTime = staticTimes.first()
                        // validUntil is compared with the current epoch milliseconds; if it is,
                        // say, 5000 ms ahead of now, the sync stops here. Only the first row is
                        // checked because every row written from one response carries the same
                        // validUntil.
                        if (Date().time <= staticTime.validUntil) {
                            return@async
                        }
                    }
                }

                val response = when (stationType) {
                    StationType.Bus -> {
                        val routeStation =
                            dataAccess.busRouteStations()
                                .findRouteByRouteCodeAndStationCode(routeCode, direction, stationCode)
                        staticTimeTableService
                            .busStationStaticTimeTableSync(
                                routeCode, stationCode,
                                routeStation.direction!!
                            )
                    }
                    StationType.Subway -> {
                        staticTimeTableService.subwayStationStaticTimeTable(stationCode, routeCode)
                    }
                }
                if (response.isSuccessful) {
                    val body = response.body()
                    // Unlike getStaticTimeTable, a null body is tolerated here. An empty normal
                    // list leaves the stored rows untouched and sends no notification.
                    if (body != null && body.normal.isNotEmpty()) {
                        val staticTimeTables = body.normal.mapIndexed { index, staticTime ->
                            StaticTime(
                                0, staticTime.staticTime, stationCode, routeCode,
                                DayType.NORMAL.value, index, body.validUntil
                            )
                        }

                        val halfHolidayStaticTimes = body.halfHoliday
                            .mapIndexed { index, staticTime ->
                                StaticTime(
                                    0, staticTime.staticTime, stationCode, routeCode,
                                    DayType.HALF_HOLIDAY.value, index,
                                    body.validUntil
                                )
                            }

                        val holidayStaticTimes = body.holiday
                            .mapIndexed { index, staticTime ->
                                StaticTime(
                                    0, staticTime.staticTime, stationCode, routeCode,
                                    DayType.HOLIDAY.value, index,
                                    body.validUntil
                                )
                            }

                        dataAccess.staticTimeTable().deleteAll(stationCode, routeCode)
                        dataAccess.staticTimeTable().insertAll(staticTimeTables)
                        dataAccess.staticTimeTable().insertAll(halfHolidayStaticTimes)
                        dataAccess.staticTimeTable().insertAll(holidayStaticTimes)

                        // The notification is sent only after all three inserts have finished.
                        staticTimeUpdatedSubject.onNext(stationCode to routeCode)
                    }
                }
            } catch (ex: Throwable) {
                // background sync failures are ignored
            }
        }
    }

    /**
     * Every call returns the same subject, so all subscribers share one stream of (stationCode,
     * routeCode) updates.
     */
    fun observeStaticTimeUpdated(): PublishSubject<Pair<Int, Int>> {
        return staticTimeUpdatedSubject
    }

}
