/*
 * Handles three broadcasts: the repeating ALARM action starts LivingService, a connectivity change
 * sends one analytics event labelled by the active network type, and boot completion schedules the
 * repeating alarm through AnalyticsUtil.setLiving. Only one branch runs per intent, since an
 * intent carries a single action.
 */
package free.secure.vpn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import free.secure.vpn.global.AnalyticsConst;
import free.secure.vpn.service.LivingService;
import free.secure.vpn.utils.AnalyticsUtil;
import free.secure.vpn.utils.FieldManager;
import free.secure.vpn.utils.NetWorkUtil;

public class LivingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (FieldManager.ALARM.equals(intent.getAction())) {
            Intent i = new Intent(context, LivingService.class);
            context.startService(i);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // With no active network getNetType returns -1000, which falls to the default case and
            // sends nothing; other network types likewise send nothing.
            int type = NetWorkUtil.getNetType(context);
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    sendLivingEvent("forceHeartOnWifi");
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    sendLivingEvent("forceHeartOn3G_4G");
                    break;
                // TYPE_MOBILE_DUN is reported with the 2G label.
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    sendLivingEvent("forceHeartOn2G");
                    break;
                default:
                    break;
            }
        }

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AnalyticsUtil.setLiving(context);
        }
    }

    private void sendLivingEvent(String target) {
        AnalyticsUtil.sendEvent(AnalyticsConst.Living.CATEGORY_NAME, "living", target);
    }
}
