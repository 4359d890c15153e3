/*
 * Koin module that builds a new AboutPresenter on each request.
 */
package com.zenravik.tehranbus.about

import aboutpresenter.AboutPresenter
import org.koin.dsl.module

val aboutModule =
    module {
        factory { AboutPresenter() }
    }
