/*
 * Declares Retrofit endpoints for user messages: reading titles and message lists, checking for
 * unread messages, marking messages read and posting a new message. Every method takes the
 * caller's token as the Authorization header. Most return Single<Response<...>>, which delivers
 * non-2xx replies as ordinary responses, so callers must check isSuccessful themselves; only
 * getMessageTitles is a plain Call.
 */
package app.network.service;

import com.zenravik.tehranbus.common.data.network.request.AddMessageRequest;
import com.zenravik.tehranbus.common.data.network.request.MessagesReadRequest;
import com.zenravik.tehranbus.common.data.network.request.MessagesRequest;
import com.zenravik.tehranbus.common.data.network.response.MessageTitle;
import com.zenravik.tehranbus.common.data.network.response.UnreadMessageResponse;
import com.zenravik.tehranbus.common.model.Message;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import io.reactivex.Single;

public interface MessageApi {
    @POST("MessagesRead")
    Single<Response<Object>> markMessagesRead(
            @Header("Authorization") String authToken,
            @Body MessagesReadRequest body
    );

    @POST("HasUnreadMessage")
    Single<Response<UnreadMessageResponse>> getUnreadMessageStatus(@Header("Authorization") String authToken);

    @POST("Messages")
    Single<Response<List<Message>>> getMessages(
            @Header("Authorization") String authToken,
            @Body MessagesRequest request
    );

    /**
     * Unlike the other methods here, this returns a Call to execute or enqueue, not an Rx Single.
     */
    @POST("MessageTitles")
    Call<List<MessageTitle>> getMessageTitles(@Header("Authorization") String authToken);

    @POST("AddMessage")
    Single<Response<Object>> addMessage(
            @Header("Authorization") String authToken,
            @Body AddMessageRequest request
    );
}
