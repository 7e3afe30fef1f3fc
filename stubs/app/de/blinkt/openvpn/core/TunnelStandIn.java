package de.blinkt.openvpn.core;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the OpenVPN engine and the device's tunnel. Starting a profile reports LEVEL_START,
 * then opens a plain TCP connection to the profile's remote host and port on a background thread:
 * LEVEL_CONNECTED when it opens, the state "CONNECTRETRY" with LEVEL_NOTCONNECTED when it can't.
 * Stopping closes the connection, drops an attempt under way and reports LEVEL_DISCONNECT.
 * No traffic is carried.
 */
public class TunnelStandIn {

    private static final int CONNECT_TIMEOUT_MS = 3000;

    private static Thread attempt;
    private static Socket connection;

    public static synchronized void start(final VpnProfile profile) {
        closeConnection();
        VpnStatus.setConnectedVPNProfile(profile.getUUIDString());
        VpnStatus.updateStateString("CONNECTING", profile.mName, 0, ConnectionStatus.LEVEL_START);
        attempt = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(profile.mServerName, profile.mServerPort),
                            CONNECT_TIMEOUT_MS);
                    attemptEnded(Thread.currentThread(), socket);
                } catch (IOException e) {
                    close(socket);
                    attemptEnded(Thread.currentThread(), null);
                }
            }
        });
        attempt.start();
    }

    public static synchronized void stop() {
        attempt = null;
        closeConnection();
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_DISCONNECT);
    }

    /** Reports how an attempt ended, unless it was stopped or replaced meanwhile. */
    private static synchronized void attemptEnded(Thread thread, Socket socket) {
        if (attempt != thread) {
            close(socket);
            return;
        }
        attempt = null;
        connection = socket;
        if (socket != null) {
            VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
        } else {
            VpnStatus.updateStateString("CONNECTRETRY", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        }
    }

    private static void closeConnection() {
        close(connection);
        connection = null;
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing is best effort
            }
        }
    }
}
