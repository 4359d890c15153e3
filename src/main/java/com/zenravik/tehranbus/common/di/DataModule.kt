/*
 * Registers Koin definitions for data access: one shared database accessor and one preferences
 * model, plus a download-and-migrate helper created anew for each request.
 */
package com.zenravik.tehranbus.common.di

import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.data.db.DatabaseBuilder
import com.zenravik.tehranbus.common.data.db.DownloadAndMigrateDb
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import io.reactivex.Scheduler
import ir.iact.sharedData.SharedDataAccess
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

val dataModule = module {

    bean { DatabaseBuilder(get()).createDataAccess() as DataAccess }

    bean { SharedDataAccess(get()).create(SharedModel::class.java) as SharedModel }

    // The scheduler argument is resolved by the IOScheduler name, not just by type.
    factory { DownloadAndMigrateDb(androidContext(), get(), get(), get<Scheduler>(Qualifiers.IOScheduler), get()) }

}
