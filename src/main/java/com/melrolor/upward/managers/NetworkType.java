package com.melrolor.upward.managers;

/**
 * The kind of the active network connection.
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_ETHERNET,
    NETWORK_MOBILE,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
