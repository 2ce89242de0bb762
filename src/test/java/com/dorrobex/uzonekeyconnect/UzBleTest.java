/*
 * Checks UzBle's printed answers through ExampleHost. Each test feeds Wi-Fi changes, device
 * answers and module calls in one ordered call, and then compares the exact output lines.
 */
package com.dorrobex.uzonekeyconnect;

import static org.junit.Assert.assertEquals;

import example.ExampleHost;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UzBleTest {

    private final ExampleHost host = new ExampleHost();

    @After
    public void closeHost() {
        host.close();
    }

    @Test
    public void initManagerAnswersTheSsidOrCodeMinusOneWithoutWifi() throws Exception {
        // The first initManager runs before any wifi line, so there is no connection and it
        // answers code -1. After wifi Home it answers that SSID with an empty saved password.
        host.call("UzBle initManager {}", "wifi Home 11:22:33:44:55:66", "UzBle initManager {}");
        assertEquals(List.of("UzBle.initManager error {\"status\":false} {\"code\":-1}",
                "wifi \"Home\" 11:22:33:44:55:66",
                "UzBle.initManager success {\"ssid\":\"Home\",\"pwd\":\"\"}"), host.output);
    }

    @Test
    public void setPasswordRefusesAnEmptyOne() throws Exception {
        // A non-empty password answers status true, and an empty one answers status false.
        host.call("UzBle setPassword {\"pwd\": \"secret\"}", "UzBle setPassword {\"pwd\": \"\"}");
        assertEquals(List.of("UzBle.setPassword success {\"status\":true}",
                "UzBle.setPassword success {\"status\":false}"), host.output);
    }

    @Test
    public void configureSendsTheCredentialsAndSavesThePassword() throws Exception {
        // The device begins answering before configure runs. wait lets configure's background work
        // finish, and the last initManager shows that the password was kept.
        host.call("wifi Home 11:22:33:44:55:66", "UzBle initManager {}", "UzBle setPassword {\"pwd\": \"secret\"}",
                "device 18:fe:34:00:00:01", "UzBle configure {}", "wait", "UzBle initManager {}");
        // subList(3, 6) skips the wifi echo, the first initManager answer and the setPassword
        // answer.
        assertEquals(List.of(
                "ESP device received ssid=Home bssid=11:22:33:44:55:66 password=secret hidden=true broadcast=false",
                "UzBle.configure success {\"mac\":\"18:fe:34:00:00:01\",\"status\":true}",
                "UzBle.initManager success {\"ssid\":\"Home\",\"pwd\":\"secret\"}"), host.output.subList(3, 6));
    }

    @Test
    public void configureFailsWithoutADeviceAndSaysNothingWithoutAPassword() throws Exception {
        // The first configure comes before any password and prints nothing. The second has a
        // password but no device answering, so it answers status false, and the password is not
        // saved.
        host.call("wifi Home 11:22:33:44:55:66", "UzBle initManager {}", "UzBle configure {}",
                "UzBle setPassword {\"pwd\": \"secret\"}", "UzBle configure {}", "wait", "UzBle initManager {}");
        // Starting at index 2 skips the wifi echo and the first initManager answer, which shows
        // that the password-less configure added no line.
        assertEquals(List.of("UzBle.setPassword success {\"status\":true}",
                "UzBle.configure success {\"status\":false}",
                "UzBle.initManager success {\"ssid\":\"Home\",\"pwd\":\"\"}"), host.output.subList(2, 5));
    }

    @Test
    public void getStopEndsTheRunningConfigureSilently() throws Exception {
        host.call("wifi Home 11:22:33:44:55:66", "UzBle initManager {}", "UzBle setPassword {\"pwd\": \"secret\"}",
                "UzBle configure {}", "UzBle getStop {}", "wait");
        // After getStop answers true, the cancelled configure adds no line of its own, even after
        // wait.
        assertEquals(List.of("UzBle.getStop success {\"status\":true}"), host.output.subList(3, host.output.size()));
    }
}
