/*
 * Builds RemoteMessage objects from Bundles and passes them straight to onMessageReceived, then
 * reads the posted notifications through the Robolectric shadow of NotificationManager. A second
 * test calls onNewToken and checks what follows once SplashActivity starts: the token reaches the
 * stub server under this device's id and is saved as the last sent key. The StubServerRule field
 * supplies the server for each test, and message packs alternating key and value strings into the
 * Bundle.
 */
package com.zenravik.tehranbus.common.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import app.ui.AppUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.splash.SplashActivity;
import com.zenravik.tehranbus.user.StubServerRule;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages and the push token, handed to the messaging service as the host hands them. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void notificationAndDataPayloadsBecomeNotificationsOnlyForThisVersion() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // Keys with the gcm.notification prefix are how a notification payload arrives in the
        // Bundle of a RemoteMessage.
        service.onMessageReceived(message("gcm.notification.e", "1", "gcm.notification.title", "اطلاعیه",
                "gcm.notification.body", "خط ۲۴۵ برقرار است"));
        // Both payloads are read from id 1001, and the changed title proves that the second
        // message replaced the first notification.
        Notification shown = notifications.getNotification(1001);
        assertEquals("اطلاعیه", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // A data payload with plain keys, an action without a scheme, and a version range from 420
        // to 431 that this build must fall inside for the notification to appear.
        service.onMessageReceived(message("title", "خبر", "body", "مسیر تازه", "action", "example.org/news",
                "fromv", "420", "tov", "431"));
        Notification data = notifications.getNotification(1001);
        assertEquals("خبر", data.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("https://example.org/news", shadowOf(data.contentIntent).getSavedIntent().getDataString());

        // The notifications are cleared first, so a count of zero below can only mean that this
        // message posted nothing.
        manager.cancelAll();
        // Only fromv 432 is given, and the test expects this build to lie below it, so no
        // notification may appear.
        service.onMessageReceived(message("title", "خبر", "body", "فقط نسخه‌های تازه", "fromv", "432"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void aNewTokenIsStoredAndUploadedAtTheNextStart() {
        // Only the token handler runs here. The upload is checked after SplashActivity starts.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-245");

        Robolectric.buildActivity(SplashActivity.class).setup();
        String deviceId = AppUtils.getDeviceId(RuntimeEnvironment.getApplication());
        // The upload finishes on another thread, so both checks poll: first the server's push id
        // for this device, then the preference recording the key as sent.
        StubServerRule.waitFor(() -> "token-245".equals(stub.server.pushIdOfDevice(deviceId)));
        SharedModel prefs = GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(SharedModel.class), null, null);
        StubServerRule.waitFor(() -> "token-245".equals(prefs.getLastSentFcmKey()));
    }

    /**
     * Expects an even number of arguments, read as key, value, key, value. An odd count makes the
     * last iteration read past the end of the array.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }
}
