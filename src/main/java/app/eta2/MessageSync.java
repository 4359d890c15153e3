/*
 * Thin wrappers send messages, fetch messages, fetch unread status and mark messages read. Each
 * attaches the current auth header and subscribes on the IO scheduler, and the raw Retrofit
 * Response is returned so callers check the status themselves. fetchMessageTitles keeps a local
 * title cache in the repository and stores the time of the last successful refresh in SharedModel.
 * It refetches only when the cache is empty or older than one week.
 */
package app.eta2;

import com.zenravik.tehranbus.common.data.network.request.AddMessageRequest;
import com.zenravik.tehranbus.common.data.network.request.MessagesReadRequest;
import com.zenravik.tehranbus.common.data.network.request.MessagesRequest;
import com.zenravik.tehranbus.common.data.network.response.UnreadMessageResponse;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.common.model.Message;
import com.zenravik.tehranbus.common.model.entity.MessageTitle;

import retrofit2.Response;

import app.network.service.MessageApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.di.SchedulerProvider;

import app.qualanor.MessageRepository;

import io.reactivex.Single;

public final class MessageSync {
    private final AuthService authService;
    private final MessageApi messageApi;
    private final MessageRepository messageRepository;
    private final SharedModel sharedModel;
    private final SchedulerProvider scheduler;
    // one week
    private final int syncIntervalMillis = 7 * 24 * 60 * 60 * 1000;

    public MessageSync(AuthService authService, MessageApi messageApi, MessageRepository messageRepository,
            SharedModel sharedModel, SchedulerProvider scheduler) {
        this.authService = authService;
        this.messageApi = messageApi;
        this.messageRepository = messageRepository;
        this.sharedModel = sharedModel;
        this.scheduler = scheduler;
    }

    /**
     * The auth header is read when this method is called, not when the Single is subscribed.
     */
    public final Single<Response<Object>> addMessage(int type, String messageText) {
        return messageApi.addMessage(
                authService.getAuthHeader(),
                new AddMessageRequest(type, messageText))
                .subscribeOn(scheduler.getIOScheduler());
    }

    public final Single<Response<List<Message>>> getMessages(int messageType, int entityId) {
        return messageApi.getMessages(authService.getAuthHeader(), new MessagesRequest(messageType, entityId))
                .subscribeOn(scheduler.getIOScheduler());
    }

    public final Single<Response<UnreadMessageResponse>> getUnreadMessages() {
        return messageApi.getUnreadMessageStatus(authService.getAuthHeader())
                .subscribeOn(scheduler.getIOScheduler());
    }

    public final Single<Response<Object>> markMessagesRead(long lastMessageId) {
        return messageApi.markMessagesRead(authService.getAuthHeader(), new MessagesReadRequest(lastMessageId))
                .subscribeOn(scheduler.getIOScheduler());
    }

    /** Refreshes the cached message titles when the cache is empty or older than the sync interval. */
    public final Single<Boolean> fetchMessageTitles() {
        // Every branch emits exactly one boolean before the shared onComplete, so the Single
        // always gets a value unless an exception goes to onError.
        return Single.<Boolean>fromPublisher(emitter -> {
            try {
                List<MessageTitle> cachedTitles = messageRepository.getTitles();
                // The interval is 604,800,000 ms. Example: with a last sync at time T and titles
                // cached, a call at T + 604,800,001 refetches, while a call at T + 1000 emits true
                // from the cache.
                if (cachedTitles == null || cachedTitles.isEmpty()
                        || new Date().getTime() > sharedModel.getLastMessageTitleSyncDate() + syncIntervalMillis) {
                    // Being logged out, or getting a failed status, emits false and leaves both
                    // the cache and the timestamp unchanged, so the next call tries again.
                    if (authService.isLoggedIn()) {
                        // This is the network title type, written with its full name because the
                        // cache entity has the same simple name.
                        Response<List<com.zenravik.tehranbus.common.data.network.response.MessageTitle>> response =
                                messageApi.getMessageTitles(authService.getAuthHeader()).execute();
                        if (response.isSuccessful()) {
                            List<com.zenravik.tehranbus.common.data.network.response.MessageTitle> titles =
                                    Objects.requireNonNull(response.body());
                            // A null body throws before this line, so old titles are kept.
                            // Otherwise the whole set is cleared and replaced, not merged.
                            messageRepository.clearTitles();
                            ArrayList<MessageTitle> entities = new ArrayList<>(titles.size());
                            for (com.zenravik.tehranbus.common.data.network.response.MessageTitle title : titles) {
                                // Only the id and the title text are copied into the cache entity.
                                entities.add(new MessageTitle(title.getID(), title.getMessageTitle()));
                            }
                            messageRepository.saveTitles(entities);
                            // The timestamp is written only after the titles are saved, so a
                            // failure partway through leaves the cache stale and it is refetched
                            // next time.
                            sharedModel.setLastMessageTitleSyncDate(new Date().getTime());
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    } else {
                        emitter.onNext(false);
                    }
                } else {
                    // A fresh cache emits true without fetching.
                    emitter.onNext(true);
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(scheduler.getIOScheduler());
    }
}
