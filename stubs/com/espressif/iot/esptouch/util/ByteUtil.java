/*
 * Replacement for ESPTouch's byte helper (com.espressif.iot.esptouch is not served by any registry).
 */
package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    public static byte[] getBytesByString(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }
}
