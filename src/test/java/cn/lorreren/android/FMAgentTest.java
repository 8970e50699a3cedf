package cn.lorreren.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import cn.lorreren.android.collector.AppInfoGatherer;
import cn.lorreren.android.collector.BaseInfoGatherer;
import cn.lorreren.android.collector.BuildInfoGatherer;
import cn.lorreren.android.collector.ConfigInfoGatherer;
import cn.lorreren.android.collector.PhoneStateGatherer;
import cn.lorreren.android.config.Config;
import cn.lorreren.android.config.ThreadManager;
import cn.lorreren.android.util.Logger;
import cn.lorreren.android.util.PrefsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import uploadstub.UploadServer;

/**
 * FMAgent's public calls, as an app makes them, against the upload stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FMAgentTest {

    private static final String PLACEHOLDER = "XX||XX||XX||XX||XX";

    private Application app;
    private UploadServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Config.customProcessName = null;
        Config.timeoutMillis = 10 * 60 * 1000;
        Config.cachedInfo = null;
        Config.enabled = true;
        Config.skipGps = 0;
        Config.killOnDebugger = false;
        server = UploadServer.start();
        server.received.clear();
    }

    @After
    public void tearDown() throws Exception {
        if (FMAgent.initThread != null) {
            FMAgent.initThread.join(20000);
        }
        FMAgent.unregisterBattery();
    }

    /** init with an explicit partner code, then waits for the collector thread to end. */
    private void initAndCollect(boolean debugFlag) throws Exception {
        FMAgent.init(app, "demo", debugFlag);
        FMAgent.initThread.join(20000);
    }

    private static JSONObject decode(String token) throws Exception {
        return new JSONObject(new String(Base64.decode(token, Base64.URL_SAFE), "utf8"));
    }

    @Test
    public void logSwitchesGateEachLevel() {
        FMAgent.debug(true);
        Logger.logDebug("switch", "debug on");
        FMAgent.debug(false);
        Logger.logDebug("switch", "debug off");
        FMAgent.info(true);
        Logger.logInfo("switch", "info on");
        FMAgent.info(false);
        Logger.logInfo("switch", "info off");
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("switch")) {
            logged.add(item.msg);
        }
        assertEquals(List.of("debug on", "info on"), logged);

        FMAgent.error(true);
        assertTrue(Logger.printStackEnabled);
        FMAgent.error(false);
        assertFalse(Logger.printStackEnabled);
    }

    @Test
    public void permissionsAreRequestedOncePerInstallWhenEnabled() {
        Config.enabled = false;
        Activity disabled = Robolectric.buildActivity(Activity.class).setup().get();
        FMAgent.initWithrequestPermissions(disabled, true);
        assertNull(shadowOf(disabled).getLastRequestedPermission());

        Config.enabled = true;
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        FMAgent.initWithrequestPermissions(first, true);
        assertArrayEquals(new String[] { "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE" }, shadowOf(first).getLastRequestedPermission().requestedPermissions);

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        FMAgent.initWithrequestPermissions(second, true);
        assertNull(shadowOf(second).getLastRequestedPermission());

        // A fresh install that already holds one of them asks for the other two alone.
        PrefsStore.getDefaultPrefs(app).edit().clear().commit();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        Activity partly = Robolectric.buildActivity(Activity.class).setup().get();
        FMAgent.initWithrequestPermissions(partly, true);
        assertArrayEquals(new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE" },
                shadowOf(partly).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void initWithOptionsChecksAndKeepsItsOptions() {
        try {
            FMAgent.initWithOptions(app, false, null);
            fail("a null map must be refused");
        } catch (IllegalArgumentException expected) {
        }
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("skipGps", 3);
        try {
            FMAgent.initWithOptions(app, false, options);
            fail("skipGps must be 0 to 2");
        } catch (IllegalArgumentException expected) {
        }

        // No partnerCode option and no PARTNER_CODE meta-data: init refuses to start.
        options.clear();
        try {
            FMAgent.initWithOptions(app, false, options);
            fail("a partner code is needed");
        } catch (NullPointerException expected) {
        }
        assertEquals(0, Config.skipGps);
        assertEquals(10 * 60 * 1000, Config.timeoutMillis);

        options.put("skipGps", 2);
        options.put("initIntervalTime", 5000);
        options.put("customProcessName", "cn.lorreren.android:remote");
        options.put("partnerCode", "fromOptions");
        options.put("debuggerConnected", true);
        FMAgent.initWithOptions(app, true, options);
        assertEquals(2, Config.skipGps);
        assertEquals(5000, Config.timeoutMillis);
        assertEquals("cn.lorreren.android:remote", Config.customProcessName);
        assertTrue(Config.killOnDebugger);
        assertTrue(Config.debugFlag);
        assertEquals("fromOptions", FMAgent.partnerCode);
    }

    @Test
    public void initTakesThePartnerCodeFromTheManifest() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("PARTNER_CODE", "demo");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        FMAgent.init(app, false);

        assertEquals("demo", FMAgent.partnerCode);
        assertTrue(FMAgent.getSession_ID().startsWith("demo"));
    }

    @Test
    public void onlyTheChosenProcessInitializes() {
        // Another process returns quietly, before the partner code is even checked.
        Config.customProcessName = "cn.lorreren.android:remote";
        FMAgent.init(app, null, false);
        assertNull(Config.cachedInfo);

        Config.customProcessName = app.getPackageName();
        try {
            FMAgent.init(app, null, false);
            fail("the chosen process needs a partner code");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void onEventInAProcessWhereInitReturnedKeepsTheStoredSession() throws Exception {
        initAndCollect(false);
        FMAgent.onEvent(app);
        String sessionId = FMAgent.getSession_ID();

        // Another process, with a fresh collection due: its init returns at the process filter,
        // and it has collected nothing.
        FMAgent.initThread = null;
        ConfigInfoGatherer.uploadSuccess = false;
        Config.cachedInfo = null;
        Config.timeoutMillis = -1;
        Config.customProcessName = "cn.lorreren.android:remote";
        FMAgent.init(app, "demo", false);
        JSONObject token = decode(FMAgent.onEvent(app));

        assertEquals(sessionId, token.getString("session_id"));
        assertEquals(PLACEHOLDER, PrefsStore.loadSession(app).label);
    }

    @Test
    public void initRunsTheFiveCollectorsThatUploadTheirRecords() throws Exception {
        initAndCollect(true);

        String sessionId = FMAgent.getSession_ID();
        assertTrue(sessionId.matches("demo[0-9a-f]{2,32}"));
        assertEquals(List.of("1", "2", "3", "4", "5"), server.received.stream().map(post -> post.get("type")).sorted().toList());
        for (Map<String, String> post : server.received) {
            assertEquals("/android/profile.json", post.get("path"));
            assertEquals("api.service.example", post.get("host"));
            assertEquals(sessionId, post.get("session_id"));
        }
        assertTrue(ConfigInfoGatherer.uploadSuccess && PhoneStateGatherer.responseValid && BuildInfoGatherer.valid
                && BaseInfoGatherer.valid && AppInfoGatherer.valid);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertTrue(ShadowLog.getLogsForTag("FMAgent").stream().anyMatch(item -> item.msg.endsWith("success-n!")));
    }

    @Test
    public void onEventReturnsTheTokenWithAcknowledgedSegmentsAsXX() throws Exception {
        initAndCollect(false);

        JSONObject token = decode(FMAgent.onEvent(app));

        assertEquals("Android", token.getString("os"));
        assertEquals(FMAgent.getVersion(), token.getString("version"));
        assertEquals(FMAgent.getSession_ID(), token.getString("session_id"));
        assertEquals(ConfigInfoGatherer.getBlackBox(app), token.getString("device_id"));
        assertEquals(app.getPackageName(), token.getString("bundle"));
        assertFalse(token.getString("data").isEmpty());
        assertEquals("api-test.service.example", server.received.get(0).get("host"));
        assertEquals(PLACEHOLDER, Config.cachedInfo.label);
        assertEquals(PLACEHOLDER, PrefsStore.loadSession(app).label);
    }

    @Test
    public void secondInitWithinTheIntervalReusesTheSession() throws Exception {
        initAndCollect(false);
        FMAgent.onEvent(app);
        String sessionId = FMAgent.getSession_ID();
        int posts = server.received.size();

        FMAgent.init(app, "demo", false);
        JSONObject token = decode(FMAgent.onEvent(app));

        assertTrue(ShadowLog.getLogsForTag("FMAgent").stream().anyMatch(item -> item.msg.endsWith("success-o!")));
        assertEquals(sessionId, token.getString("session_id"));
        assertEquals(PLACEHOLDER, Config.cachedInfo.label);
        assertEquals(posts, server.received.size());
    }

    @Test
    public void withTheStandInDownSegmentsHoldEachDevicesRecords() throws Exception {
        UploadServer.stop();
        initAndCollect(false);
        FMAgent.onEvent(app);
        String[] first = Config.cachedInfo.label.split("\\|\\|");

        assertArrayEquals(new String[] { ConfigInfoGatherer.getDeviceSummary(), PhoneStateGatherer.getSummary(),
                BuildInfoGatherer.toParams(), BaseInfoGatherer.toParams(), AppInfoGatherer.toParams() }, first);
        assertTrue(first[2].contains("^^" + Build.MODEL + "^^"));
        assertTrue(first[4].startsWith(app.getApplicationInfo().loadLabel(app.getPackageManager()) + "^^"));

        // Another device: the next collection carries its values.
        ShadowBuild.setModel("Second-Model");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "2222222222222222");
        initAndCollect(false);
        FMAgent.onEvent(app);
        String[] second = Config.cachedInfo.label.split("\\|\\|");

        assertTrue(second[2].contains("^^Second-Model^^") && second[2].endsWith("^^2222222222222222"));
        assertTrue(second[3].startsWith("2222222222222222^^"));
        assertNotEquals(first[2], second[2]);
    }

    @Test
    public void finishUnregistersTheBatteryReceiverAndStopsTheCollectorThread() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        FMAgent.init(app, "demo", false);
        assertTrue(AppInfoGatherer.toParams().endsWith("^^57^^2"));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 56)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppInfoGatherer.toParams().endsWith("^^56^^3"));

        FMAgent.finish();

        assertNull(AppInfoGatherer.batteryReceiver);
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertTrue(AppInfoGatherer.toParams().endsWith("^^-1^^-1"));
        FMAgent.initThread.join(20000);
        assertFalse(FMAgent.initThread.isAlive());
    }

    @Test
    public void aCrashOnTheCollectorThreadIsReported() throws Exception {
        // A live pool that fails the thread with an Error, which BlackBoxTask does not catch.
        ThreadManager.executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public <T> Future<T> submit(Callable<T> task) {
                throw new Error("collector crash");
            }
        };
        Thread.UncaughtExceptionHandler appDefault = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
        try {
            initAndCollect(false);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(appDefault);
        }

        // The report is sent before the crash goes on to the default handler, which may end the
        // process.
        assertEquals("collector crash", passedOn.get(0).getMessage());
        Map<String, String> report = server.received.stream().filter(post -> post.get("path").equals("/ErAndroid")).findFirst().orElseThrow();
        assertEquals(FMAgent.getSession_ID(), report.get("session_id"));
        assertEquals(Build.MODEL + "^^" + Build.VERSION.SDK_INT + "^^" + FMAgent.getVersion(), report.get("deviceinfo"));
        assertTrue(report.get("data").startsWith("java.lang.Error: collector crash\r\n"));
        assertTrue(report.get("data").contains("BlackBoxTask.run"));
    }
}
