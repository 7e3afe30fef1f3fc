/*
 * Levels a tunnel's state can take, as passed to state listeners.
 */
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    UNKNOWN_LEVEL,
    LEVEL_NOTCONNECTED,
    LEVEL_START,
    LEVEL_CONNECTED,
    LEVEL_DISCONNECT
}
