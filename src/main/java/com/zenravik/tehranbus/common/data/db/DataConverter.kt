/*
 * Room type converters that store DbBoolean and StationType as nullable integers, passing null
 * through unchanged.
 */
package com.zenravik.tehranbus.common.data.db

import android.arch.persistence.room.TypeConverter

import com.zenravik.tehranbus.common.data.db.model.DbBoolean
import com.zenravik.tehranbus.common.utils.maphelper.StationType

class DataConverter {

    @TypeConverter fun fromTimestamp(value: Int?): DbBoolean? {
        // Only 1 reads as true; any other integer, such as 2, gives DbBoolean(false).
        return value?.let { DbBoolean(it == 1) }
    }

    @TypeConverter fun dateToTimestamp(dbBoolean: DbBoolean?): Int? {
        return dbBoolean?.boolean?.let { if (it) 1 else 0 }
    }

    @TypeConverter fun toStationType(value: Int?): StationType? {
        // 0 maps to Bus and every other integer to Subway, so a stored 5 reads back as Subway and
        // is later written as 1.
        return value?.let { if (it == 0) StationType.Bus else StationType.Subway }
    }

    @TypeConverter fun fromStationType(stationType: StationType?): Int? {
        return when (stationType) {
            StationType.Bus -> 0
            StationType.Subway -> 1
            null -> null
        }
    }
}
