/*
 * Refreshes bus and subway route data and starts favorite and message syncs. syncRoutesIfNeeded
 * hands a task to runAsync, then subscribes to syncFavorites and fetchMessageTitles. The task
 * compares the current time with the last sync time kept in prefs. When enough time has passed, it
 * fetches a bus update using the first stored LastUpdate value and applies it, then fetches and
 * stores subway data. The new sync time is written back only when both parts succeed, so prefs and
 * the database's last-update rows carry state from one run to the next.
 */
package app.callenor;

import com.zenravik.tehranbus.common.data.db.DataAccess;
import com.zenravik.tehranbus.common.data.network.response.LastRoutesStationsUpdateResponse;
import com.zenravik.tehranbus.common.data.network.response.SubwayRoutesStationsResponse;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.common.model.entity.LastUpdate;

import app.extension.AsyncExtensionsKt;

import java.util.Date;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.Response;

import timber.log.Timber;

import app.eta2.FavoriteSync;
import app.eta2.MessageSync;
import app.eta2.CalleNorService;
import app.eta2.SubwayRoutesRepository;

public final class CalleNorManager {
    public static final Companion companion = new Companion(null);
    private final SharedModel prefs;
    private final CalleNorService busRouteService;
    private final MessageSync messageService;
    private final SubwayRoutesRepository subwayRouteService;
    private final DataAccess database;
    private final FavoriteSync favoriteService;

    /**
     * Every dependency is checked for null up front, so a missing one fails here with an exception
     * rather than later inside the background task.
     */
    public CalleNorManager(SharedModel sharedModel,
                            CalleNorService busRouteStationService,
                            MessageSync messageService, 
                            SubwayRoutesRepository subwayRouteStationService,
                            DataAccess dataAccess, 
                            FavoriteSync favoriteService) {
        Intrinsics.checkNotNullParameter(sharedModel, "sharedModel");
        Intrinsics.checkNotNullParameter(busRouteStationService, "busRouteStationService");
        Intrinsics.checkNotNullParameter(messageService, "messageService");
        Intrinsics.checkNotNullParameter(subwayRouteStationService, "subwayRouteStationService");
        Intrinsics.checkNotNullParameter(dataAccess, "dataAccess");
        Intrinsics.checkNotNullParameter(favoriteService, "favoriteService");

        this.prefs = sharedModel;
        this.busRouteService = busRouteStationService;
        this.messageService = messageService;
        this.subwayRouteService = subwayRouteStationService;
        this.database = dataAccess;
        this.favoriteService = favoriteService;

    }

    /**
     * These four handlers are passed to subscribe in syncRoutesIfNeeded; their bodies are empty,
     * so results and errors of the favorite and message syncs have no effect in this class.
     */
    private static final void onFavoriteSyncResult(Boolean result) {
    }

    private static final void onFavoriteSyncError(Throwable error) {
    }

    private static final void onMessageSyncResult(Boolean result) {
    }

    private static final void onMessageSyncError(Throwable error) {
    }

    /**
     * Only the route part is gated by the time check; the favorite and message syncs start on
     * every call, whatever the route task finds.
     */
    public final void syncRoutesIfNeeded() {
        // A local class so the task can reach the manager's fields through CalleNorManager.this;
        // extending Lambda and implementing Function0 lets runAsync take it as a no-argument
        // function.
        final class CalleNorTask extends Lambda<Unit> implements Function0<Unit> {
            CalleNorTask() {
                super(0);
            }

            @Override
            public Unit invoke() {
                this.sync();
                return Unit.INSTANCE;
            }

            public final void sync() {
                try {
                    // Taken once, before any network call, and stored on success, so the next
                    // interval counts from the start of this run rather than its end.
                    long curTime = (new Date()).getTime();
                    LastUpdate lastUpdate = CollectionsKt.firstOrNull(CalleNorManager.this.database.lastUpdateDao().getAll());
                    // firstOrNull yields null on an empty table, so the bus request is sent with 1
                    // until a LastUpdate row exists; only the first row is read even if there are
                    // several.
                    long lastUpdateDate = lastUpdate != null ? lastUpdate.getLastUpdate() : 1L;
                    long interval = curTime - CalleNorManager.this.prefs.getLastCalleNor();
                    // The threshold is 1000 * 10 * 10 * 10 * 36 = 36,000,000 ms and the test is
                    // strict: a last sync exactly 36,000,000 ms ago is skipped, and one a
                    // millisecond older triggers a sync.
                    long base = 10L;
                    // Routes are synced at most once every 10 hours
                    if (interval > 1000L * base * base * base * (long) 36) {
                        Timber.d("Routes need to sync");
                        Response<LastRoutesStationsUpdateResponse> busResponse =
                                CalleNorManager.this.busRouteService.fetchRoutesStationsUpdate(lastUpdateDate);
                        boolean success = false;
                        // The database is updated only when busResponse.isSuccessful() is true; otherwise the
                        // bus data stays as it was.
                        if (busResponse.isSuccessful()) {
                            LastRoutesStationsUpdateResponse busBody = busResponse.body();
                            CalleNorService busRouteService = CalleNorManager.this.busRouteService;
                            // A successful response with a null body throws here; the catch below
                            // then skips the subway step and leaves the sync time unset.
                            Intrinsics.checkNotNull(busBody);
                            busRouteService.applySync(busBody);
                            success = true;
                        }
                        
                        if (success) {
                            Timber.d("Bus Success sync");
                        } else {
                            Timber.d("Bus Fail sync");
                        }

                        boolean subwaySuccess = false;
                        // Runs even when the bus response was unsuccessful, because only an
                        // exception ends the try block early; a bus failure alone still blocks the
                        // time update below.
                        Response<SubwayRoutesStationsResponse> subwayResponse =
                                CalleNorManager.this.subwayRouteService.fetchRoutesSync();
                        if (subwayResponse.isSuccessful()) {
                            SubwayRoutesStationsResponse subwayBody = subwayResponse.body();
                            SubwayRoutesRepository subwayRouteService =
                                    CalleNorManager.this.subwayRouteService;
                            // A throw here leaves the bus changes already applied but records no
                            // sync time, so both parts run again next time.
                            Intrinsics.checkNotNull(subwayBody);
                            subwayRouteService.syncDatabase(subwayBody);
                            subwaySuccess = true;
                        }

                        if (subwaySuccess) {
                            Timber.d("Subway Success sync");
                        } else {
                            Timber.d("Subway Fail sync");
                        }

                        // Recorded only when both syncs succeeded, so a failed one is tried again on
                        // the next call, as it is when any step above throws.
                        if (success && subwaySuccess) {
                            CalleNorManager.this.prefs.setLastCalleNor(curTime);
                        }
                    } else {
                        // Integer division truncates, so 5,400,999 ms since the last sync logs as
                        // 5400 seconds.
                        Timber.d("Routes no need to sync: " +
                                (curTime - CalleNorManager.this.prefs.getLastCalleNor()) / 1000L + " Second");
                    }
                } catch (Exception e) {
                    Timber.e(e, "Routes sync failed");
                }

            }
        }
        AsyncExtensionsKt.runAsync(new CalleNorTask());
        this.favoriteService.syncFavorites().subscribe((result) -> onFavoriteSyncResult(result),
                (error) -> onFavoriteSyncError(error));
        this.messageService.fetchMessageTitles().subscribe((result) -> onMessageSyncResult(result),
                (error) -> onMessageSyncError(error));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
