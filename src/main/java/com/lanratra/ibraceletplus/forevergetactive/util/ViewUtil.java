/*
 * Holds view helpers: one lazily built light sans-serif typeface shared by all callers, and a
 * start/stop pair for an endless spin animation.
 */
package com.lanratra.ibraceletplus.forevergetactive.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class ViewUtil {
    private static Typeface typeface;

    /**
     * The typeface of the app's figures.
     */
    public static Typeface getTypeface(Context context) {
        // Built on first use and kept in the static field, so every later call returns the same
        // Typeface.
        if (typeface == null) {
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return typeface;
    }

    /**
     * Spins the view (a sync icon) until stopAnim.
     */
    public static void startRotate(View view) {
        // The pivot sits at half the view's width and half its height, so the view turns about its
        // own center.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Makes one full turn per second, repeated without end at constant speed through the
        // linear interpolator, until stopAnim clears it.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    public static void stopAnim(View view) {
        view.clearAnimation();
    }
}
