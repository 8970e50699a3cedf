package cn.lorreren.android.device;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import cn.lorreren.android.config.Config;
import cn.lorreren.android.util.Logger;
import cn.lorreren.android.util.PermissionUtil;
import cn.lorreren.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 多卡信息
 */
public final class SimInfoUtil {

    /**
     * In the order PhoneStateTask reads them on its single-SIM branch.
     */
    public static final String[] simInfoKeys = new String[] { "networkType", "subscriberId", "line1Number",
            "deviceId", "voiceMailNumber", "simSerialNumber", "networkCountryIso", "networkOperatorName",
            "networkOperator", "simOperatorName", "cellLocation" };

    /**
     * "phoneCount" and, for keys 1 to 10, each slot's value joined with "," ("null" for a slot
     * without a SIM). Empty when the telephony state can't be read or there is no slot.
     */
    public static Map getSimInfo(Context context) {
        Map info = new HashMap();
        if (!PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return info;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            boolean withLocation = Config.skipGps == 0 && (PermissionUtil.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
                    || PermissionUtil.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION"));
            int phoneCount = telephonyManager.getPhoneCount();
            for (int slot = 0; slot < phoneCount; slot++) {
                String[] values = new String[simInfoKeys.length];
                SubscriptionInfo subscription = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
                if (subscription != null) {
                    TelephonyManager slotManager = telephonyManager.createForSubscriptionId(subscription.getSubscriptionId());
                    values[1] = slotManager.getSubscriberId();
                    values[2] = slotManager.getLine1Number();
                    values[3] = telephonyManager.getDeviceId(slot);
                    values[4] = slotManager.getVoiceMailNumber();
                    values[5] = slotManager.getSimSerialNumber();
                    values[6] = slotManager.getNetworkCountryIso();
                    values[7] = slotManager.getNetworkOperatorName();
                    values[8] = slotManager.getNetworkOperator();
                    values[9] = slotManager.getSimOperatorName();
                    CellLocation cellLocation = withLocation ? slotManager.getCellLocation() : null;
                    values[10] = cellLocation == null ? "" : cellLocation.toString();
                }
                for (int k = 1; k < simInfoKeys.length; k++) {
                    String joined = slot == 0 ? "" : info.get(simInfoKeys[k]) + ",";
                    info.put(simInfoKeys[k], joined + StringUtil.nullToDefault(values[k]));
                }
                info.put("phoneCount", String.valueOf(phoneCount));
            }
        } catch (Exception e) {
            Logger.logDebug("SimInfoUtil", "read sim info error");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
            info.clear();
        }
        return info;
    }
}
