package de.blinkt.openvpn.view;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnProfile;

import free.secure.vpn.db.DataBaseCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports the downloaded .ovpn files of the country given in the extra "code" as the profiles.
 */
public class ConfigConverterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBaseCore dataBaseCore = new DataBaseCore(this);
        List<VpnProfile> imported = new ArrayList<>();
        for (String path : dataBaseCore.getFilePathByCountryShort(getIntent().getStringExtra("code"))) {
            VpnProfile profile = readProfile(new File(path));
            if (profile != null) {
                imported.add(profile);
            }
        }
        dataBaseCore.closeDataBase();
        ProfileManager.getInstance(this).setProfiles(imported);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The first "remote host [port]" line of the file; null when the file can't be read or has no
     * remote.
     */
    static VpnProfile readProfile(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] words = line.trim().split("\\s+");
                if (words[0].equals("remote") && words.length > 1) {
                    int port = words.length > 2 ? Integer.parseInt(words[2]) : VpnProfile.DEFAULT_PORT;
                    return new VpnProfile(file.getName(), words[1], port);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
