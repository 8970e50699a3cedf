package cn.lorreren.android.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import cn.lorreren.android.collector.PhoneStateGatherer;
import cn.lorreren.android.device2.BaseStation;
import cn.lorreren.android.util.Base642;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import uploadstub.UploadServer;

/**
 * The cipher, SIM and cell rules behind the token and the phone record.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private static final String BASE642 = "abcdefghijklmnoqprstuvwxyzABCDEFGHJIKLMNOPQRSTUVWXYZ0123456789+/";
    private static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /** Base642 text back to bytes, through the standard decoder. */
    private static byte[] base642Bytes(String text) {
        StringBuilder standard = new StringBuilder();
        for (char c : text.toCharArray()) {
            standard.append(c == '=' ? c : STANDARD.charAt(BASE642.indexOf(c)));
        }
        return Base64.getDecoder().decode(standard.toString());
    }

    @Test
    public void base642IsBase64WithItsOwnAlphabet() {
        byte[] data = new byte[256];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        for (int length : new int[] { 0, 1, 2, 3, 256 }) {
            byte[] part = Arrays.copyOf(data, length);
            assertArrayEquals(part, base642Bytes(new String(Base642.encode(part))));
        }
    }

    @Test
    public void keyIsHashedWithMd5AndEveryInputByteIsEncrypted() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DeviceInfoUtil.hashToHex("abc"));

        // Short input: one byte a row, so the row count equals the input length.
        byte[] shortOut = base642Bytes(DeviceInfoUtil.encryptWithKey("0123456789", "session"));
        assertEquals(12, shortOut.length);
        assertEquals(10, shortOut[0] ^ shortOut[11]);

        byte[] longOut = base642Bytes(DeviceInfoUtil.encryptWithKey(String.join("", Collections.nCopies(100, "x")), "session"));
        assertEquals(102, longOut.length);
        assertTrue((longOut[0] ^ longOut[101]) > 0 && (longOut[0] ^ longOut[101]) <= 32);
        assertNull(DeviceInfoUtil.encryptWithKey("data", null));
    }

    @Test
    public void localLabelRoundTripsOnlyWithFiveSegments() {
        String label = "a^^1||XX||b||XX||c";
        assertEquals(label, DeviceInfoUtil.decryptLocal(DeviceInfoUtil.encryptLocal(label)));
        assertNull(DeviceInfoUtil.decryptLocal(DeviceInfoUtil.encryptLocal("a||b||c||d")));
        assertNull(DeviceInfoUtil.encryptLocal(""));
    }

    @Test
    public void twoSimsAreJoinedPerSlotAndSplitIntoMccAndMnc() throws Exception {
        UploadServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        assertTrue(SimInfoUtil.getSimInfo(app).isEmpty());

        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf(telephonyManager).setPhoneCount(2);
        shadowOf(app.getSystemService(android.telephony.SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(12).setSimSlotIndex(1).buildSubscriptionInfo());
        String[] operators = { "46001", "46011" };
        for (int slot = 0; slot < 2; slot++) {
            TelephonyManager slotManager = Shadow.newInstanceOf(TelephonyManager.class);
            shadowOf(slotManager).setSubscriberId("imsi" + slot);
            shadowOf(slotManager).setNetworkOperator(operators[slot]);
            shadowOf(telephonyManager).setTelephonyManagerForSubscriptionId(11 + slot, slotManager);
        }

        Map info = SimInfoUtil.getSimInfo(app);
        assertEquals("2", info.get("phoneCount"));
        assertEquals("imsi0,imsi1", info.get(SimInfoUtil.simInfoKeys[1]));
        assertEquals("46001,46011", info.get(SimInfoUtil.simInfoKeys[8]));

        new PhoneStateGatherer(app).call();
        assertTrue(PhoneStateGatherer.getSummary().contains("imsi0,imsi1"));
    }

    @Test
    public void baseStationsNeedFineLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CellInfo lte = CellInfoLteBuilder.newBuilder()
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setTac(4101).setCi(90001).build()).build();
        shadowOf(telephonyManager).setAllCellInfo(Collections.singletonList(lte));
        assertEquals(0, DeviceUtils.getBaseStations(app, telephonyManager).length);

        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        BaseStation[] stations = DeviceUtils.getBaseStations(app, telephonyManager);
        assertEquals(1, stations.length);
        assertEquals(4101, stations[0].toJson().getInt("bs_lac"));
        assertEquals(90001, stations[0].toJson().getInt("bs_cid"));
    }
}
