/*
 * Tests the main screen around the server list. It covers the first open's download dialog and
 * service start, the countries in the spinner, what happens without a network and when the network
 * returns, and the list kept across a reopen.
 */
package free.secure.vpn.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import free.secure.vpn.HostTest;
import free.secure.vpn.R;
import free.secure.vpn.db.DataBaseCore;
import free.secure.vpn.db.DataBaseHelper;
import free.secure.vpn.service.VpnService;
import free.secure.vpn.view.VPNSwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HostTest {

    @Test
    public void firstOpenShowsTheDownloadDialogAndStartsVpnService_aTapWaitsForProfiles_closingEndsTheButtonTimer()
            throws Exception {
        // The dialog and the started service are checked straight after setup, before any list has
        // arrived.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("download vpn list please waiting...", shadowOf(dialog).getMessage());
        assertEquals(VpnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With no profiles imported yet, a tap leaves the button at NOCONNECT.
        button(main.get()).performClick();
        assertEquals(VPNSwitchButton.NOCONNECT, button(main.get()).getStatus());

        // After destroy, the test waits until no thread runs the button's AnimationTime code. This
        // shows that closing the screen ends that timer.
        main.pause().stop().destroy();
        host.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().endsWith("VPNSwitchButton$AnimationTime")));
    }

    @Test
    public void theDownloadedCountriesFillTheSpinnerWithFlagAndName() throws Exception {
        MainActivity main = host.open(MainActivity.class);
        Spinner spinner = spinner(main);
        host.waitFor(() -> spinner.getCount() > 0);

        // Once the list is in, the download dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, spinner.getCount());
        String[] codes = {"AU", "JP", "US"};
        String[] names = {"Australia", "Japan", "United States"};
        int[] flags = {R.drawable.flag_au, R.drawable.flag_jp, R.drawable.flag_us};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], spinner.getItemAtPosition(i));
            // getView with a null convertView inflates a fresh row, so each row shows the flag and
            // name for its own code.
            android.view.View row = spinner.getAdapter().getView(i, null, spinner);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_country)).getText().toString());
            ImageView flag = (ImageView) row.findViewById(R.id.iv_flag);
            // getCreatedFromResId gives the drawable resource that the flag image was set from.
            assertEquals(flags[i], shadowOf(flag.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void withoutNetworkItWarnsAndLoadsTheListOnceTheNetworkReturns() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app sees no connection. The original network info is kept so
        // it can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = host.open(MainActivity.class);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        // Without a network the warning appears, and no download dialog opens.
        assertNull(ShadowDialog.getLatestDialog());

        ShadowToast.reset();
        // A tap while offline repeats the warning and doesn't start connecting.
        button(main).performClick();
        host.settle();
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertEquals(VPNSwitchButton.NOCONNECT, button(main).getStatus());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The connectivity broadcast, sent after the network is restored, makes the screen load
        // the list.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitFor(() -> spinner(main).getCount() == 3);
        // After a second broadcast, no started service is waiting, so a list already loaded isn't
        // fetched again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void backClosesTheScreenAndAReopenedOneShowsTheKeptCountries() throws Exception {
        MainActivity main = openWithList();
        // Back with no connection under way closes the screen.
        main.onBackPressed();
        host.settle();
        assertTrue(main.isDestroyed());

        // With the VPN table emptied, the reopened screen still shows the three countries, so it
        // doesn't rebuild the spinner from that table.
        new DataBaseCore(app).clearData(DataBaseHelper.DATABASE_TABLE_VPN);
        assertEquals(3, spinner(host.open(MainActivity.class)).getCount());
    }
}
