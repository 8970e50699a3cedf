package cn.lorreren.android.collector;

import android.Manifest;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import cn.lorreren.android.config.Config;
import cn.lorreren.android.device.DeviceInfoUtil;
import cn.lorreren.android.device.DeviceUtils;
import cn.lorreren.android.device.SimInfoUtil;
import cn.lorreren.android.device2.BaseStation;
import cn.lorreren.android.device2.PhoneInfo;
import cn.lorreren.android.util.Logger;
import cn.lorreren.android.util.PermissionUtil;
import cn.lorreren.android.util.StringUtil;

import java.util.Map;

final class PhoneStateTask implements Runnable {

    private PhoneStateGatherer gatherer;

    PhoneStateTask(PhoneStateGatherer gatherer) {
        this.gatherer = gatherer;
    }

    @Override
    public final void run() {
        try {
            String proxyInfo = DeviceInfoUtil.getProxyInfo(this.gatherer.context);
            PhoneStateGatherer.phoneInfo.setProxyInfo(proxyInfo);
            String simSerial = DeviceUtils.getSimSerial(this.gatherer.context);
            PhoneStateGatherer.phoneInfo.setSimSerial(simSerial);
            Map simInfoMap;
            if ((simInfoMap = SimInfoUtil.getSimInfo(this.gatherer.context)).isEmpty() || ((String) simInfoMap.get("phoneCount")).equals("1")) {
                // Single SIM: read the values directly from the TelephonyManager
                if (PermissionUtil.hasPermission(this.gatherer.context, "android.permission.READ_PHONE_STATE")) {
                    String networkType = PhoneInfo.networkTypes[this.gatherer.telephonyManager.getNetworkType()];
                    PhoneStateGatherer.phoneInfo.setNetworkType(networkType);
                    String subscriberId = this.gatherer.telephonyManager.getSubscriberId();
                    PhoneStateGatherer.phoneInfo.setSubscriberId(subscriberId);
                    String phoneNumber = this.gatherer.telephonyManager.getLine1Number();
                    PhoneStateGatherer.phoneInfo.setPhoneNumber(phoneNumber);
                    String deviceId = this.gatherer.telephonyManager.getDeviceId();
                    PhoneStateGatherer.phoneInfo.setDeviceId(deviceId);
                    String voiceMailNumber = this.gatherer.telephonyManager.getVoiceMailNumber();
                    PhoneStateGatherer.phoneInfo.setVoiceMailNumber(voiceMailNumber);
                    String simSerialNumber = this.gatherer.telephonyManager.getSimSerialNumber();
                    PhoneStateGatherer.phoneInfo.setSimSerialNumber(simSerialNumber);
                }


                String networkCountry = this.gatherer.telephonyManager.getNetworkCountryIso();
                PhoneStateGatherer.phoneInfo.setNetworkCountry(networkCountry);

                String networkOperatorName = this.gatherer.telephonyManager.getNetworkOperatorName();
                PhoneStateGatherer.phoneInfo.setNetworkOperatorName(networkOperatorName);

                String networkOperator = this.gatherer.telephonyManager.getNetworkOperator();
                String mnc = "";
                String mcc = "";
                if (networkOperator != null && networkOperator.length() >= 5) {
                    mcc = networkOperator.substring(0, 3);
                    mnc = networkOperator.substring(3, 5);
                }

                PhoneStateGatherer.phoneInfo.setMcc(mcc);
                PhoneStateGatherer.phoneInfo.setMnc(mnc);

                String simOperatorName = "";
                if (this.gatherer.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    simOperatorName = this.gatherer.telephonyManager.getSimOperatorName();
                }
                PhoneStateGatherer.phoneInfo.setSimOperatorName(simOperatorName);

                if (Config.skipGps == 0 && (PermissionUtil.hasPermission(this.gatherer.context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) || PermissionUtil.hasPermission(this.gatherer.context, "android.permission.ACCESS_FINE_LOCATION"))) {
                    try {
                        CellLocation cellLocation = this.gatherer.telephonyManager.getCellLocation();
                        String cellLocationText = "";
                        if (cellLocation != null) {
                            cellLocationText = cellLocation.toString();
                        }

                        PhoneStateGatherer.phoneInfo.setCellLocation(cellLocationText);
                    } catch (Exception e) {
                        Logger.logDebug("PhoneStateGatherer", "");
                        if (Logger.printStackEnabled) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Multiple SIMs: use the values collected per slot
                String[] simInfoStrings = SimInfoUtil.simInfoKeys;
                PhoneStateGatherer.phoneInfo.setSubscriberId((String) simInfoMap.get(simInfoStrings[1]));
                PhoneStateGatherer.phoneInfo.setPhoneNumber((String) simInfoMap.get(simInfoStrings[2]));
                PhoneStateGatherer.phoneInfo.setDeviceId((String) simInfoMap.get(simInfoStrings[3]));
                PhoneStateGatherer.phoneInfo.setVoiceMailNumber((String) simInfoMap.get(simInfoStrings[4]));
                PhoneStateGatherer.phoneInfo.setSimSerialNumber((String) simInfoMap.get(simInfoStrings[5]));
                PhoneStateGatherer.phoneInfo.setNetworkCountry((String) simInfoMap.get(simInfoStrings[6]));
                PhoneStateGatherer.phoneInfo.setNetworkOperatorName((String) simInfoMap.get(simInfoStrings[7]));
                int phoneCount = Integer.valueOf((String) simInfoMap.get("phoneCount"));
                String localMcc = "";
                String localMnc = "";
                String[] allMncs = ((String) simInfoMap.get(simInfoStrings[8])).split(",");
                for (int localSlot = 0; localSlot < phoneCount; ++localSlot) {
                    if (allMncs == null || allMncs[localSlot].length() < 5) {
                        continue;
                    }
                    localMcc = localMcc + allMncs[localSlot].substring(0, 3) + ",";
                    localMnc = localMnc + allMncs[localSlot].substring(3, 5) + ",";
                }

                PhoneStateGatherer.phoneInfo.setMcc(StringUtil.isEmpty(localMcc) ? "" : localMcc.substring(0, localMcc.length() - 1));
                PhoneStateGatherer.phoneInfo.setMnc(StringUtil.isEmpty(localMnc) ? "" : localMnc.substring(0, localMnc.length() - 1));
                PhoneStateGatherer.phoneInfo.setSimOperatorName((String) simInfoMap.get(simInfoStrings[9]));
                PhoneStateGatherer.phoneInfo.setCellLocation((String) simInfoMap.get(simInfoStrings[10]));
            }

            if (PermissionUtil.hasPermission(this.gatherer.context, "android.permission.READ_PHONE_STATE")) {
                String deviceSoftware = this.gatherer.telephonyManager.getDeviceSoftwareVersion();
                PhoneStateGatherer.phoneInfo.setDeviceSoftwareVersion(deviceSoftware);
            }

            int phoneType = this.gatherer.telephonyManager.getPhoneType();
            PhoneStateGatherer.phoneInfo.setPhoneType(phoneType);

            BaseStation[] bts = DeviceUtils.getBaseStations(this.gatherer.context, this.gatherer.telephonyManager);
            PhoneStateGatherer.phoneInfo.setBaseStations(bts);

            String screenBrightness = DeviceInfoUtil.getScreenBrightness(this.gatherer.context);
            PhoneStateGatherer.phoneInfo.setScreenBrightness(screenBrightness);
        } catch (Exception e) {
            Logger.logDebug("PhoneStateGatherer", "");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
                return;
            }
        } finally {
            this.gatherer.finished = true;
        }
    }
}
