/*
 * Replacement for ESPTouch's network helper (com.espressif.iot.esptouch is not served by any
 * registry).
 */
package com.espressif.iot.esptouch.util;

public class TouchNetUtil {

    /** "aa:bb:cc:dd:ee:ff" to its six bytes. */
    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
