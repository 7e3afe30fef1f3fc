/*
 * Screen callbacks: take a new VPN list and mark which VPN is connected.
 */
package free.secure.vpn.presenter.ui;

import java.util.List;

public interface MainUi {
    void updateVpnList(List<String> list);

    void setConnectedVPN(String uuid);
}
