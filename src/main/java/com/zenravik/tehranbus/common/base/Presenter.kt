package com.zenravik.tehranbus.common.base

import android.support.annotation.CallSuper

import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

/**
 * Base class for a Presenter. MVP presenters should extend this class to be able to attach/detach a View to it.
 */
abstract class Presenter<T : Presenter.View> {

    private var _view : T? = null

    /**
     * Throws if read while no view is attached; async callbacks should check isViewAttached first.
     */
    val view : T
        get() = _view!!

    val disposables = CompositeDisposable()

    @CallSuper open fun attachView(view: T) {
        _view = view
        Timber.i(javaClass.simpleName + " attachView called.")

    }


    @CallSuper  open fun detachView() {
        Timber.i(javaClass.simpleName + " detachView called.")
        // Disposes pending subscriptions so they cannot call a detached view; clear keeps the
        // container usable for the next attach.
        disposables.clear()
        _view = null
    }


    fun isViewAttached() : Boolean = _view != null


    interface View
}
