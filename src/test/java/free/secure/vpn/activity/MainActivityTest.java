package free.secure.vpn.activity;

import android.app.ProgressDialog;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import free.secure.vpn.HostTest;
import free.secure.vpn.R;
import free.secure.vpn.service.VpnService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HostTest {

    @Test
    public void firstOpenShowsTheDownloadDialogAndStartsVpnService() {
        Robolectric.buildActivity(MainActivity.class).setup();

        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("download vpn list please waiting...", shadowOf(dialog).getMessage());
        assertEquals(VpnService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theDownloadedCountriesFillTheSpinnerWithFlagAndName() throws Exception {
        MainActivity main = host.open(MainActivity.class);
        Spinner spinner = spinner(main);
        host.waitFor(() -> spinner.getCount() > 0);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, spinner.getCount());
        String[] codes = {"AU", "JP", "US"};
        String[] names = {"Australia", "Japan", "United States"};
        int[] flags = {R.drawable.flag_au, R.drawable.flag_jp, R.drawable.flag_us};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], spinner.getItemAtPosition(i));
            android.view.View row = spinner.getAdapter().getView(i, null, spinner);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_country)).getText().toString());
            ImageView flag = (ImageView) row.findViewById(R.id.iv_flag);
            assertEquals(flags[i], shadowOf(flag.getDrawable()).getCreatedFromResId());
        }
    }
}
