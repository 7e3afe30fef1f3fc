package free.secure.vpn;

import android.app.Application;
import android.widget.Spinner;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import de.blinkt.openvpn.core.TunnelStandIn;

import free.secure.vpn.activity.MainActivity;
import free.secure.vpn.utils.CountryManager;
import free.secure.vpn.view.VPNSwitchButton;

import host.AndroidHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app with the host as a new process would: the app's static state is reset first, since
 * Robolectric keeps it from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected AndroidHost host;

    @Before
    public void startProcess() throws Exception {
        ICSOpenVPNApplication.countryList = null;
        ICSOpenVPNApplication.countryShort = null;
        ICSOpenVPNApplication.curConfigIndex = 0;
        ICSOpenVPNApplication.connectCount = 0;
        CountryManager.setCurrentCode("");
        TunnelStandIn.stop();
        host = new AndroidHost();
    }

    @After
    public void endProcess() {
        host.closeAll();
    }

    /** Opens the main screen and waits until the first country's profiles are imported. */
    protected MainActivity openWithList() throws InterruptedException {
        MainActivity main = host.open(MainActivity.class);
        host.waitFor(() -> !CountryManager.getCurrentCode().isEmpty());
        return main;
    }

    protected static Spinner spinner(MainActivity main) {
        return (Spinner) main.findViewById(R.id.spinner_vpn_list);
    }

    protected static VPNSwitchButton button(MainActivity main) {
        return (VPNSwitchButton) main.findViewById(R.id.btn_vpn_connect);
    }
}
