/*
 * Covers sign-in by mobile number. The registration screen sends the number, then closes and opens
 * verification, and the code sent back is read from the server. A right code signs in and leads to
 * the main screen, while a wrong code shows the server's error. "Later" skips to the main screen,
 * and numbers that are empty or too short are refused before any code is requested.
 */
package com.zenravik.tehranbus.user;

import static com.zenravik.tehranbus.user.StubServerRule.open;
import static com.zenravik.tehranbus.user.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.eta2.AuthService;

import com.neda.buseta.R;
import com.zenravik.tehranbus.dashboard.MainActivity;
import com.zenravik.tehranbus.registration.RegistrationActivity;
import com.zenravik.tehranbus.registration.verifycode.VerificationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The number is sent from the registration screen; the verification screen opens. */
    private VerificationActivity register(String number) {
        // The start flag is false in every test here.
        RegistrationActivity registration = open(RegistrationActivity.class, host -> RegistrationActivity.launcher.start(host, false));
        ((EditText) registration.findViewById(R.id.mobileNumberEditText)).setText(number);
        registration.findViewById(R.id.sendButton).performClick();
        // The registration screen closes only after it accepts the number.
        waitFor(registration::isFinishing);
        Intent next = shadowOf(registration).getNextStartedActivity();
        return Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
    }

    private static void enterCode(VerificationActivity verification, String code) {
        ((EditText) verification.findViewById(R.id.smsCodeEditText)).setText(code);
        verification.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void numberThenCodeFromTheServerSignsInAndOpensTheMainScreen() {
        VerificationActivity verification = register("09121234567");
        // The number is echoed in Persian digits.
        assertTrue(((TextView) verification.findViewById(R.id.message)).getText().toString().contains("۰۹۱۲۱۲۳۴۵۶۷"));
        // The server keeps codes under the +98 form: 09121234567 drops its leading 0 and becomes
        // +989121234567.
        enterCode(verification, stub.server.lastCodeFor("+989121234567"));
        waitFor(() -> verification.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null);
        DialogFragment dialog = (DialogFragment) verification.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        // Confirming the dialog closes verification and starts the main screen.
        dialog.requireView().findViewById(R.id.positiveButton).performClick();
        assertTrue(verification.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(verification).getNextStartedActivity().getComponent().getClassName());
        AuthService authService = GlobalContext.INSTANCE.get().get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(AuthService.class), null, null);
        assertTrue(authService.isLoggedIn());
    }

    @Test
    public void laterOpensTheMainScreen() {
        RegistrationActivity registration = open(RegistrationActivity.class, host -> RegistrationActivity.launcher.start(host, false));
        // "Later" needs no number.
        registration.findViewById(R.id.laterButton).performClick();
        waitFor(registration::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrShortNumberIsRefused() {
        RegistrationActivity registration = open(RegistrationActivity.class, host -> RegistrationActivity.launcher.start(host, false));
        // Both an empty number and a seven-digit number get the same toast.
        for (String number : new String[] {"", "0912123"}) {
            ((EditText) registration.findViewById(R.id.mobileNumberEditText)).setText(number);
            registration.findViewById(R.id.sendButton).performClick();
            assertEquals(registration.getString(R.string.complete_mobile_number), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(registration.isFinishing());
        // No code was requested for 0912123 in its +98 form, +98912123.
        assertNull(stub.server.lastCodeFor("+98912123"));
    }

    @Test
    public void wrongCodeShowsTheServersError() {
        VerificationActivity verification = register("09121234567");
        String code = stub.server.lastCodeFor("+989121234567");
        // Choosing the other of 11111 and 22222 guarantees a wrong code.
        enterCode(verification, code.equals("11111") ? "22222" : "11111");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.loading_dialog_error_message)).getText().length() > 0);
        assertEquals("کد وارد شده صحیح نیست",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.loading_dialog_error_message)).getText().toString());
        // The verification screen stays open after a wrong code.
        assertFalse(verification.isFinishing());
    }
}
