/*
 * Handles phone-number login and profile calls against UserApi and keeps the resulting state in
 * SharedModel. requestVerificationCode stores the mobile number, and verifyCode reads it back. On
 * success verifyCode stores the token, the user id and the trimmed names, which getAuthHeader and
 * isLoggedIn then read. The two verification calls must therefore run in that order, and
 * editUserInfo and fetchUserInfo send whatever id and token are stored at call time. Each call
 * writes to SharedModel in a doOnSuccess step, before the subscriber sees the response.
 */
package app.eta2;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.zenravik.tehranbus.common.data.network.request.EditUserInfoRequest;
import com.zenravik.tehranbus.common.data.network.request.VerificationCodeRequest;
import com.zenravik.tehranbus.common.data.network.request.VerificationRequest;
import com.zenravik.tehranbus.common.data.network.response.UserInfoResponse;
import com.zenravik.tehranbus.common.data.network.response.VerificationResponse;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import app.di.SchedulerProvider;
import app.network.service.UserApi;
import app.ui.AppUtils;

import io.reactivex.Single;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import retrofit2.Response;

public final class AuthService {
    private final UserApi authApi;
    private final SharedModel sharedModel;
    private final SchedulerProvider scheduler;
    private final Context context;

    public AuthService(UserApi authApi, SharedModel sharedModel, SchedulerProvider scheduler, Context context) {
        this.authApi = authApi;
        this.sharedModel = sharedModel;
        this.scheduler = scheduler;
        this.context = context;
    }

    /**
     * Retrofit emits a Response for HTTP error codes too, so doOnSuccess reaches here on a 4xx or
     * 5xx as well. The isSuccessful check keeps those replies from overwriting the stored names.
     * Names are trimmed, so "  abc  " is saved as "abc".
     */
    private static final void saveEditedUserInfo(AuthService authService, Response<?> it) {
        if (!it.isSuccessful()) {
            return;
        }
        SharedModel sharedModel = authService.sharedModel;
        Object data = it.body();
        sharedModel.setFirstName(StringsKt.trim(((UserInfoResponse) data).getFirstName()).toString());
        SharedModel sharedModel2 = authService.sharedModel;
        Object data2 = it.body();
        sharedModel2.setLastName(StringsKt.trim(((UserInfoResponse) data2).getLastName()).toString());
    }

    /**
     * getAuthHeader is evaluated when this method runs, so the header holds the id and token
     * stored at that moment, not at subscribe time.
     */
    public final Single<Response<UserInfoResponse>> editUserInfo(String firstname, String lastname) {
        Single<Response<UserInfoResponse>> result = this.authApi.editUserInfo(
                this.getAuthHeader(), new EditUserInfoRequest(firstname, lastname)
        ).subscribeOn(this.scheduler.getIOScheduler())
                .doOnSuccess(it -> saveEditedUserInfo(this, it));
        return result;
    }

    /**
     * Builds a Basic header from "PU-", the user id, ":" and the token. With Base64.NO_WRAP no
     * line break ends up inside the header. For example, user id "42" and token "abc" give
     * "Basic UFUtNDI6YWJj".
     */
    public final String getAuthHeader() {
        byte[] bytes = ("PU-" + this.sharedModel.getUserId() + ":" + this.sharedModel.getToken()).getBytes(Charsets.UTF_8);
        return "Basic " + Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public final String getUserId() {
        return this.sharedModel.getUserId();
    }

    /**
     * Only the token is checked, so after clearToken the user id is still stored but this returns
     * false. An empty token, which saveVerificationResult stores when the reply has none, also
     * counts as logged out.
     */
    public final boolean isLoggedIn() {
        return this.sharedModel.getToken().length() > 0;
    }

    /**
     * The user id, names and mobile number stay in SharedModel. Only isLoggedIn and the token part
     * of getAuthHeader change.
     */
    public final void clearToken() {
        this.sharedModel.setToken("");
    }

    /**
     * Does the same write as saveEditedUserInfo, for the profile fetched from the server. A failed
     * HTTP reply leaves the stored names untouched.
     */
    private static final void saveUserInfo(AuthService authService, Response<?> it) {
        if (!it.isSuccessful()) {
            return;
        }
        SharedModel sharedModel = authService.sharedModel;
        Object data = it.body();
        sharedModel.setFirstName(StringsKt.trim(((UserInfoResponse) data).getFirstName()).toString());
        SharedModel sharedModel2 = authService.sharedModel;
        Object data2 = it.body();
        sharedModel2.setLastName(StringsKt.trim(((UserInfoResponse) data2).getLastName()).toString());
    }

    public final Single<Response<UserInfoResponse>> fetchUserInfo() {
        Single<Response<UserInfoResponse>> result = this.authApi.getUserInfo(this.getAuthHeader()).subscribeOn(this.scheduler.getIOScheduler())
                .doOnSuccess(it -> saveUserInfo(this, it));
        return result;
    }

    /**
     * Runs for every emitted response, with no isSuccessful check, so the number is stored even
     * when the server rejects the request. verifyCode later sends this stored number.
     */
    private static final void saveMobileNumber(AuthService authService, String mobileNumber, Response<?> it) {
        authService.sharedModel.setMobileNumber(mobileNumber);
    }

    public final Single<Response<Object>> requestVerificationCode(String mobileNumber) {
        String gmsVersionValue;
        UserApi userApi = this.authApi;
        String deviceId = AppUtils.getDeviceId(this.context);
        String BRAND = Build.BRAND;
        String MODEL = Build.MODEL;
        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        String gmsVersionName = AppUtils.getGmsVersionName(this.context);
        // getGmsVersionName can return null, and that case is replaced by an empty string before
        // it goes into the request.
        if (gmsVersionName == null) {
            gmsVersionValue = "";
        } else {
            gmsVersionValue = gmsVersionName;
        }
        String fcmKey = this.sharedModel.getFcmKey();
        // The request carries the device id, the number, the device brand, model and SDK level,
        // the GMS version and the stored FCM key. It also carries fixed values passed as they
        // stand and two empty strings.
        Single<Response<Object>> result = userApi.sendVerificationRequest(new VerificationRequest(
                deviceId, mobileNumber, BRAND, MODEL, 2, sdkVersion, "431", gmsVersionValue,
                fcmKey, "", "")).subscribeOn(this.scheduler.getIOScheduler())
                .doOnSuccess(it -> saveMobileNumber(this, mobileNumber, it));
        return result;
    }

    /**
     * Nothing is written unless it.isSuccessful() holds. A null token or id becomes an empty string, so a
     * reply without a token leaves isLoggedIn false. The last sent push key is reset each time
     * these fields are written.
     */
    private static final void saveVerificationResult(AuthService authService, Response<?> it) {
        if (it.isSuccessful()) {
            SharedModel sharedModel = authService.sharedModel;
            Object data = it.body();
            String token = ((VerificationResponse) data).getToken();
            if (token == null) {
                token = "";
            }
            sharedModel.setToken(token);
            SharedModel sharedModel2 = authService.sharedModel;
            Object data2 = it.body();
            String userId = ((VerificationResponse) data2).getID();
            if (userId == null) {
                userId = "";
            }
            sharedModel2.setUserId(userId);
            authService.sharedModel.setLastSentFcmKey("");
            SharedModel sharedModel3 = authService.sharedModel;
            Object data3 = it.body();
            sharedModel3.setFirstName(StringsKt.trim(((VerificationResponse) data3).getFirstName()).toString());
            SharedModel sharedModel4 = authService.sharedModel;
            Object data4 = it.body();
            sharedModel4.setLastName(StringsKt.trim(((VerificationResponse) data4).getLastName()).toString());
        }
    }

    /**
     * Depends on requestVerificationCode having stored the mobile number first, because the code
     * is checked against that number and this device id. On success saveVerificationResult stores
     * the new login.
     */
    public final Single<Response<VerificationResponse>> verifyCode(String smsCode) {
        Single<Response<VerificationResponse>> result = this.authApi.requestVerificationCode(
                new VerificationCodeRequest(AppUtils.getDeviceId(this.context),
                        this.sharedModel.getMobileNumber(), smsCode
                )
        ).subscribeOn(this.scheduler.getIOScheduler()).doOnSuccess(it -> saveVerificationResult(this, it));
        return result;
    }
}
