/*
 * Rounds dp times the screen density to the nearest pixel, so 8dp at density 2.75 gives 22px.
 */
package util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
