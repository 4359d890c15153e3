package app.callenor;

import a9.h_2;

import com.zenravik.tehranbus.common.data.db.DataAccess;
import com.zenravik.tehranbus.common.data.network.response.LastRoutesStationsUpdateResponse;
import com.zenravik.tehranbus.common.data.network.response.SubwayRoutesStationsResponse;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.common.model.entity.LastUpdate;

import app.extension.AsyncExtensionsKt;

import app.network.b0_2;

import java.util.Date;

import k9.a_2;

import util.collections.g_2;
import util.collections.i_2;
import util.collections.j_2;

import logging.Logger;

import app.eta2.FavoriteSync;
import app.eta2.MessageSync;
import app.eta2.CalleNorService;
import app.eta2.SubwayRoutesRepository;

import z8.w_2;

public final class CalleNorManager {
    public static final Companion companion = new Companion(null);
    private final SharedModel prefs;
    private final CalleNorService busRouteService;
    private final MessageSync messageService;
    private final SubwayRoutesRepository subwayRouteService;
    private final DataAccess database;
    private final FavoriteSync favoriteService;

    public CalleNorManager(SharedModel sharedModel,
                            CalleNorService busRouteStationService,
                            MessageSync messageService, 
                            SubwayRoutesRepository subwayRouteStationService,
                            DataAccess dataAccess, 
                            FavoriteSync favoriteService) {
        i_2.e(sharedModel, "sharedModel");
        i_2.e(busRouteStationService, "busRouteStationService");
        i_2.e(messageService, "messageService");
        i_2.e(subwayRouteStationService, "subwayRouteStationService");
        i_2.e(dataAccess, "dataAccess");
        i_2.e(favoriteService, "favoriteService");

        this.prefs = sharedModel;
        this.busRouteService = busRouteStationService;
        this.messageService = messageService;
        this.subwayRouteService = subwayRouteStationService;
        this.database = dataAccess;
        this.favoriteService = favoriteService;

    }

    private static final void onFavoriteSyncResult(Boolean result) {
    }

    private static final void onFavoriteSyncError(Throwable error) {
    }

    private static final void onMessageSyncResult(Boolean result) {
    }

    private static final void onMessageSyncError(Throwable error) {
    }

    /**
     * Hands the route check to runAsync, then starts the favourite and message syncs. Those two
     * run on every call, whatever the route interval says.
     */
    public final void syncRoutesIfNeeded() {
        final class CalleNorTask extends j_2 implements a_2 {
            CalleNorTask() {
                super(0);
            }

            @Override
            public Object a() {
                this.sync();
                return w_2.a;
            }

            public final void sync() {
                try {
                    // Taken before any fetch, so the stored sync time is when this attempt began,
                    // not when it finished.
                    long curTime = (new Date()).getTime();
                    LastUpdate lastUpdate = h_2.r(CalleNorManager.this.database.lastUpdateDao().getAll());
                    // When no LastUpdate is found, 1 is sent as the last update date.
                    long lastUpdateDate = lastUpdate != null ? lastUpdate.getLastUpdate() : 1L;
                    long interval = curTime - CalleNorManager.this.prefs.getLastCalleNor();
                    long base = 10L;
                    // Routes are synced at most once every 10 hours
                    if (interval > 1000L * base * base * base * (long) 36) {
                        Logger.log("Routes need to sync");
                        b0_2<LastRoutesStationsUpdateResponse> busResponse =
                                CalleNorManager.this.busRouteService.fetchRoutesSync(lastUpdateDate);
                        boolean success = false;
                        // The database is updated only when busResponse.d() is true; otherwise the
                        // bus data stays as it was.
                        if (busResponse.d()) {
                            LastRoutesStationsUpdateResponse busBody = busResponse.a();
                            CalleNorService busRouteService = CalleNorManager.this.busRouteService;
                            i_2.c(busBody);
                            busRouteService.syncDatabase(busBody);
                            success = true;
                        }
                        
                        if (success) {
                            Logger.log("Bus Success sync");
                        } else {
                            Logger.log("Bus Fail sync");
                        }

                        // The subway fetch runs whether or not the bus sync succeeded.
                        boolean subwaySuccess = false;
                        b0_2<SubwayRoutesStationsResponse> subwayResponse =
                                CalleNorManager.this.subwayRouteService.fetchRoutesSync();
                        if (subwayResponse.d()) {
                            SubwayRoutesStationsResponse subwayBody = subwayResponse.a();
                            SubwayRoutesRepository subwayRouteService =
                                    CalleNorManager.this.subwayRouteService;
                            i_2.c(subwayBody);
                            subwayRouteService.syncDatabase(subwayBody);
                            subwaySuccess = true;
                        }

                        if (subwaySuccess) {
                            Logger.log("Subway Success sync");
                        } else {
                            Logger.log("Subway Fail sync");
                        }

                        // Reached whether either fetch succeeded or not, so a failed attempt still
                        // waits another 10 hours. If any step above throws, this is skipped and
                        // the next call tries again.
                        CalleNorManager.this.prefs.setLastCalleNor(curTime);
                    } else {
                        Logger.log("Routes no need to sync: " +
                                (curTime - CalleNorManager.this.prefs.getLastCalleNor()) / 1000L + " Second");
                    }
                } catch (Exception e) {
                }

            }
        }
        AsyncExtensionsKt.runAsync(new CalleNorTask());
        this.favoriteService.syncFavorites().i((result) -> onFavoriteSyncResult(result),
                (error) -> onFavoriteSyncError(error));
        this.messageService.fetchMessageTitles().i((result) -> onMessageSyncResult(result),
                (error) -> onMessageSyncError(error));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }
}
