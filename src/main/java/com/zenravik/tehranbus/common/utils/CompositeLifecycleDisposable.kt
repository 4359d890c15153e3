/*
 * Lets callers write disposables += d, which forwards to add.
 */
package com.zenravik.tehranbus.common.utils

import io.reactivex.disposables.Disposable

inline operator fun CompositeLifecycleDisposable.plusAssign(disposable: Disposable) {
    this.add(disposable)
}
