/*
 * Wraps the app-version and push-id endpoints as Single calls that run on the IO scheduler. The
 * version call passes straight through. The push-id call asks AuthService whether a token is
 * stored. If one is, it adds the Basic header and uses the registered-user endpoint. Nothing is
 * sent until the returned Single is subscribed.
 */
package app.eta2;

import android.content.Context;

import com.zenravik.tehranbus.common.data.network.request.UpdatePushnotificationIdRequest;
import com.zenravik.tehranbus.common.data.network.response.AppVersionResponse;

import app.di.SchedulerProvider;
import app.network.service.VersionPushApi;
import app.ui.AppUtils;

import io.reactivex.Single;

import retrofit2.Response;

public final class AppInfoService {
    private final AuthService authService;
    private final VersionPushApi appInfoApi;
    private final Context context;
    private final SchedulerProvider scheduler;

    public AppInfoService(AuthService authService, VersionPushApi appInfoApi, Context context, SchedulerProvider scheduler) {
        this.authService = authService;
        this.appInfoApi = appInfoApi;
        this.context = context;
        this.scheduler = scheduler;
    }

    public final Single<Response<AppVersionResponse>> getAndroidAppVersion() {
        // subscribeOn puts the subscription, and with it the request, on the IO scheduler from
        // SchedulerProvider rather than the caller's thread.
        Single<Response<AppVersionResponse>> result = appInfoApi.getAppVersion().subscribeOn(scheduler.getIOScheduler());
        return result;
    }

    /**
     * isLoggedIn is read when this method is called, not at subscribe time, so a login between the
     * two still sends the anonymous request. Both branches send the same device id and token pair.
     */
    public final Single<Response<Object>> updatePushNotificationId(String fcmToken) {
        // Logged-in users send the id with their auth header, anonymous users without it
        Single<Response<Object>> result = (authService.isLoggedIn() ? appInfoApi.updatePushNotificationId(
                authService.getAuthHeader(), new UpdatePushnotificationIdRequest(AppUtils.getDeviceId(context),
                        fcmToken)) : appInfoApi.addNotRegisteredUserPushNotificationId(new UpdatePushnotificationIdRequest(
                AppUtils.getDeviceId(context), fcmToken))).subscribeOn(scheduler.getIOScheduler());
        return result;
    }
}
