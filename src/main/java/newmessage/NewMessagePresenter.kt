/*
 * Drives a screen for composing a new message. On attach, it subscribes to the view's action
 * stream and loads the message titles, keeping the send button disabled until they arrive. A send
 * action checks the selected title and the text, then posts through the message service. Both
 * requests deliver their results on the UI scheduler and are held in the inherited disposables.
 */
package newmessage

import app.base.BasePresenter
import app.di.SchedulerProvider
import app.eta2.MessageSync
import app.qualanor.MessageRepository
import com.zenravik.tehranbus.common.model.entity.MessageTitle
import io.reactivex.Observable
import io.reactivex.rxkotlin.plusAssign
import messages.MessageAction

class NewMessagePresenter(
    private val messageService: MessageSync,
    private val messageRepository: MessageRepository,
    private val scheduler: SchedulerProvider
) : BasePresenter<NewMessagePresenter.NewMessageView>() {

    interface NewMessageView : BasePresenter.BaseView {
        fun getActionSubject(): Observable<MessageAction>

        fun showMessageTitles(list: List<MessageTitle>)
        fun showTitleProgress()
        fun hideTitleProgress()
        fun disableSendButton()
        fun enableSendButton()

        fun getSelectedTitleId(): Int

        fun showSelectTitleError()
        fun showEmptyMessageError()

        fun retry()
        fun submitMessage()
        fun showError(error: Throwable)
        fun hideProgress()
        fun close()
    }

    override fun attach(view: NewMessageView) {
        // The view is attached first because both the action subscription and getMessageTitles
        // call into it.
        super.attachView(view)

        disposables += view.getActionSubject().subscribe {
            when (it) {
                // A refresh action closes the screen, and any action other than send is ignored.
                MessageAction.RefreshClicked.INSTANCE -> view.close()
                is MessageAction.SendButtonClicked -> addMessage(view.getSelectedTitleId(), it.messageText)
                else -> {}
            }
        }

        getMessageTitles()
    }

    private fun getMessageTitles() {
        view.showTitleProgress()
        view.disableSendButton()

        // Results are observed on the UI scheduler because every callback here updates the view.
        disposables += messageRepository.getMessageTitles()
            .observeOn(scheduler.ui())
            .subscribe({ response ->
                view.hideTitleProgress()
                // Send is re-enabled only on success; if loading fails, the send button stays
                // disabled.
                view.enableSendButton()
                view.showMessageTitles(response)
            }, {
                view.showError(it)
            })
    }

    /**
     * The title is checked before the text, so with no title and empty text only the select-title
     * error is shown.
     */
    private fun addMessage(messageTitleID: Int, messageText: String) {
        // DEFAULT_TITLE_ID is the placeholder row: no title has been selected
        if (messageTitleID == MessageTitle.DEFAULT_TITLE_ID) {
            view.showSelectTitleError()
            return
        }

        if (messageText.isEmpty()) {
            view.showEmptyMessageError()
            return
        }

        view.retry()

        disposables += messageService.addMessage(messageTitleID, messageText)
            .observeOn(scheduler.ui())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // Only a successful response reaches submitMessage and close; otherwise the
                    // screen stays open and shows an error.
                    view.submitMessage()
                    view.close()
                } else {
                    // An unsuccessful response carries no throwable, so a generic one with a fixed
                    // message is shown.
                    view.showError(Throwable("خطا"))
                }
            }, { throwable ->
                view.showError(throwable)
            })
    }
}
