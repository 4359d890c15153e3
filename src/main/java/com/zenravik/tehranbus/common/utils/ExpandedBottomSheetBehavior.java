package com.zenravik.tehranbus.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class ExpandedBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public ExpandedBottomSheetBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * This runs before super.onLayoutChild, so each layout pass starts expanded. Any other
     * state the sheet reached is replaced at the next layout.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, V child, int layoutDirection) {
        // Restores the saved state with the sheet expanded before every layout pass.
        super.onRestoreInstanceState(coordinatorLayout, child,
                new BottomSheetBehavior.SavedState(super.onSaveInstanceState(coordinatorLayout, child),
                   BottomSheetBehavior.STATE_EXPANDED));

        return super.onLayoutChild(coordinatorLayout, child, layoutDirection);
    }
}
