/*
 * Checks the keep-alive alarm. The first opening of the main screen schedules a repeating half-day
 * alarm and records that in preferences. A later opening schedules none. The alarm's broadcast
 * starts LivingService, and a boot broadcast schedules the alarm again.
 */
package free.secure.vpn.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import free.secure.vpn.HostTest;
import free.secure.vpn.activity.MainActivity;
import free.secure.vpn.service.LivingService;
import free.secure.vpn.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LivingTest extends HostTest {

    @Test
    public void theFirstOpenSetsTheAlarmOnceAndItsBroadcastStartsLivingService() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
        assertEquals("ok", PreferenceUtil.getString(app, "alarm_start"));
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // getNextScheduledAlarm removes the alarm it returns, so null here means the second
        // opening scheduled nothing.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // Cleared so the next check sees only the service that the alarm's broadcast starts.
        shadowOf(app).clearStartedServices();
        // The alarm's PendingIntent holds the intent it will broadcast. Sending that intent
        // directly and idling the main looper plays the alarm going off.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LivingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Boot must schedule the alarm again, even though the preference still records it as set.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
