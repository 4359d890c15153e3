/*
 * Defines a Koin module that builds the three registration presenters as factories, so each
 * injection gets a new instance. Collaborators resolve by type, and the main scheduler resolves by
 * the "MainScheduler" name.
 */
package com.zenravik.tehranbus.registration

import com.zenravik.tehranbus.registration.profile.ProfilePresenter
import com.zenravik.tehranbus.registration.verifycode.VerificationPresenter
import org.koin.dsl.module.module

val registrationModule = module {
    factory {
        RegistrationPresenter(
            authService = get(),
            mainScheduler = get("MainScheduler")
        )
    }

    factory {
        // VerificationPresenter needs five dependencies, and each get() must find a matching
        // definition in the Koin graph when the presenter is created.
        VerificationPresenter(
            authService = get(),
            sharedModel = get(),
            favoriteService = get(),
            messageService = get(),
            mainScheduler = get("MainScheduler")
        )
    }

    factory {
        ProfilePresenter(
            authService = get(),
            mainScheduler = get("MainScheduler")
        )
    }
}
