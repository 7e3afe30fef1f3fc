/*
 * Keeps the tunnel's last state level and the UUID of the connected profile in static volatile
 * fields, and pushes each new state to every registered listener. The listeners sit in a
 * copy-on-write list, so a notification loop runs over a snapshot. A listener added or removed
 * during that loop doesn't disturb it.
 */
package de.blinkt.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tunnel's last state, handed to every registered listener.
 */
public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static volatile ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static volatile String lastConnectedProfile;

    public static void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void setConnectedVPNProfile(String uuid) {
        lastConnectedProfile = uuid;
    }

    public static void updateStateString(String state, String logmessage, int localizedResId,
                                         ConnectionStatus level) {
        // The level is stored before the listeners run, so a listener that calls getLastStateLevel
        // or isVPNActive already sees the new level.
        lastLevel = level;
        for (StateListener listener : stateListeners) {
            listener.updateState(state, logmessage, localizedResId, level);
        }
    }

    public static ConnectionStatus getLastStateLevel() {
        return lastLevel;
    }

    /**
     * A tunnel that is still starting counts as active, not only a connected one.
     */
    public static boolean isVPNActive() {
        return lastLevel == ConnectionStatus.LEVEL_START || lastLevel == ConnectionStatus.LEVEL_CONNECTED;
    }

    public static String getLastConnectedVPNProfile() {
        return lastConnectedProfile;
    }
}
