/*
 * Presenter for the About screen. On attach it subscribes to the view's event stream and turns
 * Back into closing the screen and privacy-policy clicks into opening the policy.
 */
package aboutpresenter

import app.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.rxkotlin.plusAssign

class AboutPresenter : BasePresenter<AboutPresenter.View>() {


    interface View : BasePresenter.BaseView {
        fun getEvents(): Observable<AboutEvent>
        fun closeScreen()
        fun openPrivacyPolicy()
    }

    override fun attach(view: View) {
        super.attachView(view)
        disposables += view.getEvents().subscribe {
            if (it == AboutEvent.Back)
                view.closeScreen()
            else if (it == AboutEvent.PrivacyPolicyClicked)
                view.openPrivacyPolicy()
        }
    }

}
