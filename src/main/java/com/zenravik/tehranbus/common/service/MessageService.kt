/*
 * Gives the app's messaging features an authenticated API layer and keeps a cached list of message
 * titles. Most methods wrap a MessageApi call with the current auth header and subscribe it on
 * ioScheduler, so the caller gets the raw Retrofit Response. syncMessageTitles is different: it
 * reads the local titles, refreshes them from the server only when they are missing or more than a
 * week old, and records the sync time in SharedModel.
 */
package com.zenravik.tehranbus.common.service

import com.zenravik.tehranbus.common.api.MessageApi
import com.zenravik.tehranbus.common.data.network.request.AddMessageRequest
import com.zenravik.tehranbus.common.data.network.request.MessagesReadRequest
import com.zenravik.tehranbus.common.data.network.request.MessagesRequest
import com.zenravik.tehranbus.common.data.network.response.MessageTitle
import com.zenravik.tehranbus.common.data.network.response.UnreadMessageResponse
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import com.zenravik.tehranbus.common.model.Message
import com.zenravik.tehranbus.common.repository.MessageRepository
import io.reactivex.Scheduler
import io.reactivex.Single
import org.reactivestreams.Publisher
import retrofit2.Response
import java.util.Date

class MessageService(private val authService: AuthService
                     ,private val messageApi: MessageApi,
          private val messageRepository: MessageRepository,
          private val sharedModel: SharedModel,
           private val ioScheduler: Scheduler) {

    /**
     * 7*24*60*1000*60 = 604,800,000 ms, which fits in an Int. It is added to the Long timestamp
     * kept in sharedModel.
     */
    private val SYNC_TIME = (7 * 24 * 60 * 1000 * 60) // 1 week

    /**
     * getAuthHeader() is evaluated when this method is called, not when the Single is subscribed,
     * and the same holds for the wrappers below.
     */
    @Throws
    fun getMessages(offset: Int, count: Int): Single<Response<List<Message>>>
            = messageApi.messages(authService.getAuthHeader(), MessagesRequest(offset, count)).subscribeOn(ioScheduler)

    @Throws
    fun getMessageTitles(): Single<Response<List<MessageTitle>>> {
        return messageApi.messageTitles(authService.getAuthHeader()).subscribeOn(ioScheduler)
    }

    @Throws
    fun addMessage(messageTitleId: Int, messageText: String):
            Single<Response<Any>> {
        return messageApi.addMessage(authService.getAuthHeader(), AddMessageRequest(messageTitleId,
                messageText)).subscribeOn(ioScheduler)
    }

    @Throws
    fun readMessage(messageId: Long): Single<Response<Any>> {
        return messageApi.messagesRead(authService.getAuthHeader(), MessagesReadRequest(messageId))
            .subscribeOn(ioScheduler)
    }

    @Throws
    fun hasUnreadMessage(): Single<Response<UnreadMessageResponse>> {
        return messageApi.hasUnreadMessage(authService.getAuthHeader())
            .subscribeOn(ioScheduler)
    }

    @Throws
    fun syncMessageTitles(): Single<Boolean> {
        return Single.fromPublisher(Publisher<Boolean> {
            try {
                val messageTitles = messageRepository.getMessageTitlesSync()

                // Refreshes when the cache is empty or stale. For example, if the last sync was at
                // T and now is T + 604,800,001 ms, it refetches; at T + 604,800,000 ms it does
                // not.
                if (messageTitles == null || messageTitles.isEmpty() || Date().time > sharedModel.lastMessageTitleSyncDate + SYNC_TIME) {
                    if (authService.isLoggedIn) {
                        val response = messageApi.messageTitlesSync(authService.getAuthHeader()).execute()
                        if (response.isSuccessful) {
                            val titles = response.body()

                            // All old titles are removed before the new ones are inserted. If the
                            // insert then throws, the cache is left empty and the next call
                            // refetches it.
                            messageRepository.deleteAllMessageTitles()

                            // The response DTOs are converted to the entity MessageTitle type,
                            // which is written out by its full name because the response type with
                            // the same simple name is imported.
                            messageRepository.addMessageTitles(titles!!.map {
                                com.zenravik.tehranbus.common.model.entity.MessageTitle(
                                    it.ID,
                                    it.messageTitle
                                )
                            })

                            // The timestamp is stored only after a successful replacement, so a
                            // failed or logged-out attempt leaves the old staleness check in
                            // place.
                            sharedModel.lastMessageTitleSyncDate = Date().time

                            it.onNext(true)
                            it.onComplete()
                        } else {
                            it.onNext(false)
                            it.onComplete()
                        }
                    } else {
                        it.onNext(false)
                        it.onComplete()
                    }
                } else {
                    // A fresh cache reports true without any network call and whether or not the
                    // user is logged in.
                    it.onNext(true)
                    it.onComplete()
                }
            } catch (e: Exception) {
                it.onError(e)
            }
        }).subscribeOn(ioScheduler)
    }
}
