/*
 * Checks that importing a country's profiles reads each .ovpn file the database lists for that
 * country. A listed file that was never written is skipped, and a remote line without a port gets
 * the default port.
 */
package de.blinkt.openvpn.view;

import android.app.Activity;
import android.content.Intent;

import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnProfile;

import free.secure.vpn.HostTest;
import free.secure.vpn.db.DataBaseCore;
import free.secure.vpn.model.VPNMessage;
import free.secure.vpn.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConfigConverterActivityTest extends HostTest {

    @Test
    public void importsTheCountrysSavedFilesSkippingAMissingOneWithThePortDefaulted() {
        // The first line here has no remote, so the parser must read on. The port is the third
        // word, and the trailing protocol word is ignored.
        FileUtil.setFileToSD(new ByteArrayInputStream("client\nremote vpn.example 443 tcp\n".getBytes()), "nz/one.ovpn");
        FileUtil.setFileToSD(new ByteArrayInputStream("remote vpn2.example\n".getBytes()), "nz/three.ovpn");
        DataBaseCore dataBase = new DataBaseCore(app);
        dataBase.insertTableTimeList(1);
        // nz/two.ovpn is listed but never written, so opening it fails, readProfile returns null
        // and it is dropped. The two profiles left keep the order in which they were imported.
        dataBase.insertTableVpnList(Arrays.asList(server("nz/one.ovpn"), server("nz/two.ovpn"), server("nz/three.ovpn")), 1);

        Activity converter = Robolectric.buildActivity(ConfigConverterActivity.class,
                new Intent(app, ConfigConverterActivity.class).putExtra("code", "NZ")).setup().get();

        assertEquals(Activity.RESULT_OK, shadowOf(converter).getResultCode());
        List<VpnProfile> profiles = ProfileManager.getInstance(app).getProfiles();
        assertEquals(2, profiles.size());
        // The first profile is vpn.example with its explicit port. The second has no port on its
        // remote line, so it gets DEFAULT_PORT.
        assertEquals("vpn.example", profiles.get(0).mServerName);
        assertEquals(443, profiles.get(0).mServerPort);
        assertEquals(VpnProfile.DEFAULT_PORT, profiles.get(1).mServerPort);
    }

    private static VPNMessage server(String file) {
        VPNMessage message = new VPNMessage();
        message.setCountryShort("NZ");
        message.setFile(file);
        return message;
    }
}
