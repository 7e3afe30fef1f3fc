/*
 * Converts dp to pixels by the system display density, rounding to nearest.
 */
package free.secure.vpn.utils;

import android.content.res.Resources;

public class DimensUtil {

    public static int dip2px(int dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
