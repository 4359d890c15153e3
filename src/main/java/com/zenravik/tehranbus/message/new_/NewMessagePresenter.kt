package com.zenravik.tehranbus.message.new_

import com.zenravik.tehranbus.common.base.Presenter
import com.zenravik.tehranbus.common.model.entity.MessageTitle
import com.zenravik.tehranbus.common.repository.MessageRepository
import com.zenravik.tehranbus.common.service.MessageService
import com.zenravik.tehranbus.message.Action
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.plusAssign

class NewMessagePresenter(
    private val messageService: MessageService,
    private val messageRepository: MessageRepository,
    private val mainScheduler: Scheduler
) : Presenter<NewMessagePresenter.View>() {

    interface View : Presenter.View {
        fun actions(): Observable<Action>

        fun setMessageTitles(messageTitles: List<MessageTitle>)
        fun showMessageTitleProgress()
        fun showMessageTitleError()
        fun hideMessageTitleProgress()
        fun disableSendButton()
        fun enableSendButton()

        val selectedMessageTitleID: Int

        fun showPleaseSelectTitle()
        fun showPleaseInsertMessageText()

        fun showProgress()
        fun showSuccess()
        fun showError(throwable: Throwable)
        fun hideProgress()
        fun closeActivity()
    }

    /**
     * Action handling is wired up before titles load, and the send button stays disabled until the
     * title load succeeds.
     */
    override fun attachView(view: View) {
        super.attachView(view)

        disposables += view.actions().subscribe {
            when (it) {
                Action.CancelButtonClicked -> view.closeActivity()
                is Action.SendButtonClicked -> addMessage(view.selectedMessageTitleID, it.messageText)
            }
        }

        getMessageTitles()
    }

    private fun getMessageTitles() {
        view.showMessageTitleProgress()
        // Only a successful title load re-enables sending, so a message can't be sent without the
        // title list.
        view.disableSendButton()

        // Results are observed on mainScheduler because every callback here updates the view.
        disposables += messageRepository.getMessageTitles()
            .observeOn(mainScheduler)
            .subscribe({ response ->
                view.hideMessageTitleProgress()
                view.enableSendButton()
                view.setMessageTitles(response)
            }, {
                // On failure the title progress stays shown and the send button stays disabled.
                view.showMessageTitleError()
            })
    }

    private fun addMessage(messageTitleID: Int, messageText: String) {
        // -1 means no title has been selected
        if (messageTitleID == -1) {
            // Title is checked before text, so with both missing only the title prompt appears.
            view.showPleaseSelectTitle()
            return
        }

        // Only an empty string is rejected; whitespace-only text goes on to the service.
        if (messageText.isEmpty()) {
            view.showPleaseInsertMessageText()
            return
        }

        view.showProgress()

        disposables += messageService.addMessage(messageTitleID, messageText)
            .observeOn(mainScheduler)
            .subscribe({ response ->
                if (response.isSuccessful) {
                    view.showSuccess()
                    view.closeActivity()
                } else {
                    view.showError(Throwable("خطا"))
                }
            }, { throwable ->
                view.showError(throwable)
            })
    }
}
