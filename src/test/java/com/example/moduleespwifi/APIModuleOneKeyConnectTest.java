/*
 * Drives APIModuleOneKeyConnect through ExampleHost and compares every printed line. The tests
 * cover initManager's location request and its reports on each Wi-Fi change, and configure's
 * device answers, Toasts and final result.
 */
package com.example.moduleespwifi;

import static org.junit.Assert.assertEquals;

import example.ExampleHost;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APIModuleOneKeyConnectTest {

    /**
     * CONFIGURE is an unclosed JSON object; each test appends deviceCount, sometimes broadcast,
     * and the closing brace.
     */
    private static final String CONFIGURE = "APIModuleOneKeyConnect configure {\"ssid\": \"Office\", "
            + "\"bssid\": \"aa:bb:cc:dd:ee:ff\", \"password\": \"pw1234\", ";

    private final ExampleHost host = new ExampleHost();

    @After
    public void closeHost() {
        host.close();
    }

    @Test
    public void initManagerAsksForLocationThenReportsEachWifiChangeUntilThePageCloses() throws Exception {
        // The first initManager, made before location is allowed, gives no answer. After allow,
        // the second answers on the next change. wifi none gives no answer, and after close the
        // last change is only echoed.
        host.call("APIModuleOneKeyConnect initManager {}", "wifi Home 11:22:33:44:55:66", "allow",
                "APIModuleOneKeyConnect initManager {}", "wifi Office aa:bb:cc:dd:ee:ff", "wifi none", "close",
                "wifi Home 11:22:33:44:55:66");
        assertEquals(List.of("wifi \"Home\" 11:22:33:44:55:66",
                "allowed android.permission.ACCESS_FINE_LOCATION",
                "wifi \"Office\" aa:bb:cc:dd:ee:ff",
                "APIModuleOneKeyConnect.initManager success {\"ssid\":\"Office\",\"bssid\":\"aa:bb:cc:dd:ee:ff\"}",
                "wifi <unknown ssid> null", "page closed", "wifi \"Home\" 11:22:33:44:55:66"), host.output);
    }

    @Test
    public void configureBroadcastsAndToastsEachDeviceUpToTheCount() throws Exception {
        host.call("device 18:fe:34:00:00:01 18:fe:34:00:00:02 18:fe:34:00:00:03",
                CONFIGURE + "\"deviceCount\": \"2\", \"broadcast\": 1}", "wait");
        // With deviceCount "2", configure stops after the second device even though three answer.
        // Each device is toasted, and the answer carries the last device's address.
        assertEquals(List.of(
                "ESP device received ssid=Office bssid=aa:bb:cc:dd:ee:ff password=pw1234 hidden=false broadcast=true",
                "Toast 18:fe:34:00:00:01 is connected to the wifi",
                "Toast 18:fe:34:00:00:02 is connected to the wifi",
                "APIModuleOneKeyConnect.configure success {\"code\":1,\"address\":\"18:fe:34:00:00:02\"}"),
                host.output);
    }

    @Test
    public void configureWithoutCountCollectsAllByMulticast() throws Exception {
        // An empty deviceCount collects every device that answers. broadcast 0 sends by multicast,
        // so the echoed packet shows broadcast=false.
        host.call("device 18:fe:34:00:00:01 18:fe:34:00:00:02 18:fe:34:00:00:03",
                CONFIGURE + "\"deviceCount\": \"\", \"broadcast\": 0}", "wait");
        assertEquals(
                "ESP device received ssid=Office bssid=aa:bb:cc:dd:ee:ff password=pw1234 hidden=false broadcast=false",
                host.output.get(0));
        // Index 4 comes after the packet echo and three Toasts; the answer carries the third
        // device.
        assertEquals("APIModuleOneKeyConnect.configure success {\"code\":1,\"address\":\"18:fe:34:00:00:03\"}",
                host.output.get(4));
    }

    @Test
    public void configureCancelsTheRunningOneAndAnswersCodeZeroWithoutDevice() throws Exception {
        // No device is answering. The second configure cancels the first, and the two calls
        // together print a single line, code 0.
        host.call(CONFIGURE + "\"deviceCount\": \"1\"}", CONFIGURE + "\"deviceCount\": \"1\"}", "wait");
        assertEquals(List.of("APIModuleOneKeyConnect.configure success {\"code\":0}"), host.output);
    }
}
