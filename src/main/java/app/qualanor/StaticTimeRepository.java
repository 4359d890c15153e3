/*
 * Supplies the stored bus and subway timetables of a station, route and direction, split by day
 * type, and keeps them current from a remote timetable service. getStaticTimes returns a Flowable
 * that runs on the IO scheduler. If cached rows exist, it emits them at once and starts a
 * background refresh; if not, it fetches, stores and emits the response itself. fetchStaticTimes
 * queues a StaticTimeRefreshTask, which reads this class's private fields through the static
 * accessors at the end and reports each completed store on the subject. Callers that want later
 * updates subscribe to getSubject and query again when their station and route ids arrive.
 */
package app.qualanor;

import app.di.SchedulerProvider;
import app.eta2.StaticTimeTableService;
import app.extension.AsyncExtensionsKt;
import app.map.model.StationType;

import com.zenravik.tehranbus.common.data.db.DataAccess;
import com.zenravik.tehranbus.common.data.network.response.StaticTimeTableResponse;
import com.zenravik.tehranbus.common.model.DayType;
import com.zenravik.tehranbus.common.model.entity.Route;
import com.zenravik.tehranbus.common.model.entity.StaticTime;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

import retrofit2.Response;

public final class StaticTimeRepository {
    /**
     * Database access that provides staticTimeDao and routeStationDao; shared with every refresh
     * task this repository starts.
     */
    private final DataAccess dataAccess;
    /**
     * Emits (stationId, routeId) after a refresh task stores new times; a PublishSubject keeps no
     * past values, so only current subscribers see an event. Stores made inside getStaticTimes
     * itself are not announced here.
     */
    private final PublishSubject<Pair<Integer, Integer>> subject;
    private final StaticTimeTableService staticTimeTableService;
    private final SchedulerProvider scheduler;

    public StaticTimeRepository(DataAccess dataAccess, StaticTimeTableService staticTimeTableService, SchedulerProvider scheduler) {
        Intrinsics.checkNotNullParameter(dataAccess, "dataAccess");
        Intrinsics.checkNotNullParameter(staticTimeTableService, "staticTimeTableService");
        Intrinsics.checkNotNullParameter(scheduler, "scheduler");
        this.dataAccess = dataAccess;
        this.staticTimeTableService = staticTimeTableService;
        this.scheduler = scheduler;
        PublishSubject<Pair<Integer, Integer>> create = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(create, "create()");
        this.subject = create;
    }

    /**
     * Emits NORMAL, HALF_HOLIDAY and HOLIDAY pairs in that order and then completes, or emits one
     * (NONE, empty list) pair when the service fails or returns no normal times. Any thrown
     * exception goes to onError. The work starts on subscription and repeats for each subscriber.
     */
    public final Flowable<Pair<DayType, List<StaticTime>>> getStaticTimes(int stationId, int routeId, String direction, StationType stationType) {
        Intrinsics.checkNotNullParameter(direction, "direction");
        Intrinsics.checkNotNullParameter(stationType, "stationType");
        Flowable<Pair<DayType, List<StaticTime>>> observeOn = Flowable.create((emitter) -> {
                    try {
                        // Any stored normal row counts as cached, whatever its validUntil; the
                        // expiry check is left to the refresh task.
                        List<StaticTime> cachedNormal = dataAccess.staticTimeDao().getSchedule(stationId, routeId, direction, DayType.NORMAL.getValue());
                        if (!cachedNormal.isEmpty()) {
                            // cached times are emitted right away and refreshed in the background
                            List<StaticTime> cachedHalfHoliday = dataAccess.staticTimeDao().getSchedule(stationId, routeId, direction, DayType.HALF_HOLIDAY.getValue());
                            List<StaticTime> cachedHoliday = dataAccess.staticTimeDao().getSchedule(stationId, routeId, direction, DayType.HOLIDAY.getValue());
                            // Passes force false, so the task skips the network while the first
                            // cached row is valid. The task runs asynchronously, so the cached
                            // lists below are emitted without waiting for it.
                            fetchStaticTimes(stationId, routeId, direction, stationType, false);
                            emitter.onNext(TuplesKt.to(DayType.NORMAL, cachedNormal));
                            emitter.onNext(TuplesKt.to(DayType.HALF_HOLIDAY, cachedHalfHoliday));
                            emitter.onNext(TuplesKt.to(DayType.HOLIDAY, cachedHoliday));
                            emitter.onComplete();
                            return;
                        }
                        Response<StaticTimeTableResponse> staticTimeTable;
                        if (Intrinsics.areEqual(stationType, StationType.BusStationType.INSTANCE)) {
                            // As in the refresh task, bus requests use the Route row's direction,
                            // and a null direction throws and ends in onError.
                            Route route = dataAccess.routeStationDao().findRouteByStationAndDirection(routeId, direction, stationId);
                            StaticTimeTableService staticTimeTableService = this.staticTimeTableService;
                            String direction2 = route.getDirection();
                            Intrinsics.checkNotNull(direction2);
                            staticTimeTable = staticTimeTableService.fetchBusStationTimeTable(routeId, stationId, direction2);
                        } else if (Intrinsics.areEqual(stationType, StationType.SubwayStationType.INSTANCE)) {
                            // Subway requests need no route lookup or direction.
                            staticTimeTable = this.staticTimeTableService.fetchSubwayStationTimeTable(stationId, routeId);
                        } else {
                            throw new NoWhenBranchMatchedException();
                        }
                        if (staticTimeTable.isSuccessful()) {
                            StaticTimeTableResponse staticTimeTableResponse = staticTimeTable.body();
                            Intrinsics.checkNotNull(staticTimeTableResponse);
                            StaticTimeTableResponse it = staticTimeTableResponse;
                            // An empty normal list gives (NONE, empty list) with nothing written,
                            // even if the other lists have entries.
                            if (!it.getNormal().isEmpty()) {
                                Iterable iterable = (Iterable) it.getNormal();
                                ArrayList<StaticTime> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                                int index = 0;
                                for (Object item : iterable) {
                                    int nextIndex = index + 1;
                                    // Throws only if the counter has passed Integer.MAX_VALUE and
                                    // turned negative.
                                    if (index < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                    }
                                    // Rows use the direction argument, not the Route row's
                                    // direction, and record each entry's position; for example,
                                    // the first normal entry gets position 0.
                                    destination.add(new StaticTime(0L, ((com.zenravik.tehranbus.common.data.network.response.StaticTime) item).getStaticTime(), stationId, routeId, direction, DayType.NORMAL.getValue(), index, it.getValidUntil()));
                                    index = nextIndex;
                                }
                                final List<StaticTime> normalTimes = destination;
                                iterable = (Iterable) it.getHalfHoliday();
                                destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                                index = 0;
                                for (Object item : iterable) {
                                    int nextIndex = index + 1;
                                    if (index < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                    }
                                    destination.add(new StaticTime(0L, ((com.zenravik.tehranbus.common.data.network.response.StaticTime) item).getStaticTime(), stationId, routeId, direction, DayType.HALF_HOLIDAY.getValue(), index, it.getValidUntil()));
                                    index = nextIndex;
                                }
                                final List<StaticTime> halfHolidayTimes = destination;
                                iterable = (Iterable) it.getHoliday();
                                destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                                index = 0;
                                for (Object item : iterable) {
                                    int nextIndex = index + 1;
                                    if (index < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                    }
                                    destination.add(new StaticTime(0L, ((com.zenravik.tehranbus.common.data.network.response.StaticTime) item).getStaticTime(), stationId, routeId, direction, DayType.HOLIDAY.getValue(), index, it.getValidUntil()));
                                    index = nextIndex;
                                }
                                final List<StaticTime> holidayTimes = destination;
                                // The delete runs first, so the three inserts replace the old rows
                                // for this station and route instead of duplicating them.
                                dataAccess.staticTimeDao().deleteByStationAndRoute(stationId, routeId);
                                dataAccess.staticTimeDao().insert(normalTimes);
                                dataAccess.staticTimeDao().insert(halfHolidayTimes);
                                dataAccess.staticTimeDao().insert(holidayTimes);
                                // Emits the lists built here, not rows read back from the
                                // database.
                                emitter.onNext(TuplesKt.to(DayType.NORMAL, normalTimes));
                                emitter.onNext(TuplesKt.to(DayType.HALF_HOLIDAY, halfHolidayTimes));
                                emitter.onNext(TuplesKt.to(DayType.HOLIDAY, holidayTimes));
                            } else {
                                emitter.onNext(TuplesKt.to(DayType.NONE, CollectionsKt.emptyList()));
                            }
                        } else {
                            // A non-successful response emits the same NONE marker as an empty
                            // timetable.
                            emitter.onNext(TuplesKt.to(DayType.NONE, CollectionsKt.emptyList()));
                        }
                        emitter.onComplete();
                    } catch (Throwable exception) {
                        // Failures such as a null body, a null route direction or a network error
                        // reach the subscriber here, while the refresh task swallows the same
                        // failures.
                        emitter.onError(exception);
                    }
                }, BackpressureStrategy.BUFFER);
        // The database and network calls inside the emitter run on the IO scheduler; emissions
        // stay on that thread unless the caller switches threads.
        observeOn = observeOn.subscribeOn(scheduler.getIOScheduler());
        Intrinsics.checkNotNullExpressionValue(observeOn, "fromPublisher<Pair<DayTy\u2026On(scheduler.IOScheduler)");
        return observeOn;
    }

    public final PublishSubject<Pair<Integer, Integer>> getSubject() {
        return this.subject;
    }

    /**
     * Returns at once after queuing the task; force true bypasses the freshness check, so the task
     * always fetches.
     */
    public final void fetchStaticTimes(final int stationId, final int routeId, final String direction, final StationType stationType, final boolean force) {
        Intrinsics.checkNotNullParameter(direction, "direction");
        Intrinsics.checkNotNullParameter(stationType, "stationType");
        AsyncExtensionsKt.runAsync(new StaticTimeRefreshTask(force, this, stationId, routeId, direction, stationType));
    }

    // bit 0x10 of the mask means force was left at its default (false)
    public static void fetchStaticTimes$default(StaticTimeRepository repository, int stationId, int routeId, String direction, StationType stationType, boolean force, int mask, Object marker) {
        // Only force has a default, and marker is unused: a mask of 0x10 with force true still
        // passes false.
        repository.fetchStaticTimes(stationId, routeId, direction, stationType, (mask & 0x10) != 0 ? false : force);
    }

    /**
     * This accessor and the two below let StaticTimeRefreshTask read the repository's private
     * fields.
     */
    public static final DataAccess getDataAccess$p(StaticTimeRepository $this) {
        return $this.dataAccess;
    }

    public static final StaticTimeTableService getStaticTimeTableService$p(StaticTimeRepository $this) {
        return $this.staticTimeTableService;
    }

    public static final PublishSubject<Pair<Integer, Integer>> getSubject$p(StaticTimeRepository $this) {
        return $this.subject;
    }
}
