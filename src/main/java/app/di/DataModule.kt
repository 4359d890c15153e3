/*
 * Koin definitions for local storage: one DataAccess built from the app Context and one
 * SharedModel created through SharedDataAccess, plus DatabaseSyncer instances built on demand.
 */
package app.di

import android.content.Context
import app.sync2.DataAccessBuilder
import app.sync2.DatabaseSyncer
import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import ir.iact.sharedData.SharedDataAccess
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val dataModule = module {
    single<DataAccess> {
        DataAccessBuilder(get<Context>()).build()
    }
    single {
        SharedDataAccess(get<Context>()).create(SharedModel::class.java)
    }
    // A factory, so each injection gets a new DatabaseSyncer; its four get() arguments are matched
    // by parameter type.
    factory {
        DatabaseSyncer(
            androidContext(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}
