/*
 * Replacement for ESPTouch's network helper (com.espressif.iot.esptouch is not served by any
 * registry).
 */
package com.espressif.iot.esptouch.util;

import android.net.wifi.WifiInfo;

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

    /** The SSID's bytes without the quotes that Android wraps a UTF-8 name in. */
    public static byte[] getOriginalSsidBytes(WifiInfo info) {
        String ssid = info.getSSID();
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ByteUtil.getBytesByString(ssid);
    }
}
