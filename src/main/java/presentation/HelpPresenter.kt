/*
 * Drives the help screen: when a view attaches, it subscribes to that view's event stream, keeps
 * the subscription in disposables, and closes the screen on each close event.
 */
package presentation

import app.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.rxkotlin.plusAssign

class HelpPresenter : BasePresenter<HelpPresenter.HelpView>() {

    override fun attachView(view: HelpView) {
        super.attachView(view)

        disposables += view.getEvents().subscribe { action ->
            when (action) {
                HelpEvent.CloseEvent -> view.closeScreen()
            }
        }
    }

    interface HelpView : BasePresenter.BaseView {
        fun getEvents(): Observable<HelpEvent>

        fun closeScreen()
    }
}
