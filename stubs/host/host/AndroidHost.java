package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side: the part of Android that Robolectric only records. It creates and starts each service
 * and activity that the app starts, hands an activity's result back to the one that asked for it,
 * answers the system's VPN consent dialog as a user who allows it, and destroys finished
 * activities. External storage is mounted and the download host is the stub server.
 */
public class AndroidHost {

    private static final long WAIT_MS = 10000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Running> activities = new ArrayList<>();

    private static class Running {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Running(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public AndroidHost() throws IOException {
        DownloadServer.startOnce();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens an activity as the launcher would, and runs what it starts. */
    public <T extends Activity> T open(Class<T> activityClass) {
        Activity activity = launch(new Intent(app, activityClass), null, -1);
        settle();
        return activityClass.cast(activity);
    }

    /** Runs the main looper and what the app started until nothing is left to do. */
    public void settle() {
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            busy = startNextService() || startNextActivity() || destroyFinished();
        }
    }

    /** Settles until the condition holds, while the app's own threads work. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        settle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in " + WAIT_MS + " ms");
            }
            Thread.sleep(20);
            settle();
        }
    }

    private boolean startNextService() {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return false;
        }
        Robolectric.buildService(componentClass(intent).asSubclass(Service.class), intent).create().startCommand(0, 1);
        return true;
    }

    private boolean startNextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        Activity caller = top();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (intent.getComponent() == null) {
            // The consent dialog of ShadowVpnService.prepare: the user allows this app's VPN.
            shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, null);
        } else {
            launch(intent, caller, started.requestCode);
        }
        return true;
    }

    private Activity launch(Intent intent, Activity caller, int requestCode) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(componentClass(intent).asSubclass(Activity.class), intent).setup();
        activities.add(new Running(controller, caller, intent, requestCode));
        return controller.get();
    }

    private boolean destroyFinished() {
        for (Running running : activities) {
            Activity activity = running.controller.get();
            if (activity.isFinishing()) {
                activities.remove(running);
                running.controller.pause().stop().destroy();
                if (running.requestCode >= 0 && !running.caller.isFinishing()) {
                    shadowOf(running.caller).receiveResult(running.intent,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                return true;
            }
        }
        return false;
    }

    private Activity top() {
        return activities.get(activities.size() - 1).controller.get();
    }

    private static Class<?> componentClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes every open activity, as when the process ends. */
    public void closeAll() {
        for (Running running : activities) {
            running.controller.get().finish();
        }
        settle();
    }
}
