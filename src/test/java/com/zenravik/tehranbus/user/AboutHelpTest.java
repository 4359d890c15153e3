/*
 * Opens the about and help screens through their companion start methods, backed by the server
 * rule. The about test checks the version text and that the privacy-policy link goes out through a
 * chooser, then that back closes the screen. The help test counts the pager's pages and closes the
 * screen.
 */
package com.zenravik.tehranbus.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.neda.buseta.R;
import com.zenravik.tehranbus.about.AboutActivity;
import com.zenravik.tehranbus.help.HelpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() {
        AboutActivity about = StubServerRule.open(AboutActivity.class, AboutActivity.Companion::start);
        // The version text holds Persian digits.
        assertTrue(((TextView) about.findViewById(R.id.versionTextView)).getText().toString().contains("۴.۳.۱"));
        about.findViewById(R.id.privacyPolicyTextView).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // The chooser wraps the browse intent in EXTRA_INTENT, which is where the address is read
        // from.
        Intent browse = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.busapp.example/mobile/privacypolicy.html", browse.getDataString());
        about.findViewById(R.id.backButton).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpShowsItsPages() {
        HelpActivity help = StubServerRule.open(HelpActivity.class, HelpActivity.Companion::start);
        // The help pager has exactly three pages.
        assertEquals(3, ((ViewPager) help.findViewById(R.id.viewPager)).getAdapter().getCount());
        help.findViewById(R.id.closeButton).performClick();
        assertTrue(help.isFinishing());
    }
}
