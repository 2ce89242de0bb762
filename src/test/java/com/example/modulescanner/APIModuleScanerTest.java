/*
 * Opens the capture screen through APIModuleScaner and checks that the options reach its views. It
 * then feeds a QR picture as a preview frame, or taps cancel, and compares the printed lines.
 */
package com.example.modulescanner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import example.ExampleHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APIModuleScanerTest {

    private final ExampleHost host = new ExampleHost();

    @Test
    public void scanHandleShowsTheOptionsAndAnswersTheDecodedCode() throws Exception {
        host.call("APIModuleScaner scanHandle {\"titleText\": \"Scan\", \"scanPrompt\": \"Aim\", "
                + "\"isHiddenScanPrompt\": true, \"backText\": \"Return\", \"cancelColor\": \"#ff0000\"}");
        Activity screen = host.screen();
        assertEquals("Scan", ((TextView) screen.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.capture_top_hint).getVisibility());
        assertEquals("Return", ((TextView) screen.findViewById(R.id.button_back)).getText().toString());
        // The cancelColor "#ff0000" arrives as the opaque colour 0xffff0000.
        assertEquals(0xffff0000, ((TextView) screen.findViewById(R.id.cancelView)).getCurrentTextColor());
        // The picture is drawn into a preview frame. The decoded text comes back in the printed
        // JSON with each slash escaped as \/.
        host.call("frame examples/qr.png");
        assertEquals(List.of("screen opened MipcaActivityCapture", "frame examples/qr.png", "screen closed",
                "APIModuleScaner.scanHandle success {\"result\":\"https:\\/\\/example.com\\/device\\/42\"}"),
                host.output);
    }

    @Test
    public void cancelClosesTheScreenWithoutAnswer() throws Exception {
        host.call("APIModuleScaner scanHandle {}");
        host.call("tap cancelView");
        // Cancel finishes with no result, so the module prints no answer line.
        assertEquals(List.of("screen opened MipcaActivityCapture", "screen closed"), host.output);
    }
}
