/*
 * Draws the view's text justified across its padded width when justification is on; otherwise it
 * falls back to normal TextView drawing. onDraw splits the text into pieces at newlines and asks
 * JustifiedLineBreaker.splitLine for the next line of a piece. It spreads that line's leftover
 * width over the gaps between its words, then writes the unfitted rest back into the paragraphs
 * array to handle it again. Drawing stops after getMaxLines lines. It can also render once into a
 * bitmap that is reused while the view size stays the same.
 */
package com.zenravik.tehranbus.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.neda.buseta.R;

public class JustifyTextView extends AppCompatTextView {

    /**
     * Working state for the line being drawn; onDraw rewrites it for each line and no other method
     * reads it.
     */
    private float wordSpacing;
    private float remainingSpace;
    private String currentParagraph;
    private String currentLine;
    private String[] lineWords;
    private Object[] lineMeasure;

    /**
     * The text pieces of the current draw. onDraw replaces an entry with its unfitted remainder,
     * and hasTextAfter scans the entries that come after an index.
     */
    private String[] paragraphs;
    private Paint textPaint = new Paint();
    private float spaceWidth = 0.0f;
    private float xOffset = 0.0f;
    private float yOffset = 0.0f;
    private float lineHeight = 0.0f;
    private float lineWidth = 0.0f;
    /**
     * Set only through setJustifiedText; while false, onDraw hands over entirely to the
     * superclass.
     */
    private boolean justifyEnabled = false;

    int baseOffset = 0;
    private Paint.Align alignment = Paint.Align.LEFT;
    private Bitmap cacheBitmap = null;
    private boolean useDrawingCache = false;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Typeface getCustomTypeFace() {
        return ResourcesCompat.getFont(getContext(), R.font.iransans);
    }

    /**
     * Dropping the cached bitmap makes the next cached draw render the new text instead of copying
     * the old one.
     */
    public void setJustifiedText(String text, boolean justify) {
        this.justifyEnabled = justify;
        this.cacheBitmap = null;
        super.setText(text);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDraw(Canvas canvas) {
        if (this.justifyEnabled) {
            Canvas targetCanvas;
            // With the cache on, the first draw renders into a bitmap and later draws only copy
            // it. The bitmap is made again when it is null or the view size has changed.
            if (this.useDrawingCache) {
                if (this.cacheBitmap != null && this.cacheBitmap.getWidth() == getWidth() && this.cacheBitmap.getHeight() == getHeight()) {
                    canvas.drawBitmap(this.cacheBitmap, 0.0f, 0.0f, this.textPaint);
                    return;
                }
                this.cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                targetCanvas = new Canvas(this.cacheBitmap);
            }else {
                targetCanvas = canvas;
            }
            // The paint is set up again from the view's current color, size and alignment on every
            // draw that is not copied from the cache.
            this.textPaint.setColor(getCurrentTextColor());
            this.textPaint.setTypeface(getCustomTypeFace());
            this.textPaint.setTextSize(getTextSize());
            this.textPaint.setTextAlign(this.alignment);
            this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // For example, a width of 300 with padding of 20 on each side gives 260. The padding
            // already includes the 10 pixels that setPadding adds.
            this.lineWidth = (float) ((getWidth() - getPaddingLeft()) - getPaddingRight());
            int maxLines = getMaxLines();
            // The lookaround split keeps each newline as its own element: "a\nb" becomes "a",
            // "\n", "b".
            this.paragraphs = getText().toString().split("((?<=\n)|(?=\n))");
            // The first baseline sits one line height down, less half a pixel, and each later line
            // adds the same step.
            this.yOffset = this.lineHeight = getLineHeight() - 0.5f;
            this.spaceWidth = this.textPaint.measureText(" ");
            int paragraphIndex = 0;
            int lineNumber = 1;
            // lineNumber counts the lines drawn so far, so at most maxLines lines are drawn.
            while (paragraphIndex < this.paragraphs.length && lineNumber <= maxLines) {
                this.currentParagraph = this.paragraphs[paragraphIndex];
                this.xOffset = 0.0f;
                // An empty piece is skipped without moving down.
                if (this.currentParagraph.length() != 0) {
                    if (!this.currentParagraph.equals("\n")) {
                        this.currentParagraph = this.currentParagraph.trim();
                        if (this.currentParagraph.length() != 0) {
                            this.lineMeasure = JustifiedLineBreaker.splitLine(this.currentParagraph, this.textPaint, this.spaceWidth, this.lineWidth);
                            this.currentLine = (String) this.lineMeasure[0];
                            this.remainingSpace = ((Float) this.lineMeasure[1]).floatValue();
                            // Splitting on single spaces drops the fitted prefix's trailing space,
                            // so only the gaps between the words remain.
                            this.lineWords = this.currentLine.split(" ");
                            // With width 100, space 5 and two fitted words of width 40, the
                            // leftover is 15, so wordSpacing is 15. The second word then starts at
                            // 40 + 5 + 15 = 60 and ends exactly at 100. The MIN_VALUE marker means
                            // the piece fits whole and is not stretched.
                            this.wordSpacing = this.remainingSpace != Float.MIN_VALUE ? this.remainingSpace / ((float) (this.lineWords.length - 1)) : 0.0f;
                            int wordIndex = 0;
                            while (wordIndex < this.lineWords.length) {
                                // "More text follows" means the trimmed piece is longer than this
                                // line, or a later piece holds non-blank text. After "...",
                                // xOffset still moves by the width of the word it replaced.
                                String word = this.lineWords[wordIndex];
                                // On the last allowed line, "..." is drawn in place of the final
                                // word when more text follows.
                                if (lineNumber != maxLines || wordIndex != this.lineWords.length - 1 || (this.currentParagraph.length() <= this.currentLine.trim().length() && !hasTextAfter(paragraphIndex))) {
                                    // The first word is anchored at the padding edge. With RIGHT
                                    // alignment the paint places a word by its right end at width
                                    // minus right padding, and later words step leftward.
                                    if (wordIndex == 0) {
                                        if (this.alignment == Paint.Align.RIGHT) {
                                            targetCanvas.drawText(word, (float) (getWidth() - getPaddingRight()), this.yOffset, this.textPaint);
                                            this.xOffset += (float) (getWidth() - getPaddingRight());
                                        } else {
                                            targetCanvas.drawText(word, (float) getPaddingLeft(), this.yOffset, this.textPaint);
                                            this.xOffset += (float) getPaddingLeft();
                                        }
                                    } else {
                                        targetCanvas.drawText(word, this.xOffset, this.yOffset, this.textPaint);
                                    }
                                } else {
                                    targetCanvas.drawText("...", this.xOffset, this.yOffset, this.textPaint);
                                }
                                // Each step is the word's width, plus one space, plus the
                                // justification gap.
                                if (this.alignment == Paint.Align.RIGHT) {
                                    this.xOffset -= this.textPaint.measureText(word) + this.spaceWidth + this.wordSpacing;
                                } else {
                                    this.xOffset += (this.textPaint.measureText(word) + this.spaceWidth) + this.wordSpacing;
                                }
                                wordIndex++;
                            }
                            lineNumber++;
                            // Continue with the rest of the paragraph that did not fit on this line.
                            if (this.paragraphs[paragraphIndex].length() > 0) {
                                String[] paragraphs = this.paragraphs;
                                // The drawn prefix, including its trailing space, is cut off the
                                // trimmed paragraph and the rest is stored.
                                paragraphs[paragraphIndex] = this.currentParagraph.substring(this.currentLine.length());
                                // The baseline moves down only if text remains. When a piece ends,
                                // the "\n" element after it supplies the line break.
                                this.yOffset += this.paragraphs[paragraphIndex].length() > 0 ? this.lineHeight : 0.0f;
                                // Stepping back makes the increment below return to this index,
                                // which now holds the remainder, until that remainder is empty.
                                paragraphIndex--;
                            }
                        }
                    } else {
                        // Each newline element moves down one line, so consecutive newlines give
                        // blank lines.
                        this.yOffset += this.lineHeight;
                    }
                }
                paragraphIndex++;
            }
            // In cache mode everything above was drawn into the bitmap, so it is copied to the
            // real canvas here.
            if (this.useDrawingCache) {
                canvas.drawBitmap(this.cacheBitmap, 0.0f, 0.0f, this.textPaint);
            }
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        // Only records the flag for onDraw's bitmap path and does not call the superclass.
        this.useDrawingCache = enabled;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Adds 10 pixels to the left and right padding on every call, including padding that comes
        // from the layout.
        super.setPadding(left + 10, top, right + 10, bottom);
    }

    /**
     * Only RIGHT is placed from the right edge; any other value is positioned from the left
     * padding.
     */
    public void setTextAlign(Paint.Align align) {
        this.alignment = align;
    }

    /**
     * Newline elements trim to empty, so only a later piece with visible characters returns true.
     */
    private boolean hasTextAfter(int paragraphIndex) {
        for (int i = paragraphIndex + 1; i < this.paragraphs.length; i++) {
            if (this.paragraphs[i].trim().length() > 0) {
                return true;
            }
        }
        return false;
    }
}
