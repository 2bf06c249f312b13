/*
 * Scales a colour's alpha channel and keeps its red, green and blue.
 */
package io.apptizer.basic.util.helper;

import android.graphics.Color;

/**
 * Small shared view helpers.
 */
public class CommonHelper {

    /** The colour with its alpha multiplied by factor (0.1f gives a faint tint). */
    public static int adjustAlpha(int color, float factor) {
        // Example: alpha 255 times 0.1f rounds to 26; the factor should stay between 0 and 1 so
        // that alpha stays within 0 to 255.
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
