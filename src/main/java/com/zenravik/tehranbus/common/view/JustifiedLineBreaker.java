package com.zenravik.tehranbus.common.view;

import android.graphics.Paint;

public class JustifiedLineBreaker {

    final static Paint measurePaint = new Paint();

    // Returns the words that fit in maxWidth and the space left over;
    // Float.MIN_VALUE marks text that fits whole and is not stretched.
    protected static Object[] splitLine(String text, Paint paint, float spaceWidth, float maxWidth) {
        String outputString = "";
        float remains = maxWidth;
        // The text is split on single whitespace characters, so repeated spaces yield empty words.
        // These have zero width but still cost a space.
        for (String word : text.split("\\s")) {
            float w = paint.measureText(word);
            remains -= w;
            // Returns the fitted words and the gap left before the overflowing word. With width
            // 100, space 5 and words 40, 40, 30, it returns "w1 w2 " and 15. A first word wider
            // than the line is returned alone, so the caller still moves past it.
            if (remains <= 0.0f) {
                return new Object[]{ outputString.isEmpty() ? word : outputString, remains + w + spaceWidth };
            }
            outputString += word + " ";
            remains -= spaceWidth;
        }
        // Whole text within maxWidth is returned unchanged, marked not to stretch.
        return (paint.measureText(text) <= maxWidth) ? new Object[]{text, Float.MIN_VALUE} : new Object[]{outputString, remains};
    }
}
