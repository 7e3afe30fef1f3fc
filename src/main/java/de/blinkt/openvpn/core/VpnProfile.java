package de.blinkt.openvpn.core;

import java.util.UUID;

/**
 * One imported .ovpn file: its name and the remote server the tunnel connects to.
 */
public class VpnProfile {

    public static final int DEFAULT_PORT = 1194;

    private final UUID mUuid = UUID.randomUUID();
    public final String mName;
    public final String mServerName;
    public final int mServerPort;

    public VpnProfile(String name, String serverName, int serverPort) {
        mName = name;
        mServerName = serverName;
        mServerPort = serverPort;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }
}
