/*
 * Builds the app's Room database for DataAccess under the file name "database", and declares a
 * schema step from version 1 to 2 through a small adapter that turns a lambda into a Room
 * Migration.
 */
package app.sync2

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zenravik.tehranbus.common.data.db.DataAccess

class DataAccessBuilder(val context: Context) {

    /**
     * Adapts a lambda into a Room Migration so each step can be declared inline.
     */
    class DatabaseMigration(startVersion : Int, endVersion: Int, val onMigrate: (SupportSQLiteDatabase) -> Unit) : Migration(startVersion, endVersion) {
        /**
         * Room calls migrate with the open database, and this passes it straight to the lambda
         * given to the constructor.
         */
        override fun migrate(database: SupportSQLiteDatabase) = onMigrate.invoke(database)
    }

    val MIGRATION_1_2: Migration = DatabaseMigration(1, 2) { database ->
        database.execSQL( "CREATE TABLE `vehicle` (`carModelName` TEXT, `carBrandName` TEXT, `carModelId` INTEGER, `carModelId` INTEGER, `carBrandID` INTEGER, `plateP1` TEXT, `plateP2` TEXT, `plateP3` TEXT, `plateP4` TEXT, `chassisNO` TEXT, `color` TEXT, `modelYear` INTEGER, PRIMARY KEY(uid))")
    }

    /**
     * fallbackToDestructiveMigration lets Room drop and recreate the tables when it finds no
     * migration path to the current version, so stored rows are lost instead of the open failing.
     */
    fun build() = Room.databaseBuilder(context, DataAccess::class.java, "database")
            .fallbackToDestructiveMigration().build() as DataAccess
}
