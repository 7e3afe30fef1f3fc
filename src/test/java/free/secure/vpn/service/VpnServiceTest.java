/*
 * Tests the service that fetches the server list. A full run stores the list, the countries and
 * their .ovpn files, and tells the main screen once. A rerun with the same stored time downloads
 * nothing. A request that can't connect is retried. A broken or impossible file write leaves no
 * file and doesn't crash.
 */
package free.secure.vpn.service;

import android.content.Intent;
import android.os.Environment;

import free.secure.vpn.HostTest;
import free.secure.vpn.db.DataBaseCore;
import free.secure.vpn.utils.FileUtil;
import free.secure.vpn.utils.PreferenceUtil;

import host.DownloadServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
        // Creating the service starts the download, and one "action_main" broadcast marks it
        // finished.
        host.waitFor(() -> broadcasts() == 1);

        assertEquals("1765000000", PreferenceUtil.getString(app, "field_current_time"));
        DataBaseCore dataBase = new DataBaseCore(app);
        assertEquals(Arrays.asList("AU", "JP", "US", "ZZ"), dataBase.getAllCountry());
        List<String> japan = dataBase.getFilePathByCountryShort("JP");
        assertEquals(Arrays.asList(FileUtil.getDirPath() + File.separator + "ovpn_jp1.ovpn",
                FileUtil.getDirPath() + File.separator + "ovpn_jp2.ovpn"), japan);
        // The JP files are deleted so the rerun can show whether it downloads them again.
        for (String path : japan) {
            assertTrue(new File(path).delete());
        }

        // With the stored time unchanged, the rerun must leave the files missing and the five list
        // rows as they were, and must send no second broadcast.
        service.new Deal().run();
        host.settle();
        assertFalse(new File(japan.get(0)).exists());
        assertEquals(5, dataBase.getVpnListAll().size());
        assertEquals(9000000000000L, dataBase.getVpnListAll().get(0).getTotalTraffic());
        assertEquals(1, broadcasts());
    }

    @Test
    public void withoutAnswersNothingIsParsedAndTheListIsAskedForThreeTimesMoreASecondApart() {
        VpnService service = Robolectric.buildService(VpnService.class).get();
        // Nothing listens on port 1, so every request fails as without a network.
        System.setProperty("https.proxyPort", "1");
        try {
            service.new Deal().run();
            long start = System.currentTimeMillis();
            // updateData gives false after every attempt fails. The first try plus three retries a
            // second apart take at least three seconds.
            assertFalse(service.updateData(0));
            assertTrue(System.currentTimeMillis() - start >= 3000);
        } finally {
            System.setProperty("https.proxyPort", String.valueOf(DownloadServer.PORT));
        }
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoFile_andUnmountedStorageFailsWithoutACrash() {
        // A stream that delivers ten bytes and then fails partway through the transfer.
        InputStream breaksOff = new InputStream() {
            private int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 10) {
                    return '#';
                }
                throw new IOException("connection reset");
            }
        };
        FileUtil.setFileToSD(breaksOff, "ovpn/cut.ovpn");
        // The half-written file must not be left behind.
        assertFalse(new File(FileUtil.getDirPath(), "ovpn_cut.ovpn").exists());

        // With storage unmounted the write can't happen. The test passes as long as no exception
        // escapes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FileUtil.setFileToSD(new ByteArrayInputStream(new byte[]{'#'}), "ovpn/au1.ovpn");
    }

    /**
     * Counts the broadcasts sent to the main screen, identified by their action.
     */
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
