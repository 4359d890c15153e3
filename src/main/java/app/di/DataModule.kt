package app.di

import android.content.Context
import app.sync2.DataAccessBuilder
import app.sync2.DatabaseSyncer
import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import org.koin.dsl.module

val dataModule = module {
    // Built once and shared by every consumer.
    single<DataAccess> {
        DataAccessBuilder(get<Context>()).build()
    }
    single {
        x8.a_2(get<Context>()).b(SharedModel::class.java) as SharedModel
    }
    // A new DatabaseSyncer for each injection.
    factory {
        DatabaseSyncer(
            ka.b_2.b(this),
            get(),
            get(),
            get(),
            get(),
        )
    }
}
