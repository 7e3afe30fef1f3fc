package host;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host side: makes SystemClock.sleep really sleep, as on a device. Under Robolectric's paused
 * clock it returns at once, and VPNSwitchButton's timer thread would flood the main looper. The
 * rest of the paused clock stays as Robolectric has it.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SleepShadow extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
