/*
 * Reads the active network from ConnectivityManager and answers questions about whether it exists
 * and what type it is; each helper calls getNetworkInfo afresh.
 */
package free.secure.vpn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which every helper below checks for.
        return manager.getActiveNetworkInfo();
    }


    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return !(info == null);
    }


    public static boolean isWiFi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info != null) {
            return (info.getType() == ConnectivityManager.TYPE_WIFI);
        } else {
            return false;
        }
    }

    /**
     * Tests for TYPE_MOBILE_DUN, while is2G below tests for TYPE_MOBILE.
     */
    public static boolean is3G(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE_DUN);
    }

    public static boolean is2G(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    public static int getNetType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // -1000 marks no active network; it matches none of the ConnectivityManager type
        // constants, so callers such as LivingReceiver fall to their default case.
        int netType = -1000;
        if(info!=null){
            netType = info.getType();
        }
        return netType;
    }
}
