package free.secure.vpn.service;

import android.content.Intent;

import free.secure.vpn.HostTest;
import free.secure.vpn.db.DataBaseCore;
import free.secure.vpn.utils.FileUtil;
import free.secure.vpn.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VpnServiceTest extends HostTest {

    @Test
    public void downloadsTheListAndItsFilesThenTellsTheScreen_andTheSameTimeDownloadsNothing() throws Exception {
        VpnService service = Robolectric.buildService(VpnService.class).create().get();
        host.waitFor(() -> broadcasts() == 1);

        assertEquals("1765000000", PreferenceUtil.getString(app, "field_current_time"));
        DataBaseCore dataBase = new DataBaseCore(app);
        assertEquals(Arrays.asList("AU", "JP", "US", "ZZ"), dataBase.getAllCountry());
        List<String> japan = dataBase.getFilePathByCountryShort("JP");
        assertEquals(Arrays.asList(FileUtil.getDirPath() + File.separator + "ovpn_jp1.ovpn",
                FileUtil.getDirPath() + File.separator + "ovpn_jp2.ovpn"), japan);
        for (String path : japan) {
            assertTrue(new File(path).delete());
        }

        service.new Deal().run();
        host.settle();
        assertFalse(new File(japan.get(0)).exists());
        assertEquals(5, dataBase.getVpnListAll().size());
        assertEquals(1, broadcasts());
    }

    private int broadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("action_main".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
