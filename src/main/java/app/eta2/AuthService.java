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
import app.network.b0_2;
import app.network.service.UserApi;
import app.ui.AppUtils;
import x7.r_2;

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
     * Copies first and last name from the edit response into SharedModel. saveUserInfo does the
     * same after a fetch.
     */
    private static final void saveEditedUserInfo(AuthService authService, b0_2 it) {
        SharedModel sharedModel = authService.sharedModel;
        Object data = it.a();
        sharedModel.setFirstName(s9.e_2.T(((UserInfoResponse) data).getFirstName()).toString());
        SharedModel sharedModel2 = authService.sharedModel;
        Object data2 = it.a();
        sharedModel2.setLastName(s9.e_2.T(((UserInfoResponse) data2).getLastName()).toString());
    }

    public final r_2<b0_2<UserInfoResponse>> editUserInfo(String firstname, String lastname) {
        r_2<b0_2<UserInfoResponse>> result = this.authApi.editUserInfo(
                this.getAuthHeader(), new EditUserInfoRequest(firstname, lastname)
        ).k(this.scheduler.getIOScheduler())
                .e(it -> saveEditedUserInfo(this, it));
        return result;
    }

    /**
     * Builds a Basic header from "PU-", the user id, ":" and the token. Flag 2 is Base64.NO_WRAP,
     * so no line break ends up inside the header. For example, user id "42" and token "abc" give
     * "Basic UFUtNDI6YWJj".
     */
    public final String getAuthHeader() {
        byte[] bytes = ("PU-" + this.sharedModel.getUserId() + ":" + this.sharedModel.getToken()).getBytes(s9.c_2.b);
        return "Basic " + Base64.encodeToString(bytes, 2);
    }

    public final String getUserId() {
        return this.sharedModel.getUserId();
    }

    /**
     * An empty token counts as logged out. That covers the token cleared by clearToken and the one
     * stored when verification returns no token.
     */
    public final boolean isLoggedIn() {
        return this.sharedModel.getToken().length() > 0;
    }

    public final void clearToken() {
        this.sharedModel.setToken("");
    }

    private static final void saveUserInfo(AuthService authService, b0_2 it) {
        SharedModel sharedModel = authService.sharedModel;
        Object data = it.a();
        sharedModel.setFirstName(s9.e_2.T(((UserInfoResponse) data).getFirstName()).toString());
        SharedModel sharedModel2 = authService.sharedModel;
        Object data2 = it.a();
        sharedModel2.setLastName(s9.e_2.T(((UserInfoResponse) data2).getLastName()).toString());
    }

    public final r_2<b0_2<UserInfoResponse>> fetchUserInfo() {
        r_2<b0_2<UserInfoResponse>> result = this.authApi.userInfo(this.getAuthHeader()).k(this.scheduler.getIOScheduler())
                .e(it -> saveUserInfo(this, it));
        return result;
    }

    private static final void saveMobileNumber(AuthService authService, String mobileNumber, b0_2 it) {
        authService.sharedModel.setMobileNumber(mobileNumber);
    }

    /**
     * The number is stored when the request's callback runs. verifyCode reads it back, so this
     * must complete before verifyCode is called.
     */
    public final r_2<b0_2<Object>> requestVerificationCode(String mobileNumber) {
        String gmsVersionValue;
        UserApi userApi = this.authApi;
        String deviceId = AppUtils.getDeviceId(this.context);
        String BRAND = Build.BRAND;
        String MODEL = Build.MODEL;
        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        String gmsVersionName = AppUtils.getGmsVersionName(this.context);
        // A missing Google Play services version is sent as an empty string rather than null.
        if (gmsVersionName == null) {
            gmsVersionValue = "";
        } else {
            gmsVersionValue = gmsVersionName;
        }
        String fcmKey = this.sharedModel.getFcmKey();
        r_2<b0_2<Object>> result = userApi.sendVerificationRequest(new VerificationRequest(
                deviceId, mobileNumber, BRAND, MODEL, 0, sdkVersion, "431", gmsVersionValue,
                fcmKey, "", "")).k(this.scheduler.getIOScheduler())
                .e(it -> saveMobileNumber(this, mobileNumber, it));
        return result;
    }

    /**
     * Nothing is written unless it.d() holds. A null token or id becomes an empty string, so a
     * reply without a token leaves isLoggedIn false. The last sent push key is reset each time
     * these fields are written.
     */
    private static final void saveVerificationResult(AuthService authService, b0_2 it) {
        if (it.d()) {
            SharedModel sharedModel = authService.sharedModel;
            Object data = it.a();
            String token = ((VerificationResponse) data).getToken();
            if (token == null) {
                token = "";
            }
            sharedModel.setToken(token);
            SharedModel sharedModel2 = authService.sharedModel;
            Object data2 = it.a();
            String userId = ((VerificationResponse) data2).getID();
            if (userId == null) {
                userId = "";
            }
            sharedModel2.setUserId(userId);
            authService.sharedModel.setLastSentFcmKey("");
            SharedModel sharedModel3 = authService.sharedModel;
            Object data3 = it.a();
            sharedModel3.setFirstName(s9.e_2.T(((VerificationResponse) data3).getFirstName()).toString());
            SharedModel sharedModel4 = authService.sharedModel;
            Object data4 = it.a();
            sharedModel4.setLastName(s9.e_2.T(((VerificationResponse) data4).getLastName()).toString());
        }
    }

    /**
     * The mobile number comes from SharedModel, not a parameter, so the request carries whatever
     * requestVerificationCode stored last.
     */
    public final r_2<b0_2<VerificationResponse>> verifyCode(String smsCode) {
        r_2<b0_2<VerificationResponse>> result = this.authApi.requestVerificationCode(
                new VerificationCodeRequest(AppUtils.getDeviceId(this.context),
                        this.sharedModel.getMobileNumber(), smsCode
                )
        ).k(this.scheduler.getIOScheduler()).e(it -> saveVerificationResult(this, it));
        return result;
    }
}
