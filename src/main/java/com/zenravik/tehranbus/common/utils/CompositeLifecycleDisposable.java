/*
 * Ties an RxJava CompositeDisposable to an observed lifecycle: a new container is made on
 * ON_CREATE, disposed on ON_DESTROY, and add forwards to it.
 */
package com.zenravik.tehranbus.common.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class CompositeLifecycleDisposable implements LifecycleObserver {

    private CompositeDisposable disposables;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        this.disposables = new CompositeDisposable();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        this.disposables.dispose();
    }

    /**
     * Only valid after ON_CREATE, because the field is null before then. After ON_DESTROY the
     * container is disposed, so RxJava disposes the added item at once and returns false.
     */
    public final boolean add(Disposable disposable) {
        return this.disposables.add(disposable);
    }
}
