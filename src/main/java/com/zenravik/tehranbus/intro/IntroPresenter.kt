/*
 * Decides at startup whether the local database must be downloaded or only synced, then sends the
 * user to login. When the view attaches, a flag in SharedModel picks the path. If the flag is
 * unset, a download-and-migrate step runs, followed by bus and subway route-station updates, and
 * each step reports its status to the view. If it is set, a last-update lookup starts a sync and
 * then navigates. Every subscription goes into disposables, and observeOn(mainScheduler) precedes
 * each view call.
 */
package com.zenravik.tehranbus.intro

import com.zenravik.tehranbus.common.base.Presenter
import com.zenravik.tehranbus.common.data.db.DownloadAndMigrateDb
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import com.zenravik.tehranbus.common.manager.SyncDataManager
import com.zenravik.tehranbus.common.repository.LastUpdateRepository
import com.zenravik.tehranbus.common.service.BusRouteStationService
import com.zenravik.tehranbus.common.service.SubwayRouteStationService

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.plusAssign

class IntroPresenter(private val downloadAndMigrateDb: DownloadAndMigrateDb,
                     private val lastUpdateRepository: LastUpdateRepository,
                     private val busRouteStationService: BusRouteStationService,
                     private val subwayRouteStationService: SubwayRouteStationService,
                     private val mainScheduler: Scheduler,
                     private val syncDataManager: SyncDataManager,
                     private val sharedModel: SharedModel) : Presenter<IntroPresenter.View>() {

    interface View : Presenter.View {

        fun launchLoginActivity()
        fun launchDashboardActivity()
        fun closeActivity()
        fun showDownloadStatus(status: Boolean)
        fun showBusSyncStatus(status: Boolean)
        fun showSubwayBusSyncStatus(status: Boolean)
        fun showError(throwable: Throwable?)
        fun actions(): Observable<Action>
    }


    override fun attachView(view: View) {
        super.attachView(view)

        // Actions are subscribed with an empty handler, so the stream is held in disposables but
        // no action changes state here.
        disposables += view.actions().subscribe { }

        checkForLastUpdate()
    }

    private fun checkForLastUpdate() {
        // Only downloadAndMigrate sets this flag, from the download result, so until it is true
        // every launch repeats the full download.
        if (!sharedModel.databaseDownloaded)
            downloadAndMigrate()
        else disposables += lastUpdateRepository.getLastUpdate()
                .observeOn(mainScheduler)
                .subscribe({
                    // On a value, sync is started without being subscribed here, then login opens.
                    // An error only shows the error, and completion falls back to a full download.
                    syncDataManager.sync()
                    view.launchLoginActivity()
                    view.closeActivity()
                }, { view.showError(it) }, { downloadAndMigrate() })
    }

    private fun downloadAndMigrate() {
        // flatMap starts each step only after the previous one succeeds: download, then bus
        // update, then subway update. An error at any step skips the rest and reaches showError. A
        // false download result is still stored and does not stop the chain.
        disposables += downloadAndMigrateDb.observeAndStart()
                .observeOn(mainScheduler)
                .doOnSuccess { view.showDownloadStatus(it); sharedModel.databaseDownloaded = it }
                .flatMap { busRouteStationService.lastRoutesStationsUpdate() }
                .observeOn(mainScheduler)
                .doOnSuccess { view.showBusSyncStatus(it.isSuccessful) }
                .flatMap { subwayRouteStationService.lastRoutesStationsUpdate() }
                .observeOn(mainScheduler)
                .doOnSuccess { view.showSubwayBusSyncStatus(it.isSuccessful) }
                .subscribe({
                    view.launchLoginActivity()
                    view.closeActivity()
                }, { view.showError(it) })
    }
}
