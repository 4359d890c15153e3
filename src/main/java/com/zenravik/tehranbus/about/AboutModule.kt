package com.zenravik.tehranbus.about

import org.koin.dsl.module.module

val aboutModule =
    module {
        // A new AboutPresenter is built for every injection, so screens never share one.
        factory { AboutPresenter() }
    }
