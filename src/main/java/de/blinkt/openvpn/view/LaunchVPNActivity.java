/*
 * Looks up the profile whose UUID the intent extra names and asks the system for VPN consent if it
 * isn't granted yet. Once consent is given, it starts the tunnel with that profile. The activity
 * finishes on every path: unknown profile, consent given or refused, or consent already held.
 */
package de.blinkt.openvpn.view;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.TunnelStandIn;
import de.blinkt.openvpn.core.VpnProfile;

/**
 * Starts the saved profile named by the extra, once the user has allowed this app's VPN.
 */
public class LaunchVPNActivity extends Activity {

    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    private static final int START_VPN_PROFILE = 70;

    private VpnProfile mSelectedProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedProfile = ProfileManager.getInstance(this).get(getIntent().getStringExtra(EXTRA_KEY));
        if (mSelectedProfile == null) {
            finish();
            return;
        }
        // VpnService.prepare returns null when consent is already held. The result path is then
        // taken directly, as if the user had allowed it.
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, START_VPN_PROFILE);
        } else {
            onActivityResult(START_VPN_PROFILE, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_VPN_PROFILE && resultCode == RESULT_OK) {
            TunnelStandIn.start(mSelectedProfile);
        }
        finish();
    }
}
