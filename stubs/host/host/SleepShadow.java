package host;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: makes SystemClock.sleep really sleep, as on a device. Under Robolectric's paused
 * clock it returns at once, and VPNSwitchButton's timer thread would flood the main looper.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SleepShadow {

    @Implementation
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
