/*
 * Runs the splash screen as a fixed chain of steps: an app version check, an FCM token upload, a
 * database update check, then a hand-off to the intro or dashboard screen. The states list holds
 * the steps in order, and next() moves currentState to the following one and runs it. Each step
 * calls next() when done, success or failure, unless it closes the activity.
 */
package com.zenravik.tehranbus.splash

import com.zenravik.tehranbus.common.base.Presenter
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import com.zenravik.tehranbus.common.manager.SyncDataManager
import com.zenravik.tehranbus.common.repository.LastUpdateRepository
import com.zenravik.tehranbus.common.service.AppInfoService
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.plusAssign

class SplashPresenter(private val lastUpdateRepository: LastUpdateRepository,
                      private val mainScheduler: Scheduler,
                      private val syncDataManager: SyncDataManager,
                      private val appInfoService: AppInfoService,
                      private val sharedModel: SharedModel)
  : Presenter<SplashPresenter.View>() {

  override fun attachView(view: View) {
    super.attachView(view)
    disposables += view.actions().subscribe {  }
    // Starting at -1 makes the following next() run step 0, so attaching a view again restarts the
    // chain from the version check.
    currentState = -1
    next()
  }

  fun next() {
    ++currentState
    states[currentState]()
  }

  private fun checkAppVersion() {
    val disposable = appInfoService.androidAppVersion()
      .observeOn(mainScheduler)
      .subscribe(
        {
          // An unsuccessful response and a stream error both fall through to next(), so a failed
          // version check does not block the splash.
          if (it.isSuccessful) {
            val body = it.body()!!
            // 404 is the installed app's version code
            if (body.minimumAppVersion > 404) {
              disposables += view.showMinimumRequrementMessage(body.minimumAppVersionMSG).subscribe {
                when (it) {
                  is MessageDialogAction.PositiveButtonClicked -> {
                    view.downloadLink(body.lastAndroidAppLinkGooglePlay)
                    view.closeActivity()
                  }
                  MessageDialogAction.NegativeButtonClicked -> {
                    view.closeActivity()
                  }
                }
              }
            } else if (body.lastAppVersion > 404) {
              disposables += view.showLastAppMessage(body.lastAppVersionMSG).subscribe {
                when (it) {
                  is MessageDialogAction.PositiveButtonClicked -> {
                    view.downloadLink(body.lastAndroidAppLinkGooglePlay)
                    view.closeActivity()
                  }
                  MessageDialogAction.NegativeButtonClicked -> {
                    next()
                  }
                }
              }
            } else {
              next()
            }
          } else
            next()
        },
        { next() })
    disposables += disposable
  }

  private fun sendFcmToken() {
    // Uploads only a non-empty token that differs from the last one sent; otherwise it goes
    // straight to the next step.
    if(sharedModel.fcmKey.isNotEmpty() &&
      sharedModel.fcmKey != sharedModel.lastSentFcmKey) {
      val disposable = appInfoService.sendPushNotificationId(sharedModel.fcmKey)
        .observeOn(mainScheduler)
        .subscribe(
          {
            // Recorded only on success, so a failed upload is tried again on a later launch while
            // the splash still moves on.
            sharedModel.lastSentFcmKey = sharedModel.fcmKey

            next()
          },
          {
            next()
          }
        )
      disposables += disposable
    }
    else {
      next()
    }
  }

  private fun checkForLastUpdate() {
    // With no downloaded database, no update check is made and the final step opens the intro
    // screen.
    if (!sharedModel.databaseDownloaded) {
      needDatabase = true
      next()
    }
    else {
      val disposable = lastUpdateRepository.getLastUpdate()
        .observeOn(mainScheduler)
        .subscribe(
          {
            syncDataManager.sync()
            needDatabase = false
            next()
          },
          {
            // needDatabase is left unchanged here, so the final step uses whatever value it
            // already held.
            view.showError(it)
            next()
          },
          {
            // The completion callback marks the database as needed, which sends the user to the
            // intro screen.
            needDatabase = true
            next()
          }
        )
      disposables += disposable
    }
  }

  private fun launchNextActivity() {
    // Reads the flag that checkForLastUpdate set; either way the splash activity closes
    // afterwards.
    if (needDatabase) view.launchIntroActivity()
    else view.launchDashboardActivity()
    view.closeActivity()
  }

  private var needDatabase = false

  // Splash steps run in this order; each step calls next() when it is done
  private val states = listOf({checkAppVersion()}, {sendFcmToken()}, {checkForLastUpdate()}, {launchNextActivity()})

  private var currentState = -1

  interface View : Presenter.View {
    fun actions(): Observable<Action>
    fun closeActivity()
    fun showError(throwable: Throwable?)
    fun showMinimumRequrementMessage(minimumAppVersionMSG: String): Observable<MessageDialogAction>
    fun showLastAppMessage(lastAppVersionMSG: String): Observable<MessageDialogAction>
    fun downloadLink(downloadLink: String)
    fun launchIntroActivity()
    fun launchDashboardActivity()
  }

}
