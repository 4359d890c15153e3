package com.zenravik.tehranbus.help

import org.koin.dsl.module.module

val helpModule = module {
    // factory: each injection gets a fresh HelpPresenter, sharing no state.
    factory { HelpPresenter() }
}
