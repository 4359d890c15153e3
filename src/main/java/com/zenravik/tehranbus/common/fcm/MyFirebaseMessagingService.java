/*
 * Handles Firebase push messages and token refreshes. A notification payload is shown when it has
 * both a title and a body. A data payload is shown only if the app's version 431 lies between its
 * "fromv" and "tov" bounds, and tapping it opens the "action" URL or, failing that, the splash
 * screen. New tokens are saved through a SharedModel that Koin resolves lazily.
 */
package com.zenravik.tehranbus.common.fcm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.common.notification.AppNotificationManager;
import com.zenravik.tehranbus.splash.SplashActivity;

import java.util.Map;

import app.extension.CommonExtensionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import timber.log.Timber;

public final class MyFirebaseMessagingService extends FirebaseMessagingService implements KoinComponent {

    /**
     * Resolved from Koin on first access and at most once, under a lock, so Koin must already be
     * started when the first token arrives.
     */
    private final Lazy sharedModelDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            new SharedModelProvider(this, null, null)
    );
    private SharedModel getSharedModel() {return (SharedModel) sharedModelDelegate.getValue();}

    @Override
    public Koin getKoin() {
        // Uses the default KoinComponent lookup, which is the same context that
        // SharedModelProvider queries.
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intrinsics.checkNotNullParameter(remoteMessage, "remoteMessage");
        Map<String, String> data;
        Timber.d("fcm:onMessageReceived");
        // Both titles must be present; if either one is missing, no notification is posted from
        // this payload.
        if(remoteMessage.getNotification() != null){
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            if(title != null && body != null) {
                Context context = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
                AppNotificationManager.Companion.notify(context, title, body, AppNotificationManager.NEW_MEESSAGE_NOTIFICATION_ID, SplashActivity.Companion.getSplashIntent(getApplicationContext()), null, false, null, null, null,
                        null, null);
            }
        }
        data = remoteMessage.getData();
        // This check runs whether or not the notification block posted anything, so a message
        // carrying both payloads can notify twice with the same ID.
        if (!(data == null || data.isEmpty()) ) {
            String from = remoteMessage.getData().get("fromv");
            // A missing "fromv" removes the lower bound. A value that is not numeric makes
            // parseInt throw, and the message is then dropped.
            int fromVersion = from != null ? Integer.parseInt(from) : 0;
            String to = remoteMessage.getData().get("tov");
            int toVersion = to != null ? Integer.parseInt(to) : Integer.MAX_VALUE;
            String action = remoteMessage.getData().get("action");
            Intent actionIntent;
            if( action != null ) {
                // If the action cannot be turned into an intent, the tap falls back to the splash
                // screen, as it does when no action is given.
                actionIntent = CommonExtensionsKt.getUrlIntent(action);
                if (actionIntent == null) {
                    actionIntent = SplashActivity.Companion.getSplashIntent(getApplicationContext());
                }
            }else{
                actionIntent = SplashActivity.Companion.getSplashIntent(getApplicationContext());
            }
            // only show the message when this app version (431) is in the targeted range
            if (fromVersion <= 431 && 431 <= toVersion){
                Context context = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
                String titleData = remoteMessage.getData().get("title");
                String bodyData = remoteMessage.getData().get("body");
                // A missing title or body does not suppress the notification; the field is shown
                // empty instead.
                if (titleData == null) {
                    titleData = "";
                }
                if (bodyData == null) {
                    bodyData = "";
                }
                AppNotificationManager.Companion.notify(context, titleData, bodyData, AppNotificationManager.NEW_MEESSAGE_NOTIFICATION_ID, actionIntent, null, false, null, null, null, null,
                        null);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        getSharedModel().setFcmKey(token);
        Timber.d("apsjmd token updated");
    }
}
