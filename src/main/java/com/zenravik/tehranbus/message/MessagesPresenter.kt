/*
 * Loads messages page by page from MessageService, keeps every page in a cache and shows them as
 * one list in which each top-level message is followed by its replies. View actions drive the
 * flow: resume and swipe-refresh clear the cache and paging state before fetching, and load-more
 * fetches the next page. The shared fields cachedMessages, offset and isEnd carry paging state
 * between requests. Results are observed on mainScheduler before the view is touched.
 */
package com.zenravik.tehranbus.message

import com.zenravik.tehranbus.common.base.Presenter
import com.zenravik.tehranbus.common.model.Message
import com.zenravik.tehranbus.common.service.MessageService
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

class MessagesPresenter(private val messageService: MessageService,
                        private val mainScheduler: Scheduler) : Presenter<MessagesPresenter.View>() {

    /**
     * Holds every message received since the last clear; the whole cache is regrouped and
     * re-sorted each time a page arrives.
     */
    private val cachedMessages = ArrayList<Message>()
    /**
     * Counts messages received since the last clear and is passed as the start of the next page.
     */
    private var offset = 0
    private val countForFetch = 20
    /**
     * Once set, getMessages stops fetching until clearCachedMessages resets it.
     */
    private var isEnd = false
    private var pendingRequest: Disposable? = null

    override fun attachView(view: View) {
        super.attachView(view)
        disposables += view.actions().subscribe { action ->
            when (action) {
                Action.BackButtonClicked -> {
                    view.closeActivity()
                }
                Action.AddButtonClicked -> {
                    view.launchNewMessageActivity()
                }
                // Resume and swipe-refresh both restart paging from offset 0.
                Action.OnResume -> {
                    clearCachedMessages()
                    getMessages()
                }
                Action.LoadMoreMessage -> {
                    getMessages()
                }
                Action.SwipeRefreshSwapped -> {
                    clearCachedMessages()
                    getMessages()
                }
            }
        }
    }

    private fun getMessages() {
        if (isEnd) {
            view.hideSwipeProgress()
            return
        }
        view.showSwipeProgress()
        // Drops the previous request from disposables before a new one is tracked.
        pendingRequest?.let { disposables.remove(it) }
        pendingRequest = messageService.getMessages(offset, countForFetch)
                .observeOn(mainScheduler)
                .subscribe({
                    view.hideSwipeProgress()
                    if (it.isSuccessful) {
                        // Only the first page after a clear marks a message read, namely the first
                        // one in the response.
                        if (offset == 0 && it.body()!!.isNotEmpty()) {
                            readMessage(it.body()!!.first())
                        }
                        sortAndShow(it.body()!!)
                    } else {
                        showRetryError()
                    }
                }, {
                    view.hideSwipeProgress()
                    view.hideProgress()
                    showRetryError()
                })
        disposables += pendingRequest!!
    }

    private fun showRetryError() {
        // Each failure subscribes to a fresh dialog; a retry asks again from the same offset,
        // because offset only advances on success.
        disposables += view.showRetryError().subscribe { action ->
            when (action) {
                is MessageDialogAction.PositiveButtonClicked -> {
                    getMessages()
                }
                MessageDialogAction.NegativeButtonClicked -> {
                    view.closeActivity()
                }
            }
        }
    }

    private fun readMessage(firstMessage: Message) {
        disposables += messageService.readMessage(firstMessage.ID)
                .observeOn(mainScheduler)
                .subscribe({
                    if (it.isSuccessful) {
                        // Failures of the read call are ignored by the empty error handler.
                        view.setOkResult()
                    }
                }, {
                })
    }

    private fun sortAndShow(messages: List<Message>) {
        // Computed before offset advances, so it is true only for the first page after a clear.
        val refresh = offset == 0
        offset += messages.size
        // A full page of 20 keeps paging open, while a page of 7 ends it. If the total is an exact
        // multiple of 20, the next call returns 0 messages, and that ends paging.
        if (messages.size != countForFetch) {
            isEnd = true
        }
        cachedMessages.addAll(messages)
        // Top-level messages, and replies grouped by the ID of the message they answer
        val sortedMessages = ArrayList<Message>()
        val nestedMessages = HashMap<Long, ArrayList<Message>>()
        // A reply whose repliedFor matches no cached top-level ID never reaches finalList.
        cachedMessages.forEach { message ->
            if (message.repliedFor == 0L) {
                sortedMessages.add(message)
            } else {
                when (nestedMessages.containsKey(message.repliedFor)) {
                    true -> nestedMessages[message.repliedFor]!!.add(message)
                    false -> nestedMessages.put(message.repliedFor, arrayListOf(message))
                }
            }
        }
        // Each top-level message is followed by its sorted replies
        val finalList = ArrayList<Message>()
        // Orders by sentDatePersian first, then by ID, so messages with equal dates keep a stable
        // order.
        sortedMessages.sortedWith(compareBy({ it.sentDatePersian }, { it.ID })).forEach { message ->
            finalList.add(message)
            if (nestedMessages.containsKey(message.ID)) {
                nestedMessages[message.ID]!!.sortedWith(compareBy({ it.sentDatePersian }, { it.ID })).forEach({
                    finalList.add(it)
                })
            }
        }
        view.showMessages(finalList, refresh)
    }

    /**
     * Resetting isEnd lets getMessages fetch again after the end had been reached.
     */
    private fun clearCachedMessages() {
        cachedMessages.clear()
        offset = 0
        isEnd = false
        view.resetRecyclerViewScrollHelper()
    }

    interface View : Presenter.View {
        fun actions(): Observable<Action>
        fun closeActivity()
        fun showMessages(messages: List<Message>, scrollToEnd: Boolean)
        fun showProgress()
        fun hideProgress()
        fun showSuccess()
        fun launchNewMessageActivity()
        fun hideSwipeProgress()
        fun showSwipeProgress()
        fun showError(it: Throwable)
        fun showRetryError(): BehaviorSubject<MessageDialogAction>
        fun resetRecyclerViewScrollHelper()
        fun setOkResult()
    }
}
