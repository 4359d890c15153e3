/*
 * Refreshes the local transit tables from a downloaded database and the point-of-interest table
 * from a database bundled in the app's assets, and reports overall success as one Boolean.
 * observeDatabaseImport wraps fetchDatabaseAndImport in a Single that runs on the IO scheduler.
 * That method asks stringResponseService for a file name, downloads that file from a fixed base
 * address and passes the body to downloadAndImportDatabase, which gunzips it into a temp file and
 * opens it as SQLite. Each import helper reads one source table through a Cursor and replaces the
 * matching local table through dataAccess. The bundled import then runs whatever the download
 * result, and the emitted value is true only when both imports succeed.
 */
package app.sync2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.di.SchedulerProvider;
import app.eta2.FileDownloader;
import app.eta2.StringService;
import com.zenravik.tehranbus.common.data.db.DataAccess;
import com.zenravik.tehranbus.common.model.entity.BusRouteStation;
import com.zenravik.tehranbus.common.model.entity.LastUpdate;
import com.zenravik.tehranbus.common.model.entity.Poi;
import com.zenravik.tehranbus.common.model.entity.Route;
import com.zenravik.tehranbus.common.model.entity.Station;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import io.reactivex.Single;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.ResponseBody;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import retrofit2.Response;

import timber.log.Timber;

public final class DatabaseSyncer {

    public static final Companion Companion = new Companion(null);

    /**
     * Used only to open the bundled asset.
     */
    private final Context context;
    private final DataAccess dataAccess;
    /**
     * Fetches the gzip-compressed database file named by stringResponseService.
     */
    private final FileDownloader downloadDbService;
    private final SchedulerProvider scheduler;
    /**
     * Returns the name of the file to download, which is appended to the base address.
     */
    private final StringService stringResponseService;

    public DatabaseSyncer(final Context context,
                          final DataAccess dataAccess,
                          final FileDownloader downloadDbService,
                          final SchedulerProvider scheduler,
                          final StringService stringResponseService) {
        this.context = context;
        this.dataAccess = dataAccess;
        this.downloadDbService = downloadDbService;
        this.scheduler = scheduler;
        this.stringResponseService = stringResponseService;
    }

    /**
     * The asset is copied to a temp file first because SQLiteDatabase.openDatabase takes a file
     * path; the copy runs in 4 KiB chunks until read returns -1. An IOException returns false,
     * while unchecked exceptions from the database step propagate to the caller. The temp copy is
     * deleted only when importPois completes.
     */
    private boolean importBundledDatabase() {
        try {
            final File cachedDbFile = File.createTempFile("poidb" + new Date().getTime(), ".sqlite");
            try (final InputStream input = context.getAssets().open("poiData.sqlite");
                 final FileOutputStream output = new FileOutputStream(cachedDbFile)) {
                final byte[] buffer = new byte[1024 * 4];

                while (true) {
                    final int result = input.read(buffer);
                    if (result == -1) break;
                    output.write(buffer, 0, result);
                }

                output.flush();
                output.close();
                input.close();
            }

            final SQLiteDatabase poiDatabase = SQLiteDatabase.openDatabase(cachedDbFile.getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
            try {
                importPois(poiDatabase);
            } finally {
                poiDatabase.close();
            }
            cachedDbFile.delete();
            return true;
        } catch (IOException e) {
            // treated as a failed import
        }

        return false;
    }

    /**
     * Imports the four tables in a fixed order (Routes, Stations, RouteStations, LastUpdate), and
     * each step replaces its local table as it goes, so a failure partway leaves the earlier
     * tables already replaced. Any Exception returns false, and the database is closed either way.
     */
    private boolean importDatabaseFile(final File file) {
        try {
            final SQLiteDatabase database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
            try {
                importRoutes(database);
                importStations(database);
                importBusRouteStations(database);
                importLastUpdate(database);
            } finally {
                database.close();
            }

            return true;
        } catch (final Exception e) {
            // treated as a failed import
        }

        return false;
    }

    /**
     * The LastUpdate table is cleared, and then the first of the source rows is inserted. An empty
     * source throws, which fails the import.
     */
    private void importLastUpdate(final SQLiteDatabase databaseFile) {
        final Cursor lastUpdateCursor = databaseFile.rawQuery("Select * from LastUpdate", null);
        final List<LastUpdate> lastUpdates = new ArrayList<>();

        while (lastUpdateCursor.moveToNext()) {
            lastUpdates.add(new LastUpdate(lastUpdateCursor.getLong(lastUpdateCursor.getColumnIndexOrThrow("LastUpdateLong")),
                    lastUpdateCursor.getString(lastUpdateCursor.getColumnIndexOrThrow("LastUpdateDate"))));
        }

        lastUpdateCursor.close();
        // deleteAll runs before first, so when the source has no rows the local table is left
        // empty at the moment the exception is thrown.
        dataAccess.lastUpdateDao().deleteAll();
        dataAccess.lastUpdateDao().insertLastUpdate(CollectionsKt.first(lastUpdates));
    }

    private void importPois(final SQLiteDatabase databaseFile) {
        final Cursor imageCursor = databaseFile.rawQuery("Select * from poi", null);
        final List<Poi> pois = new ArrayList<>();
        // Local ids are numbered from 0 in cursor order, so each import renumbers every point of
        // interest from scratch.
        int id = 0;

        while (imageCursor.moveToNext()) {
            pois.add(new Poi(id++,
                    imageCursor.getString(imageCursor.getColumnIndexOrThrow("name")),
                    imageCursor.getString(imageCursor.getColumnIndexOrThrow("category")),
                    imageCursor.getString(imageCursor.getColumnIndexOrThrow("type")),
                    imageCursor.getDouble(imageCursor.getColumnIndexOrThrow("latitude")),
                    imageCursor.getDouble(imageCursor.getColumnIndexOrThrow("longitude"))));
        }

        imageCursor.close();

        // The whole table is cleared and refilled, so rows absent from the bundled file disappear.
        dataAccess.poiDao().clear();
        dataAccess.poiDao().insert(pois);
    }

    private void importBusRouteStations(final SQLiteDatabase databaseFile) {
        final Cursor routeStationCursor = databaseFile.rawQuery("Select * from RouteStations", null);
        final List<BusRouteStation> busRouteStations = new ArrayList<>();

        while (routeStationCursor.moveToNext()) {
            BusRouteStation busRouteStation = new BusRouteStation();
            // Source column names must match exactly; getColumnIndexOrThrow throws otherwise, and
            // importDatabaseFile turns that into false.
            busRouteStation.setRouteID(routeStationCursor.getLong(routeStationCursor.getColumnIndexOrThrow("RouteID")));
            busRouteStation.setStationCode(routeStationCursor.getInt(routeStationCursor.getColumnIndexOrThrow("StationCode")));
            busRouteStation.setStationOrder(routeStationCursor.getInt(routeStationCursor.getColumnIndexOrThrow("StationOrder")));
            busRouteStations.add(busRouteStation);
        }

        routeStationCursor.close();
        dataAccess.routeStationDao().deleteAll();
        dataAccess.routeStationDao().insertAll(busRouteStations);
    }


    private void importRoutes(final SQLiteDatabase databaseFile) {
        final Cursor routeCursor = databaseFile.rawQuery("Select * from Routes", null);
        final List<Route.BusRoute> routes = new ArrayList<>();

        while (routeCursor.moveToNext()) {
            final Route.BusRoute route = new Route.BusRoute();
            route.setRouteID(routeCursor.getLong(routeCursor.getColumnIndexOrThrow("RouteID")));
            route.setRouteCode(routeCursor.getInt(routeCursor.getColumnIndexOrThrow("RouteCode")));
            // Direction is stored as a character code and converted to a one-character string; a
            // stored 65, for example, becomes "A".
            route.setDirection(String.valueOf((char) routeCursor.getInt(routeCursor.getColumnIndexOrThrow("Direction"))));
            route.setRouteType(routeCursor.getInt(routeCursor.getColumnIndexOrThrow("RouteType")));
            route.setOriginationName(routeCursor.getString(routeCursor.getColumnIndexOrThrow("OriginationName")));
            route.setDestinationName(routeCursor.getString(routeCursor.getColumnIndexOrThrow("DestinationName")));
            route.setVertices(routeCursor.getString(routeCursor.getColumnIndexOrThrow("Vertices")));
            routes.add(route);
        }

        routeCursor.close();
        dataAccess.routeDao().deleteAll();
        dataAccess.routeDao().insertAll(routes);
    }

    private void importStations(final SQLiteDatabase databaseFile) {
        final Cursor stationCursor = databaseFile.rawQuery("Select * from Stations", null);
        final List<Station.BusStation> stations = new ArrayList<>();

        while (stationCursor.moveToNext()) {
            // Station code and address go through the constructor; name and coordinates are set
            // afterwards.
            final Station.BusStation station = new Station.BusStation(stationCursor.getInt(stationCursor.getColumnIndexOrThrow("StationCode")),
                    stationCursor.getString(stationCursor.getColumnIndexOrThrow("Address")));
            station.setStationName(stationCursor.getString(stationCursor.getColumnIndexOrThrow("StationName")));
            station.setLatitude(stationCursor.getDouble(stationCursor.getColumnIndexOrThrow("Latitude")));
            station.setLongitude(stationCursor.getDouble(stationCursor.getColumnIndexOrThrow("Longitude")));
            stations.add(station);
        }

        stationCursor.close();
        dataAccess.stationDao().deleteAll();
        dataAccess.stationDao().insertStations(stations);
    }

    /**
     * Every return path emits one Boolean and then completes, and a thrown exception emits false.
     */
    private void fetchDatabaseAndImport(final Subscriber<? super Boolean> emitter) {
        // The subscription ignores request and cancel, so the value is pushed without waiting for
        // demand, and cancelling does not stop the download or the import.
        emitter.onSubscribe(new Subscription() {
            @Override
            public void request(final long n) {
            }

            @Override
            public void cancel() {
            }
        });
        try {
            // A null response stops here with false; the response body is used next as the file
            // name.
            final Response<String> response = stringResponseService.fetchString();
            if (response == null) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }

            final Response<ResponseBody> responseBodyApiResponse = downloadDbService.downloadFile("https://www.bus-data.example/ETAAPP/ANDROID/" + response.body());
            if (responseBodyApiResponse == null) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }

            if (responseBodyApiResponse.body() == null) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }

            // Both imports run even when the first fails, because each result is stored before the
            // && combines them.
            final boolean result = downloadAndImportDatabase(responseBodyApiResponse.body());
            final boolean result2 = importBundledDatabase();
            emitter.onNext(result && result2);
            emitter.onComplete();
        } catch (final Throwable e) {
            Timber.d("jdfgkdj " + e.getMessage());
            e.printStackTrace();
            emitter.onNext(false);
            emitter.onComplete();
        }
    }

    /**
     * Streams the body through a GZIPInputStream into a temp file and then imports that file. The
     * result is importDatabaseFile's result, or false when copying fails.
     */
    private boolean downloadAndImportDatabase(final ResponseBody responseBodyApiResponse) {
        // a failure while cleaning up also counts as a failed import
        try {
            File tempFile = null;

            InputStream inputStream = null;
            GZIPInputStream inputStream2 = null;
            FileOutputStream outputStream = null;

            try {
                tempFile = File.createTempFile("db" + new Date().getTime(), ".gzip");

                long downloaded = 0;

                final byte[] buffer = new byte[1024 * 4];
                // contentLength is the compressed size from the response, or -1 when unknown,
                // while downloaded counts decompressed bytes, so the logged pair can differ even
                // at the end.
                final long fileSize = responseBodyApiResponse.contentLength();

                inputStream = responseBodyApiResponse.byteStream();
                inputStream2 = new GZIPInputStream(inputStream);
                outputStream = new FileOutputStream(tempFile);

                while (true) {
                    final int result = inputStream2.read(buffer);
                    if (result == -1) break;
                    outputStream.write(buffer, 0, result);
                    downloaded += result;
                    Timber.d("file download: " + downloaded + " of " + fileSize);
                }

                outputStream.flush();
                // The finally block runs after this import returns, so the temp file is deleted
                // only once the database has been read.
                final boolean importResult = importDatabaseFile(tempFile);
                return importResult;
            } catch (final IOException e) {
                // treated as a failed import
            } finally {
                if (tempFile != null) {
                    tempFile.delete();
                }

                if (inputStream != null) {
                    inputStream.close();
                }

                if (inputStream2 != null) {
                    inputStream2.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (final IOException e) {
            // treated as a failed import
        }

        return false;
    }

    /**
     * Nothing runs until subscription. The download and both imports then run on the IO scheduler,
     * and each new subscription repeats the whole fetch.
     */
    public Single<Boolean> observeDatabaseImport() {
        return Single.<Boolean>fromPublisher(this::fetchDatabaseAndImport)
                .subscribeOn(scheduler.getIOScheduler());
    }

    /**
     * Has no members; it exists only as the Companion field.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
