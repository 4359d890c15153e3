package com.zenravik.tehranbus.about

import com.zenravik.tehranbus.common.base.Presenter
import io.reactivex.Observable
import io.reactivex.rxkotlin.plusAssign

/**
 * Turns the About screen's actions into view calls.
 */
class AboutPresenter : Presenter<AboutPresenter.View>() {


    interface View : Presenter.View {
        fun actions(): Observable<Action>
        fun closeActivity()
        fun openPrivacyPolicy()
    }

    override fun attachView(view: View) {
        super.attachView(view)
        // Kept in disposables so this subscription ends with the presenter's own cleanup.
        disposables += view.actions().subscribe {
            if (it == Action.BackButtonClicked)
                view.closeActivity()
            else if (it == Action.PrivacyPolicyClicked)
                view.openPrivacyPolicy()
        }
    }

}
