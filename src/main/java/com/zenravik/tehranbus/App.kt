/*
 * Sets up process-wide services when the Application is created: it registers RxActivityResult
 * with the application, creates the notification channel, then starts Koin with the Android
 * context and the module list from appModules.
 */
package com.zenravik.tehranbus

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import app.di.dataModule
import app.di.networkModule
import app.eta2.TimetableModules
import app.login.LoginModule
import app.qualanor.repositoryModule
import app.routes.ui.ViewModelModule
import app.stationmap.MapModules
import app.startup.StartupModule
import app.sync.SyncModule
import com.zenravik.tehranbus.about.aboutModule
import com.zenravik.tehranbus.help.helpModule
import messages.MessageModule
import rx_activity_result2.RxActivityResult
import com.zenravik.tehranbus.common.notification.AppNotificationManager

/** The program's Application: starts Koin with every module of the program. */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        RxActivityResult.register(this)
        // The ETA watch and push notifications are posted on this channel.
        AppNotificationManager.createNotificationChannel(this)
        startKoin {
            // The application context is set inside the same startKoin block, so module
            // definitions that need a Context can get it.
            androidContext(this@App)
            modules(appModules())
        }
    }

    companion object {
        @JvmStatic
        fun appModules(): List<Module> = listOf(networkModule, dataModule, TimetableModules.getModule(), repositoryModule,
            StartupModule.getModule(), SyncModule.getModule(), ViewModelModule.getModule(), MapModules.getModule(),
            LoginModule.getLoginModule(), MessageModule.getModule(), aboutModule, helpModule)
    }
}
