/*
 * Sends analytics events through the application's default tracker and schedules the repeating
 * wake-up alarm whose ALARM broadcasts LivingReceiver turns into heartbeats.
 */
package free.secure.vpn.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

public final class AnalyticsUtil {

    private AnalyticsUtil() {
    }


    public static void sendEvent(String category, String action, String label) {
        ICSOpenVPNApplication application = ICSOpenVPNApplication.getInstance();
        // With no application instance or no tracker, the event is dropped silently.
        if (application != null) {
            Tracker tracker = application.getDefaultTracker();
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
            }
        }
    }


    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms, which is twelve hours.
     */
    public static final int TIME = 12 * 60 * 60 * 1000;

    // 设置活跃用户
    public static void setLiving(Context context) {
        Intent i = new Intent();
        i.setAction(FieldManager.ALARM);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int requestCode = 0;
        // An equal intent, request code 0 and flags 0 give a matching PendingIntent on each call,
        // so a repeat call replaces the earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, i, 0);
        // The first alarm is due now, so it fires at once.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), TIME, pi);
    }
}
