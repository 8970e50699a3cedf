package cn.lorreren.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.lorreren.android.config.Config;
import cn.lorreren.android.device2.CollectionStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import uploadstub.UploadServer;

/**
 * The parsing, storage and reporting rules that the collectors and onEvent rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static CollectionStatus status(long lastUpdate, String label) {
        CollectionStatus status = new CollectionStatus();
        status.lastUpdate = lastUpdate;
        status.sessionId = "session-1";
        status.label = label;
        return status;
    }

    @Test
    public void savedSessionIsReusedOnlyWhileFreshAndFullyAcknowledged() {
        Context context = RuntimeEnvironment.getApplication();
        Config.timeoutMillis = 60000;

        CollectionStatus nothingStored = PrefsStore.loadSession(context);
        assertEquals("-1", nothingStored.sessionId);
        assertEquals("XX||XX||XX||XX||XX", nothingStored.label);
        assertTrue(nothingStored.enabled);

        PrefsStore.saveSession(context, status(System.currentTimeMillis(), "XX||XX||XX||XX||XX"));
        CollectionStatus acknowledged = PrefsStore.loadSession(context);
        assertEquals("session-1", acknowledged.sessionId);
        assertFalse(acknowledged.enabled);

        PrefsStore.saveSession(context, status(System.currentTimeMillis() - 90000, "XX||XX||XX||XX||XX"));
        assertTrue(PrefsStore.loadSession(context).enabled);

        PrefsStore.saveSession(context, status(System.currentTimeMillis(), "c^^1||XX||b^^2||XX||a^^3"));
        CollectionStatus records = PrefsStore.loadSession(context);
        assertEquals("c^^1||XX||b^^2||XX||a^^3", records.label);
        assertTrue(records.enabled);
        Config.timeoutMillis = 10 * 60 * 1000;
    }

    @Test
    public void stringRules() {
        assertEquals(Arrays.asList("a", "b", " c"), StringUtil.split("||a||||b|| c||", "||"));
        assertEquals(Collections.singletonList("a,b"), StringUtil.split("a,b", ""));
        assertTrue(StringUtil.isEmpty(" \t"));
        assertEquals("null", StringUtil.nullToDefault(""));

        assertTrue(StringUtil.isSuccessResponse("{\"code\":\"000\",\"result\":\"success\"}"));
        assertFalse(StringUtil.isSuccessResponse("{\"code\":\"400\",\"result\":\"success\"}"));
        assertFalse(StringUtil.isSuccessResponse("{\"code\":\"000\"}"));
        assertFalse(StringUtil.isSuccessResponse("request failed ,response status:500"));

        assertEquals("192.168.1.254", StringUtil.intToIp(0xFE01A8C0));
        assertEquals("255.255.240.0", StringUtil.prefixToNetmask(20));
        assertEquals("0a:ff:00", StringUtil.bytesToHex(new byte[] { 0x0A, (byte) 0xFF, 0 }));
        assertEquals("", StringUtil.bytesToHex(null));
        assertTrue(StringUtil.isIPv4Address("10.0.255.1"));
        assertFalse(StringUtil.isIPv4Address("256.0.0.1"));
        assertTrue(StringUtil.containsAny("b", "a", "b"));
    }

    @Test
    public void fileReadersParseKeyValuesAndLines() throws Exception {
        File cpuinfo = folder.newFile("cpuinfo");
        Files.write(cpuinfo.toPath(), ("Processor\t: ARMv7\nHardware : Qualcomm\nHardware : Later\n"
                + "Serial\nBogoMIPS : 38.40\n").getBytes());
        List<String> fields = Arrays.asList("Processor", "Hardware", "Serial");

        Map<String, String> byDivider = FileUtil.readKeyValues(cpuinfo.getPath(), fields, ":");
        assertEquals(2, byDivider.size());
        assertEquals("ARMv7", byDivider.get("Processor"));
        assertEquals("Later", byDivider.get("Hardware"));

        Map<String, String> byLine = FileUtil.readKeyValues(cpuinfo.getPath(), Collections.singletonList("ware"), null);
        assertEquals("Hardware : Later", byLine.get("ware"));
        assertTrue(FileUtil.readKeyValues(cpuinfo.getPath() + ".missing", fields, ":").isEmpty());

        assertEquals("onetwo", FileUtil.runShellCommand("printf one\\n\\ntwo"));
        assertEquals("", FileUtil.runShellCommand(" "));
    }

    @Test
    public void crashReportTrimsTheStackAndTheSharedTailOfCauses() throws Exception {
        UploadServer.start();
        StackTraceElement[] outer = new StackTraceElement[60];
        for (int i = 0; i < outer.length; i++) {
            outer[i] = new StackTraceElement("Outer", "m" + i, "Outer.java", i);
        }
        StackTraceElement[] inner = { new StackTraceElement("Inner", "own", "Inner.java", 1), outer[58], outer[59] };
        IllegalStateException cause = new IllegalStateException("inner");
        cause.setStackTrace(inner);
        RuntimeException crash = new RuntimeException("outer", cause);
        crash.setStackTrace(outer);

        CrashHandler handler = CrashHandler.getInstance();
        handler.uncaughtException(Thread.currentThread(), crash);

        String[] lines = handler.crashStack.split("\r\n");
        assertEquals("java.lang.RuntimeException: outer", lines[0]);
        assertEquals("\tOuter.m49(Outer.java:49)", lines[50]);
        assertEquals("Caused by : java.lang.IllegalStateException: inner", lines[51]);
        assertEquals("\tInner.own(Inner.java:1)", lines[52]);
        assertEquals(53, lines.length);
    }
}
