package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrelia.handlers.H0000;
import com.fenrelia.handlers.voice0400.StopXunFeiRecord_0405;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's jobs, through the launcher Activity and FenreliaSDK. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

    private GameHarness h;

    @Before
    public void setUp() {
        h = new GameHarness();
        h.launch();
    }

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void initAnswers2000AndCallInitRepeatsIt() {
        // The first 2000 was already consumed by launch, so this await finds the repeat that
        // callInit triggers.
        assertEquals("true", h.sdk.callInit(""));
        assertEquals("true", h.await(2000));
    }

    @Test
    public void showLoginSendsTheLoginStringAndLogsIn() {
        // Custom method 2012 answers "false" before login and "true" once the 2001 login callback
        // has arrived.
        assertEquals("false", h.sdk.customMethod(2012, ""));
        assertEquals("true", h.sdk.showLogin("{}"));
        // The 2001 data is a query string of key=value pairs joined by &.
        Map<String, String> login = query(h.await(2001));
        assertFalse(login.get("userResult").isEmpty());
        assertFalse(login.get("resultSign").isEmpty());
        assertEquals("com.ml.mladsdk", login.get("android_package"));
        assertEquals("1", login.get("app_ver"));
        assertEquals("true", h.sdk.customMethod(2012, ""));
    }

    @Test
    public void voiceStopSendsTheRecordingThenErrorWhenNothingRecords() throws Exception {
        KYPlatform.xfVoice().startXFVoice("0");
        // Gives the shadowed microphone time to record. It reads silence in real time, 32000 bytes
        // per second, so 300 ms should leave a non-empty file.
        Thread.sleep(300);
        H0000 stop = new StopXunFeiRecord_0405();
        assertEquals("success", stop.run(""));
        JSONObject voice = new JSONObject(h.await(405));
        long size = voice.getLong("fileSize");
        assertTrue(size > 0);
        // The reported size must match the length of the file written under the activity's files
        // directory.
        assertEquals(size, new File(h.activity.getFilesDir(), voice.getString("filename")).length());
        assertEquals("0", voice.getString("type"));
        assertEquals("", voice.getString("value"));

        // Stopping again with nothing recording still returns "success", but its 405 callback
        // carries "error".
        assertEquals("success", stop.run("0"));
        assertEquals("error", h.await(405));
    }

    private static Map<String, String> query(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            // The split limit of 2 keeps any = that appears inside a value.
            map.put(kv[0], kv[1]);
        }
        return map;
    }
}
