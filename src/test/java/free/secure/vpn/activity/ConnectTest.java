/*
 * Drives the main screen through connecting. The first country is imported but not connected.
 * Choosing another country connects at once and moves on to the next profile when one fails. A
 * country whose every profile fails offers a retry dialog. The button disconnects, and back
 * cancels an attempt.
 */
package free.secure.vpn.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.TunnelStandIn;
import de.blinkt.openvpn.core.VpnStatus;

import free.secure.vpn.HostTest;
import free.secure.vpn.R;
import free.secure.vpn.view.VPNSwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The stub download host's countries: AU's profile answers, JP's first of two is closed, US's only
 * one is closed.
 */
public class ConnectTest extends HostTest {

    @Test
    public void theFirstCountryIsOnlyImportedThenGoConnects() throws Exception {
        MainActivity main = openWithList();
        VPNSwitchButton button = button(main);
        assertEquals("AU", ICSOpenVPNApplication.countryShort);
        // AU has one profile, and after opening the button is still NOCONNECT, so the first import
        // doesn't start a connection.
        assertEquals(1, ProfileManager.getInstance(main).getProfiles().size());
        assertEquals(VPNSwitchButton.NOCONNECT, button.getStatus());

        button.performClick();
        // The click sets CONNECTING at once. CONNECTED comes later with the tunnel's answer, so
        // the test waits for it.
        assertEquals(VPNSwitchButton.CONNECTING, button.getStatus());
        host.waitFor(() -> button.getStatus() == VPNSwitchButton.CONNECTED);
        assertTrue(VpnStatus.isVPNActive());
    }

    @Test
    public void anotherCountryConnectsAtOnceAndFallsBackToItsSecondProfile() throws Exception {
        MainActivity main = openWithList();
        select(main, "JP");

        host.waitFor(() -> button(main).getStatus() == VPNSwitchButton.CONNECTED);
        // JP's first profile fails, so the index moves on to 1, and the second profile's UUID is
        // recorded as the one connected.
        assertEquals(1, ICSOpenVPNApplication.curConfigIndex);
        assertEquals(ProfileManager.getInstance(main).getProfiles().get(1).getUUIDString(),
                VpnStatus.getLastConnectedVPNProfile());
    }

    @Test
    public void whenEveryProfileFailsTheRetryDialogStartsAgainOrCloses() throws Exception {
        MainActivity main = openWithList();
        VPNSwitchButton button = button(main);
        select(main, "US");
        // US's only profile fails, so no profile is left to try. The button goes to RETRY and the
        // retry dialog shows.
        host.waitFor(() -> button.getStatus() == VPNSwitchButton.RETRY);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.retry_connect),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts another round: connectCount counts it, and because the
        // profile still fails, the button is back at RETRY with the dialog showing.
        host.waitFor(() -> ICSOpenVPNApplication.connectCount == 1
                && button.getStatus() == VPNSwitchButton.RETRY && dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertFalse(dialog.isShowing());
        // The negative button only closes the dialog, so the count stays at 1.
        assertEquals(1, ICSOpenVPNApplication.connectCount);
    }

    @Test
    public void theButtonDisconnectsAndBackCancelsAConnection() throws Exception {
        MainActivity main = openWithList();
        VPNSwitchButton button = button(main);
        button.performClick();
        host.waitFor(() -> button.getStatus() == VPNSwitchButton.CONNECTED);

        button.performClick();
        host.settle();
        assertEquals(VPNSwitchButton.NOCONNECT, button.getStatus());
        assertFalse(VpnStatus.isVPNActive());

        // Holding the tunnel's monitor keeps its answer back, so the attempt stays under way.
        synchronized (TunnelStandIn.class) {
            button.performClick();
            host.settle();
            // The attempt already counts as active while its answer is held back.
            assertTrue(VpnStatus.isVPNActive());
            // Back during an attempt cancels it instead of closing the screen, as the checks after
            // the block show.
            main.onBackPressed();
            host.settle();
        }
        assertEquals(VPNSwitchButton.NOCONNECT, button.getStatus());
        assertFalse(main.isFinishing());
        // The sleep lets the held-back answer arrive. The status must stay NOCONNECT, so a late
        // answer to a cancelled attempt has to change nothing.
        Thread.sleep(100);
        host.settle();
        assertEquals(VPNSwitchButton.NOCONNECT, button.getStatus());
    }

    private void select(MainActivity main, String code) {
        Spinner spinner = spinner(main);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The spinner's items are the country codes themselves, so the code is compared with
            // the item directly.
            if (code.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        host.settle();
    }
}
