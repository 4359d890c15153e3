/*
 * Runs one background refresh of the stored timetable for a single station, route and direction.
 * StaticTimeRepository.fetchStaticTimes builds it with its arguments and hands it to runAsync,
 * which calls invoke, and invoke runs refresh. refresh skips the network when force is false and
 * the cached normal-day times are still valid. Otherwise it asks the timetable service for bus or
 * subway times and turns the three day-type lists into StaticTime rows. It then replaces the
 * stored rows for the station and route and publishes the station and route ids on the
 * repository's subject, so observers can read the new rows.
 */
package app.qualanor;

import app.map.model.StationType;

import com.zenravik.tehranbus.common.data.network.response.StaticTimeTableResponse;
import com.zenravik.tehranbus.common.model.DayType;
import com.zenravik.tehranbus.common.model.entity.Route;
import com.zenravik.tehranbus.common.model.entity.StaticTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.Response;

final class StaticTimeRefreshTask extends Lambda implements Function0 {
    /**
     * When true, refresh goes to the network even if the cached times have not expired.
     */
    final boolean $force;
    final String $direction;
    final StationType $stationType;
    final int $stationId;
    final int $routeId;
    /**
     * Owning repository; its data access, timetable service and subject are private, so they are
     * read through its static getDataAccess$p, getStaticTimeTableService$p and getSubject$p
     * methods.
     */
    final StaticTimeRepository this_repository;

    StaticTimeRefreshTask(boolean force, StaticTimeRepository repository, int stationId, int routeId, String direction, StationType stationType) {
        // Arity 0 matches the no-argument invoke required by Function0.
        super(0);
        this.$force = force;
        this.this_repository = repository;
        this.$stationId = stationId;
        this.$routeId = routeId;
        this.$direction = direction;
        this.$stationType = stationType;
    }

    @Override
    public Object invoke() {
        this.refresh();
        return Unit.INSTANCE;
    }

    public final void refresh() {
        try {
            if (!this.$force) {
                // Only the normal-day rows decide freshness, since a refresh stores all three day
                // types together. Validity compares the first row's validUntil with the current
                // epoch milliseconds: with validUntil 1000, a check at time 999 returns early and
                // a check at 1001 goes on to fetch.
                List cachedNormal = StaticTimeRepository.getDataAccess$p(this.this_repository).staticTimeDao().getSchedule(this.$stationId, this.$routeId, this.$direction, DayType.NORMAL.getValue());
                // cached times that are still valid need no refresh
                if (!cachedNormal.isEmpty() && ((StaticTime) CollectionsKt.first(cachedNormal)).getValidUntil() >= new Date().getTime()) {
                    return;
                }
            }
            Response<StaticTimeTableResponse> staticTimeTable;
            if (Intrinsics.areEqual(this.$stationType, StationType.BusStationType.INSTANCE)) {
                // Bus timetables are requested with the direction stored on the matching Route
                // row, not the direction argument; checkNotNull throws if that direction is null,
                // and the catch below absorbs it.
                Route route = StaticTimeRepository.getDataAccess$p(this.this_repository).routeStationDao().findRouteByStationAndDirection(this.$routeId, this.$direction, this.$stationId);
                String routeDirection = route.getDirection();
                Intrinsics.checkNotNull(routeDirection);
                staticTimeTable = StaticTimeRepository.getStaticTimeTableService$p(this.this_repository).fetchBusStationTimeTable(this.$routeId, this.$stationId, routeDirection);
            } else if (Intrinsics.areEqual(this.$stationType, StationType.SubwayStationType.INSTANCE)) {
                // Subway requests take no direction and pass the station id before the route id,
                // the reverse of the bus call.
                staticTimeTable = StaticTimeRepository.getStaticTimeTableService$p(this.this_repository).fetchSubwayStationTimeTable(this.$stationId, this.$routeId);
            } else {
                // Any other station type throws here, and the catch ends the refresh with nothing
                // changed.
                throw new NoWhenBranchMatchedException();
            }
            // An unsuccessful HTTP response leaves the stored rows untouched and publishes
            // nothing.
            if (staticTimeTable.isSuccessful()) {
                StaticTimeTableResponse body = staticTimeTable.body();
                Intrinsics.checkNotNull(body);
                StaticTimeTableResponse it = body;
                // An empty normal list counts as no timetable: nothing is deleted, inserted or
                // published, even if the half-holiday or holiday lists have entries.
                if (!it.getNormal().isEmpty()) {
                    Iterable source = (Iterable) it.getNormal();
                    int nextIndex = 0;
                    Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10));
                    Iterator iterator = source.iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        int index = nextIndex;
                        ++nextIndex;
                        // The counter turns negative only after passing Integer.MAX_VALUE, and
                        // that case throws instead of storing a wrong position.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        // Each row takes id 0, the response time, this task's station, route and
                        // direction, the day-type value, its position in the list and the
                        // response-wide validUntil; the third normal entry, for example, gets
                        // position 2.
                        StaticTime staticTime = new StaticTime(0L, ((com.zenravik.tehranbus.common.data.network.response.StaticTime) item).getStaticTime(), this.$stationId, this.$routeId, this.$direction, DayType.NORMAL.getValue(), index, it.getValidUntil());
                        destination.add(staticTime);
                    }
                    Iterable normalTimes = (List) destination;
                    // The same conversion runs for the half-holiday list, with positions starting
                    // again at 0.
                    source = (Iterable) it.getHalfHoliday();
                    nextIndex = 0;
                    destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10));
                    iterator = source.iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        int index = nextIndex;
                        ++nextIndex;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        StaticTime staticTime = new StaticTime(0L, ((com.zenravik.tehranbus.common.data.network.response.StaticTime) item).getStaticTime(), this.$stationId, this.$routeId, this.$direction, DayType.HALF_HOLIDAY.getValue(), index, it.getValidUntil());
                        destination.add(staticTime);
                    }
                    Iterable halfHolidayTimes = (List) destination;
                    // And again for the holiday list, with its own positions from 0.
                    source = (Iterable) it.getHoliday();
                    nextIndex = 0;
                    destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10));
                    iterator = source.iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        int index = nextIndex;
                        ++nextIndex;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        StaticTime staticTime = new StaticTime(0L, ((com.zenravik.tehranbus.common.data.network.response.StaticTime) item).getStaticTime(), this.$stationId, this.$routeId, this.$direction, DayType.HOLIDAY.getValue(), index, it.getValidUntil());
                        destination.add(staticTime);
                    }
                    Iterable holidayTimes = (List) destination;
                    // Existing rows for the station and route are removed first, so the inserts
                    // replace them instead of adding duplicates.
                    StaticTimeRepository.getDataAccess$p(this.this_repository).staticTimeDao().deleteByStationAndRoute(this.$stationId, this.$routeId);
                    StaticTimeRepository.getDataAccess$p(this.this_repository).staticTimeDao().insert((List) normalTimes);
                    StaticTimeRepository.getDataAccess$p(this.this_repository).staticTimeDao().insert((List) halfHolidayTimes);
                    StaticTimeRepository.getDataAccess$p(this.this_repository).staticTimeDao().insert((List) holidayTimes);
                    // Fires only after all three inserts succeed; the pair holds (stationId,
                    // routeId), and subscribers to getSubject use it to reload.
                    StaticTimeRepository.getSubject$p(this.this_repository).onNext(TuplesKt.to(this.$stationId, this.$routeId));
                }
            }
        }
        catch (Throwable exception) {
            // a failed refresh is ignored and the stored times stay as they are
        }
    }
}
