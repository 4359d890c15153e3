/*
 * Edits and reloads the profile of a user signed in through the server rule, and checks that a
 * long press on the logo logs out. The save helper waits for the loading dialog to close, fills
 * both names, and sends. A successful save shows the message dialog, while an empty first name
 * leaves an error in the loading dialog.
 */
package com.zenravik.tehranbus.user;

import static com.zenravik.tehranbus.user.StubServerRule.open;
import static com.zenravik.tehranbus.user.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import app.eta2.AuthService;

import com.neda.buseta.R;
import com.zenravik.tehranbus.registration.profile.ProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static void save(ProfileActivity profile, String firstName, String lastName) {
        // Fields are filled only after the loading dialog closes, so the loaded profile cannot
        // overwrite them.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the profile has loaded
        ((EditText) profile.findViewById(R.id.firstName)).setText(firstName);
        ((EditText) profile.findViewById(R.id.lastname)).setText(lastName);
        profile.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void profileIsShownEditedAndLogoLongPressLogsOut() {
        AuthService authService = stub.signIn("+989121234567");
        ProfileActivity profile = open(ProfileActivity.class, ProfileActivity.Companion::start);
        // The first name is padded with spaces to check that it is trimmed.
        save(profile, " Sara ", "Ahmadi");
        waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null);
        // Saved as "Sara", without the surrounding spaces.
        assertEquals("Sara", text(profile, R.id.firstName));
        profile.finish();
        ProfileActivity again = open(ProfileActivity.class, ProfileActivity.Companion::start);
        // Reopening waits for the loaded last name, which shows the edit was kept.
        waitFor(() -> text(again, R.id.lastname).equals("Ahmadi"));
        assertEquals("Sara", text(again, R.id.firstName));
        // A long press on the logo logs the user out and closes the screen.
        again.findViewById(R.id.logo).performLongClick();
        assertFalse(authService.isLoggedIn());
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyNameIsRefused() {
        stub.signIn("+989121234567");
        ProfileActivity profile = open(ProfileActivity.class, ProfileActivity.Companion::start);
        save(profile, "", "Ahmadi");
        // The error shows in the loading dialog's message view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.loading_dialog_error_message)).getText().length() > 0);
        // No confirmation dialog appears.
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("MessageDialog"));
    }
}
