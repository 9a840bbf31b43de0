/*
 * Checks how the reporter answers the crash-report host: which crash logs it intercepts and how it
 * shapes a report. A log naming an outside class is intercepted, while one naming the SDK's
 * package or its native libraries is not. For a log that is not intercepted, the report carries
 * head and data as JSON strings, with machine and extra info nested inside data as JSON strings of
 * their own.
 */
package com.netease.nis.alivedetected.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdkCrashReporterTest {
    private final NdkCrashReporter reporter = new NdkCrashReporter();

    @Test
    public void onlyForeignCrashesAreIntercepted() {
        assertTrue(reporter.interceptHandleException("at com.example.App.crash"));
        assertFalse(reporter.interceptHandleException("at com.netease.nis.alivedetected.Detector.run"));
        assertFalse(reporter.interceptHandleException("#00 pc 0001 libnenn.so"));
        assertFalse(reporter.interceptHandleException("#00 pc 0001 libalive_detected.so"));
        // The reporter gives no start-up information.
        assertNull(reporter.buildStartInfo());
    }

    @Test
    public void crashInfoCarriesHeadAndData() throws Exception {
        // startTime and userId are set directly because the report copies them into machineInfo
        // and extraInfo.
        reporter.startTime = 42;
        reporter.userId = "";
        Map<String, String> info = reporter.buildCrashInfo("#00 pc 0001 libnenn.so");
        JSONObject head = new JSONObject(info.get("head"));
        assertEquals("1.0.1", head.getString("version"));
        assertEquals(0, head.getInt("isencoded"));
        JSONObject data = new JSONObject(info.get("data"));
        assertEquals("com.netease.nis.alivedetected", data.getString("packagename"));
        assertEquals("#00 pc 0001 libnenn.so", data.getString("crashinfo"));
        JSONObject machineInfo = new JSONObject(data.getString("machineInfo"));
        assertEquals(42, machineInfo.getLong("STARTTIME"));
        // machineInfo is expected to carry no device id.
        assertFalse(machineInfo.has("DEVICEID"));
        assertEquals("", new JSONObject(data.getString("extraInfo")).getString("UserId"));
    }
}
