/*
 * Refreshes the app's local bus data from a remote SQLite snapshot and from a points-of-interest
 * database bundled as an asset. observeAndStart gets a path from stringResponseService and
 * downloads DATABASE_BASE_ADDRESS plus that path. writeToDisk gunzips the download into a temp
 * file, and migrateDb reads that file table by table into dataAccess. copyAndMigratePoi then
 * copies the poiData.sqlite asset into another temp file and loads its rows the same way. Each
 * migrate step empties its target table before inserting the rows it read, and the combined
 * success is emitted as one Boolean on ioScheduler.
 */
package com.zenravik.tehranbus.common.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zenravik.tehranbus.common.model.entity.BusRouteStation
import com.zenravik.tehranbus.common.model.entity.LastUpdate
import com.zenravik.tehranbus.common.model.entity.Poi
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station
import com.zenravik.tehranbus.common.service.DownloadFileService
import com.zenravik.tehranbus.common.service.StringResponseService
import io.reactivex.Scheduler
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Date
import java.util.zip.GZIPInputStream
import okhttp3.ResponseBody
import timber.log.Timber

class DownloadAndMigrateDb(private val context: Context,
                            private val dataAccess: DataAccess,
                            private val downloadDbService: DownloadFileService,
                            private val ioScheduler: Scheduler,
                            private val stringResponseService: StringResponseService) {

    /**
     * Emits exactly one Boolean and never an error: a null address, a null response or body, or
     * any Throwable becomes false, so subscribers only need to read the value. subscribeOn moves
     * the blocking network, file and database work onto ioScheduler.
     */
    fun observeAndStart() = Single.fromPublisher<Boolean> {
        try {
            val address = stringResponseService.getDatabaseAddress()
            if (address == null) {
                it.onNext(false)
                it.onComplete()
                return@fromPublisher
            }
            // The URL is the base constant with the address response body appended as text.
            val body = downloadDbService.getFile(DATABASE_BASE_ADDRESS + address.body())
            if (body == null) {
                it.onNext(false)
                it.onComplete()
                return@fromPublisher
            }
            if (body.body() == null) {
                it.onNext(false)
                it.onComplete()
                return@fromPublisher
            }
            // Once a body is present, both steps always run: the asset copy runs even when the
            // download migration returned false, and only the AND of the two results is reported.
            val result = writeToDisk(body.body()!!)
            val poiResult = copyAndMigratePoi()
            it.onNext(result && poiResult)
            it.onComplete()
        } catch (e: Throwable) {
            it.onNext(false)
            it.onComplete()
        }
    }.subscribeOn(ioScheduler)

    /**
     * SQLiteDatabase.openDatabase needs a file path, and an asset can only be read as a stream, so
     * the asset is first streamed in 4096-byte chunks into a temp file. An IOException deletes the
     * temp file and yields false. Other exceptions, such as those raised while opening or reading
     * the copy, leave this method and reach observeAndStart's catch.
     */
    private fun copyAndMigratePoi(): Boolean {
        var databaseFromAssets: InputStream? = null
        var out: OutputStream? = null
        var outFile: File? = null
        try {
            databaseFromAssets = context.assets.open("poiData.sqlite")
            outFile = File.createTempFile("poidb" + Date().time, ".sqlite")
            out = FileOutputStream(outFile)

            val buffer = ByteArray(4096)
            var read = databaseFromAssets.read(buffer)

            while (read != -1) {
                out.write(buffer, 0, read)
                read = databaseFromAssets.read(buffer)
            }
            // Flushing and closing the output before opening the file as a database makes every
            // copied byte visible to SQLite.
            out.flush()
            out.close()
            databaseFromAssets.close()
            val db = SQLiteDatabase.openDatabase(outFile.absolutePath, null, SQLiteDatabase.OPEN_READWRITE)
            db.use { migratePoi(it) }
            outFile.delete()
            return true

        } catch (ex: IOException) {
            outFile?.delete()
            return false
        } finally {
            out?.close()
            databaseFromAssets?.close()
        }
    }

    // The downloaded database is gzip-compressed; it is unpacked into a temp file before migrating.
    private fun writeToDisk(body: ResponseBody): Boolean {
        // The outer try only catches an IOException from creating the temp file. Inside, an
        // IOException deletes the partial file and returns false, while any other Throwable
        // deletes it and rethrows to observeAndStart. The finally closes whichever streams were
        // opened.
        try {
            val destinationFile = File.createTempFile("db" + Date().time, ".gzip")

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            var gzipInputStream: GZIPInputStream? = null

            try {
                val buffer = ByteArray(4096)

                // contentLength is the size the response reports, which OkHttp gives as -1 when
                // unknown. fileSizeDownloaded counts the bytes coming out of the gzip stream.
                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0


                inputStream = body.byteStream()
                gzipInputStream = GZIPInputStream(inputStream)

                outputStream = FileOutputStream(destinationFile)

                var read = gzipInputStream?.read(buffer)

                while (read != -1) {
                    outputStream.write(buffer, 0, read)

                    fileSizeDownloaded += read.toLong()

                    Timber.d("file download: " + fileSizeDownloaded + " of " + fileSize)

                    read = gzipInputStream?.read(buffer)
                }

                outputStream.flush()
                val result = migrateDb(destinationFile)
                destinationFile.delete()
                return result
            } catch (e: IOException) {
                destinationFile.delete()
                return false
            } catch (e: Throwable) {
                destinationFile.delete()
                throw e
            } finally {
                inputStream?.close()
                gzipInputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            return false
        }

    }

    /**
     * Replaces four tables in a fixed order, and each step clears and inserts as it runs. A
     * failure in a later step therefore returns false while the earlier tables already hold the
     * new rows. use closes the database on both paths.
     */
    private fun migrateDb(tempDbFile: File) =
            try {
                SQLiteDatabase.openDatabase(tempDbFile.absolutePath, null, SQLiteDatabase.OPEN_READWRITE)
                        .use {
                            migrateRoutes(it)
                            migrateStations(it)
                            migrateRouteStations(it)
                            migrateLastUpdate(it)
                            true
                        }
            } catch (e: Exception) {
                false
            }

    private fun migrateRoutes(db: SQLiteDatabase) {
        // All rows are read into memory before the local table is touched, so a missing column
        // throws from getColumnIndexOrThrow before anything is deleted from this table.
        val cursor = db.rawQuery("Select * from Routes", null)
        cursor.use { it.apply {
            val routes = mutableListOf<Route.BusRoute>()
            while (moveToNext()) {
                val route = Route.BusRoute()
                route.apply {
                    routeID = getLong(getColumnIndexOrThrow("RouteID"))
                    routeCode = getInt(getColumnIndexOrThrow("RouteCode"))
                    // Direction is stored as an integer character code; for example, 65 becomes
                    // "A".
                    direction = getInt(getColumnIndexOrThrow("Direction")).toChar().toString()
                    routeType = getInt(getColumnIndexOrThrow("RouteType"))
                    originationName = getString(getColumnIndexOrThrow("OriginationName"))
                    destinationName = getString(getColumnIndexOrThrow("DestinationName"))
                    vertices = getString(getColumnIndexOrThrow("Vertices"))
                }
                routes.add(route)
            }
            dataAccess.busRoutes().deleteAll()
            dataAccess.busRoutes().insertAll(routes)
        } }
    }

    private fun migrateStations(db: SQLiteDatabase) {
        val cursor = db.rawQuery("Select * from Stations", null)
        cursor.use { it.apply {
            val stations = mutableListOf<Station.BusStation>()
            while (moveToNext()) {
                // StationCode and Address go through the constructor, and the remaining fields are
                // set afterwards.
                val station = Station.BusStation(getInt(getColumnIndexOrThrow("StationCode")),
                        getString(getColumnIndexOrThrow("Address")))
                station.apply {
                    stationName = getString(getColumnIndexOrThrow("StationName"))
                    latitude = getDouble(getColumnIndexOrThrow("Latitude"))
                    longitude = getDouble(getColumnIndexOrThrow("Longitude"))
                }
                stations.add(station)
            }
            dataAccess.busStations().deleteAll()
            dataAccess.busStations().insertAll(stations)
        } }
    }

    private fun migrateRouteStations(db: SQLiteDatabase) {
        val cursor = db.rawQuery("Select * from RouteStations", null)
        cursor.use { it.apply {
            val routesStations = mutableListOf<BusRouteStation>()
            while (moveToNext()) {
                val station = BusRouteStation()
                station.apply {
                    routeID = getLong(getColumnIndexOrThrow("RouteID"))
                    stationCode = getInt(getColumnIndexOrThrow("StationCode"))
                    stationOrder = getInt(getColumnIndexOrThrow("StationOrder"))
                }
                routesStations.add(station)
            }
            dataAccess.busRouteStations().deleteAll()
            dataAccess.busRouteStations().insertAll(routesStations)
        } }
    }

    private fun migrateLastUpdate(db: SQLiteDatabase) {
        val cursor = db.rawQuery("Select * from LastUpdate", null)
        cursor.use { it.apply {
            val lastUpdates = mutableListOf<LastUpdate>()
            while (moveToNext()) {
                val lastUpdateLong: Long = getLong(getColumnIndexOrThrow("LastUpdateLong"))
                val lastUpdateDate: String = getString(getColumnIndexOrThrow("LastUpdateDate"))
                lastUpdates.add(LastUpdate(lastUpdateLong, lastUpdateDate))
            }
            dataAccess.lastUpdate().deleteAll()
            // first() throws NoSuchElementException when LastUpdate has no rows, and by then
            // deleteAll has already run; migrateDb turns that into false. With several rows, only
            // the first in cursor order is kept.
            dataAccess.lastUpdate().insert(lastUpdates.first())
        } }
    }

    private fun migratePoi(db: SQLiteDatabase) {
        val cursor = db.rawQuery("Select * from poi", null)
        cursor.use { it.apply {
            val pois = mutableListOf<Poi>()
            var counter = 0
            while (moveToNext()) {
                // The first constructor argument is a counter that starts at 0 and follows cursor
                // order, so a source with three rows gets 0, 1 and 2 whatever columns the asset
                // holds.
                pois.add(Poi(counter++,
                        getString(getColumnIndexOrThrow("name")),
                        getString(getColumnIndexOrThrow("category")),
                        getString(getColumnIndexOrThrow("type")),
                        getDouble(getColumnIndexOrThrow("latitude")),
                        getDouble(getColumnIndexOrThrow("longitude"))))
            }
            dataAccess.poi().deleteAll()
            dataAccess.poi().insertAll(pois)
        } }
    }

    companion object {
        /**
         * Prefix joined with the download path returned by stringResponseService.
         */
        const val DATABASE_BASE_ADDRESS = "https://www.busdata.example/ETAAPP/ANDROID/"
    }

}
