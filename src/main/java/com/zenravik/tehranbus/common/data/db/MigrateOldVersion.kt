/*
 * Copies saved favorite stations from a legacy SQLite file under external storage into the app's
 * favorites table. openDatabaseIfExist opens that file, reads it through copyToNewDatabase and
 * then closes it. The SQLiteOpenHelper callbacks are empty, so this class creates no tables in the
 * helper's own database.
 */
package com.zenravik.tehranbus.common.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.os.Environment
import com.zenravik.tehranbus.common.model.entity.Favorite
import com.zenravik.tehranbus.common.utils.maphelper.StationType
import java.io.File
import timber.log.Timber

class MigrateOldVersion(val context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int, val dataAccess: DataAccess)
    : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Legacy folder at the external storage root; the favorites file sits directly inside it.
     */
    private val DATABASE_FILE_PATH = Environment.getExternalStorageDirectory().path + "/TehranBUS"
    private val DATABASE_NAME = "favoriteStations.db"
    private val FAVORITE_STATIONS_TABLE = "FavoriteStationsTable"

    private var database: SQLiteDatabase? = null

    /**
     * Returns true only when both the folder and the file exist and the copy finishes. A
     * SQLiteException is logged and gives false, while other exceptions reach the caller.
     */
    fun openDatabaseIfExist(): Boolean {
        if (!File(DATABASE_FILE_PATH).exists()) {
            return false
        }
        val databaseFile = File(DATABASE_FILE_PATH + File.separator + DATABASE_NAME)

        try {
            if (databaseFile.exists()) {
                database = SQLiteDatabase.openDatabase(DATABASE_FILE_PATH + File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE)
                copyToNewDatabase(database!!)
                database?.close()
                return true
            }
        } catch (e: SQLiteException) {
            Timber.e("error -- ${e.message}")
            database?.close()
            return false
        }
        return false
    }

    override fun onCreate(db: SQLiteDatabase?) {

    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * Closes only the legacy handle; super.close is not called.
     */
    override fun close() {
        database?.close()
    }

    private fun copyToNewDatabase(db: SQLiteDatabase) {
        val cursor = db.rawQuery("Select * from $FAVORITE_STATIONS_TABLE", null)
        cursor.use { it.apply {
            val favorites = mutableListOf<Favorite>()
            while (moveToNext()) {
                val stationCode: Int = getInt(getColumnIndexOrThrow("StationCode"))
                val lineCode: Int = getInt(getColumnIndexOrThrow("LineCode"))
                val name: String = getString(getColumnIndexOrThrow("name"))
                // Every legacy row becomes a bus favorite with a null first argument and the fixed
                // value "R".
                favorites.add(Favorite(null, stationCode, lineCode, name, "R", stationType = StationType.Bus))
            }
            // Existing favorites are cleared before the copied rows are inserted.
            dataAccess.favorites().deleteAll()
            dataAccess.favorites().insertAll(favorites)
        } }

    }
}
