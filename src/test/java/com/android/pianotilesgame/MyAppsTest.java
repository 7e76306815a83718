/*
 * Tests MyApps against a loopback HTTP server that answers each request path with a JSON body
 * chosen by the test. The server starts once per class, and its address goes into the
 * config.server system property. startWith puts the block-check body at /piano.php and the app
 * list at /piano/bia.json, reruns onCreate and waits for both fetches, so the assertions then read
 * what the fetches stored in MyApps' static fields. Because those fields are static, each check
 * also sees whatever earlier fetches left in them.
 */
package com.android.pianotilesgame;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {

    /** The keys of an app list entry, in the order of the fields that fields() returns. */
    private static final String[] KEYS = {"moveuser", "move_pack_name", "st_display", "pp_titlepopup",
            "pp_iconpopup", "pp_messagepopup", "app_version", "UpdateMsg", "id_starstapp", "app_id",
            "banner_ad", "inter_ad", "ad_native", "reward_ad"};

    /** What the config server on this machine answers, by path. */
    private static final Map<String, String> bodies = new ConcurrentHashMap<>();
    private static HttpServer server;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        // Port 0 lets the system pick a free port; the second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is looked up, so a query string is ignored; a path the test has not
            // filled is answered with "{}", which is still valid JSON.
            byte[] body = bodies.getOrDefault(exchange.getRequestURI().getPath(), "{}").getBytes(UTF_8);
            // The length declared here must match the number of bytes written on the next line.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("config.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopConfigServer() {
        server.stop(0);
        // Clearing the property keeps later test classes from being pointed at a server that is no
        // longer running.
        System.clearProperty("config.server");
    }

    @Test
    public void appStartsAsMyAppsAndKeepsItsPreferences() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApps);

        // onCreate leaves both fetches to their threads and does not hold up the main thread.
        long before = SystemClock.uptimeMillis();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(before, SystemClock.uptimeMillis());

        MyApps.putIntPref("best", 42);
        MyApps.putBooleanPref("sound", true);
        assertEquals(42, MyApps.getIntPref("best", 0));
        assertTrue(MyApps.getBooleanPref("sound", false));

        // A key that holds a value of the other type gives back the default.
        assertEquals(7, MyApps.getIntPref("sound", 7));
        assertTrue(MyApps.getBooleanPref("best", true));
    }

    @Test
    public void blockCheckSetsAndClearsBlocked() throws Exception {
        startWith("{\"data\":{\"check\":\"block\"}}", "{}");
        assertEquals("block", MyApps.blockCheck);
        assertTrue(MyApps.blocked);

        // With no check at all, blocked keeps its value.
        startWith("{\"data\":{}}", "{}");
        assertTrue(MyApps.blocked);

        // The match is case-sensitive: "Block" clears blocked rather than setting it.
        startWith("{\"data\":{\"check\":\"Block\"}}", "{}");
        assertFalse(MyApps.blocked);
    }

    @Test
    public void appSettingsComeFromTheAppsOwnEntry() throws Exception {
        // Only the entry whose package_name is this app's package is applied; if the other entry
        // were used, fields() would hold "other-" values.
        startWith("{}", list(entry("com.android.pianotilesgame", "own-"), entry("com.example.other", "other-")));
        assertEquals(values("own-"), fields());

        // A list with no entry for this app leaves the fields as they were.
        startWith("{}", list(entry("com.example.other", "other-")));
        assertEquals(values("own-"), fields());
    }

    /** Serves these bodies, runs the app's onCreate again and waits for both of its fetches. */
    private static void startWith(String blockCheck, String appList) throws Exception {
        // Waiting first keeps a fetch left over from an earlier onCreate from finishing after the
        // new bodies are in place.
        Start.awaitFetches();
        bodies.put("/piano.php", blockCheck);
        bodies.put("/piano/bia.json", appList);
        RuntimeEnvironment.getApplication().onCreate();
        Start.awaitFetches();
    }

    private static String entry(String packageName, String prefix) throws Exception {
        // Each key gets the prefix plus its own name, e.g. prefix "own-" gives moveuser the value
        // "own-moveuser", so each field shows which entry it came from.
        JSONObject entry = new JSONObject().put("package_name", packageName);
        for (String key : KEYS) {
            entry.put(key, prefix + key);
        }
        return entry.toString();
    }

    private static String list(String... entries) {
        // Puts the entries in an array under data, e.g. two entries a and b become {"data":[a,b]}.
        return "{\"data\":[" + String.join(",", entries) + "]}";
    }

    private static List<String> values(String prefix) {
        // Built in KEYS order, so it lines up element by element with fields().
        List<String> values = new ArrayList<>();
        for (String key : KEYS) {
            values.add(prefix + key);
        }
        return values;
    }

    private static List<String> fields() {
        // The fields must stay in KEYS order, or the list comparison fails even when every value
        // is right.
        return Arrays.asList(MyApps.moveUser, MyApps.movePackageName, MyApps.displayStatus,
                MyApps.popupTitle, MyApps.popupIcon, MyApps.popupMessage, MyApps.appVersion,
                MyApps.updateMessage, MyApps.starsAppId, MyApps.appId, MyApps.bannerAd,
                MyApps.interstitialAd, MyApps.nativeAd, MyApps.rewardAd);
    }
}
