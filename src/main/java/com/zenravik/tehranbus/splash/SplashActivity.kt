package com.zenravik.tehranbus.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.startup.MainPresenter
import app.startup.Utils
import app.ui.AppUtils
import com.neda.buseta.R
import com.zenravik.tehranbus.common.view.dialog.MessageDialog
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction
import com.zenravik.tehranbus.dashboard.MainActivity
import com.zenravik.tehranbus.intro.IntroActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.inject

/**
 * The launcher. MainPresenter runs the startup steps and then opens the sync screen or the main
 * screen through this view.
 */
class SplashActivity : AppCompatActivity(), MainPresenter.View2 {

    private val presenter: MainPresenter by inject()
    private val actions = PublishSubject.create<Utils>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        presenter.bindView(this)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun actions(): Observable<Utils> = actions

    override fun showMainScreen() {
        MainActivity.Companion.start(this)
    }

    override fun showSyncScreen() {
        startActivity(Intent(this, IntroActivity::class.java))
    }

    override fun isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

    override fun isWideScreen(): Boolean = resources.configuration.smallestScreenWidthDp >= 720

    override fun showError(throwable: Throwable) {
        Toast.makeText(this, throwable.message ?: throwable.toString(), Toast.LENGTH_LONG).show()
    }

    override fun confirmForceUpdate(message: String): Observable<MessageDialogAction> =
        showUpdateDialog(message, getString(R.string.start_exit))

    override fun confirmOptionalUpdate(message: String): Observable<MessageDialogAction> =
        showUpdateDialog(message, getString(R.string.start_later))

    override fun openStoreLink(lastAndroidAppLinkGooglePlay: String) {
        startActivity(AppUtils.createBrowseIntent(lastAndroidAppLinkGooglePlay))
    }

    /**
     * Not cancelable: only the two buttons answer, so the startup chain never waits on a dismissed
     * dialog.
     */
    private fun showUpdateDialog(message: String, negativeButton: String): Observable<MessageDialogAction> {
        val dialog = MessageDialog.createInstance(message, getString(R.string.start_update), negativeButton,
            false, null, false, false)
        dialog.show(supportFragmentManager, "MessageDialog")
        return dialog.observe()
    }

    companion object {
        fun getSplashIntent(context: Context): Intent = Intent(context, SplashActivity::class.java)
    }
}
