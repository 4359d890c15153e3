/*
 * Lets Koin supply a new, dependency-free HelpPresenter on each request.
 */
package com.zenravik.tehranbus.help

import org.koin.dsl.module
import presentation.HelpPresenter

val helpModule = module {
    factory { HelpPresenter() }
}
