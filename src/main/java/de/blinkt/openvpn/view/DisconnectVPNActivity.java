package de.blinkt.openvpn.view;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.TunnelStandIn;

/**
 * Ends the tunnel, or the attempt to open it.
 */
public class DisconnectVPNActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TunnelStandIn.stop();
        finish();
    }
}
