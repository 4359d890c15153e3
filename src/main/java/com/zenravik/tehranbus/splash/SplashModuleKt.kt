/*
 * Registers a Koin factory, so each request builds a new SplashPresenter.
 */
@file:JvmName("SplashModuleKt")

package com.zenravik.tehranbus.splash

import org.koin.dsl.module.module

val splashModule = module {

    factory<SplashPresenter>() {
        // The second argument is resolved by the name "MainScheduler", the others by type.
        SplashPresenter(get(), get("MainScheduler"), get(), get(), get())
    }
}
