/*
 * Reads the system's Wi-Fi connection afresh on every call and returns its SSID with Android's
 * surrounding quotes removed, or its BSSID. getConnectionInfo treats a missing info, network id -1
 * and the hidden-name value all as not connected. In those cases the SSID getter answers "" and
 * the BSSID getter answers null.
 */
package com.dorrobex.uzonekeyconnect;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the phone's current Wi-Fi connection.
 */
public class EspWifiAdminSimple {

    private final Context mContext;

    public EspWifiAdminSimple(Context context) {
        mContext = context;
    }

    /**
     * The SSID without the quotes Android wraps it in, or "" when not connected.
     */
    public String getWifiConnectedSsid() {
        WifiInfo info = getConnectionInfo();
        if (info == null) {
            return "";
        }
        String ssid = info.getSSID();
        // Only a name quoted at both ends is trimmed: "Home" becomes Home, while a name with a
        // quote at one end only is kept as it is.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getWifiConnectedBssid() {
        WifiInfo info = getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /**
     * null when not connected, or when the name is hidden by location settings.
     */
    private WifiInfo getConnectionInfo() {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1 || "<unknown ssid>".equals(info.getSSID())) {
            return null;
        }
        return info;
    }
}
