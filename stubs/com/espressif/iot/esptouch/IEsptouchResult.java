/*
 * Replacement for ESPTouch's result type (com.espressif.iot.esptouch is not served by any
 * registry): one device's answer to a configure run, or the run's failure or cancellation.
 */
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    boolean isSuc();

    boolean isCancelled();

    String getBssid();

    InetAddress getInetAddress();
}
