/*
 * Checkbox view that can replace its tint with a lazily built four-state ColorStateList. The
 * constructor reads styled attributes once, passes the value at l_2.u3, when present, to j_2.c,
 * and keeps the l_2.v3 boolean, default false. setUseMaterialThemeColors stores the flag and hands
 * j_2.c either the cached list or null, and onAttachedToWindow repeats that with true only while
 * the flag is set and j_2.b(this) returns null.
 */
package app.ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.j0_2;
import androidx.core.widget.j_2;

import b4.c_2;

import com.google.android.material.internal.q_2;

import m3.b_2;
import m3.k_2;
import m3.l_2;

public class ThemeTintCheckBox extends j0_2 {

   private static final int defStyleRes = k_2.t;
   /**
    * ColorStateList picks the first row whose states all match, with a negated attribute meaning
    * that state must be absent, so each row lines up by index with the color array built below.
    */
   private static final int [] [] tintStates = new int [] [] {
      new int [] {android.R.attr.state_enabled, android.R.attr.state_checked},
      new int [] {android.R.attr.state_enabled, - android.R.attr.state_checked},
      new int [] {- android.R.attr.state_enabled, android.R.attr.state_checked},
      new int [] {- android.R.attr.state_enabled, - android.R.attr.state_checked}
   };
   private ColorStateList materialTintList;
   private boolean useMaterialThemeColors;

   public ThemeTintCheckBox (Context context, AttributeSet attrs) {
      this(context, attrs, b_2.B);
   }

   public ThemeTintCheckBox (Context context, AttributeSet attrs, int defStyleAttr) {
      super(
		  f4.a_2.c(context, attrs, defStyleAttr, defStyleRes),
		  attrs,
		  defStyleAttr
	  );

      Context context2 = getContext();
      TypedArray a = q_2.h(context2, attrs, l_2.t3, defStyleAttr, defStyleRes
      );
      if (a.hasValue(l_2.u3)) {
         j_2.c(
			 this,
			 c_2.a(context2, a, l_2.u3)
		 );
      }
      useMaterialThemeColors = a.getBoolean(l_2.v3, false);
      // Recycled only after both attribute reads are done.
      a.recycle();
   }

   private ColorStateList getMaterialThemeColorsTintList () {
      // Built on first use and cached; later calls, even after a theme change, return the same
      // list.
      if (materialTintList == null) {
         int colorControlActivated = s3.a_2.c(this, b_2.g);
         int colorOnSurface = s3.a_2.c(this, b_2.i);
         int colorSurface = s3.a_2.c(this, b_2.l);
         materialTintList = new ColorStateList(
		     tintStates,
            new int [] {
               s3.a_2.f(colorSurface, colorControlActivated, 1f),
               s3.a_2.f(colorSurface, colorOnSurface, 0.54f),
               s3.a_2.f(colorSurface, colorOnSurface, 0.38f),
               s3.a_2.f(colorSurface, colorOnSurface, 0.38f)
            });
      }
      return materialTintList;
   }

   @Override
   protected void onAttachedToWindow () {
      super.onAttachedToWindow();
      if (useMaterialThemeColors
		  && j_2.b(this)
		  == null) {
         setUseMaterialThemeColors(true);
      }
   }

   public void setUseMaterialThemeColors (boolean useMaterialThemeColors) {
      this.useMaterialThemeColors = useMaterialThemeColors;
      j_2.c(
		  this,
		  useMaterialThemeColors
			  ?
			  getMaterialThemeColorsTintList()
			  :
			  null
	  );
   }
}
