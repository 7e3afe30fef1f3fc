package free.secure.vpn.utils;

import android.content.Context;

/**
 * String settings kept in the app's SharedPreferences. An unset key reads as "0".
 */
public class PreferenceUtil {

    private static final String PREFERENCE_NAME = "free_vpn";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, "0");
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
