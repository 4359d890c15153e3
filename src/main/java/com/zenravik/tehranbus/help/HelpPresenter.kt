package com.zenravik.tehranbus.help

import com.zenravik.tehranbus.common.base.Presenter
import io.reactivex.Observable
import io.reactivex.rxkotlin.plusAssign

class HelpPresenter : Presenter<HelpPresenter.View>() {

    override fun attachView(view: View) {
        super.attachView(view)

        // Kept in disposables so the subscription can be disposed later; closing is the only
        // action handled.
        disposables += view.actions().subscribe { action ->
            when (action) {
                Action.CloseButtonClicked -> view.closeActivity()
            }
        }
    }

    /**
     * Implemented by the help screen.
     */
    interface View : Presenter.View {
        fun actions(): Observable<Action>

        fun closeActivity()
    }
}
