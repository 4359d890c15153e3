package com.zenravik.tehranbus.common.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import com.zenravik.tehranbus.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Line breaking for the justified text of the welcome screen and the message dialog. */
@RunWith(RobolectricTestRunner.class)
public class JustifiedLineBreakerTest {

    @After
    public void stopKoin() {
        Screens.tearDown();
    }

    /** A link wider than the line still makes a line, so the paragraph shrinks and drawing ends. */
    @Test
    public void aWordWiderThanTheLineFillsALineOfItsOwn() {
        Paint paint = new Paint();
        String link = "https://www.busapp.example/mobile/privacypolicy.html";
        float lineWidth = paint.measureText(link) / 2;
        Object[] line = JustifiedLineBreaker.splitLine(link + " را ببینید", paint, paint.measureText(" "), lineWidth);
        assertEquals(link, line[0]);
    }
}
