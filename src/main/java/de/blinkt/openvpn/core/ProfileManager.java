package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The profiles of the imported country, in memory and in file order, found by UUID.
 */
public class ProfileManager {

    private static ProfileManager instance;

    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public synchronized ArrayList<VpnProfile> getProfiles() {
        return new ArrayList<>(profiles.values());
    }

    /** The imported profiles take the place of the ones before. */
    public synchronized void setProfiles(List<VpnProfile> imported) {
        profiles.clear();
        for (VpnProfile profile : imported) {
            profiles.put(profile.getUUIDString(), profile);
        }
    }

    public synchronized void saveProfile(Context context, VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public synchronized VpnProfile get(String uuid) {
        return profiles.get(uuid);
    }
}
