package cn.lorreren.android.collector;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.lorreren.android.device.DeviceUtils;
import cn.lorreren.android.device2.DeviceInfo;
import cn.lorreren.android.device2.WifiInfo2;
import cn.lorreren.android.util.FileUtil;
import cn.lorreren.android.util.Logger;
import cn.lorreren.android.util.PermissionUtil;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * 设备信息采集 (type 3)
 */
public final class BuildInfoGatherer implements Callable<String> {

    private Context context;
    static DeviceInfo deviceInfo = new DeviceInfo();

    public static boolean finished = false;
    public static boolean valid = false;

    public BuildInfoGatherer(Context c) {
        this.context = c;
    }

    public static String toParams() {
        return deviceInfo.toString();
    }

    @Override
    public final String call() {
        deviceInfo = new DeviceInfo();
        valid = false;
        deviceInfo.startTime = System.currentTimeMillis();
        try {
            deviceInfo.sdkVersion = Build.VERSION.SDK_INT;
            deviceInfo.osVersion = Build.VERSION.RELEASE;
            deviceInfo.deviceName = Settings.Global.getString(this.context.getContentResolver(), Settings.Global.DEVICE_NAME);
            deviceInfo.model = Build.MODEL;
            deviceInfo.manufacturer = Build.MANUFACTURER;
            deviceInfo.product = Build.PRODUCT;
            deviceInfo.hardware = Build.HARDWARE;
            deviceInfo.board = Build.BOARD;
            deviceInfo.host = Build.HOST;
            deviceInfo.bootloader = Build.BOOTLOADER;
            deviceInfo.fingerprint = Build.FINGERPRINT;
            deviceInfo.display = Build.DISPLAY;
            deviceInfo.device = Build.DEVICE;
            deviceInfo.radio = Build.getRadioVersion();
            deviceInfo.kernel = FileUtil.readKeyValues("/proc/version", Collections.singletonList("version"), null).get("version");
            deviceInfo.locale = Locale.getDefault().toString();
            deviceInfo.timezone = TimeZone.getDefault().getID();
            deviceInfo.androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceInfo.serialNumber = DeviceUtils.getSimSerial(this.context);

            WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            deviceInfo.gateway = dhcpInfo == null ? 0 : dhcpInfo.gateway;
            WifiInfo connection = wifiManager.getConnectionInfo();
            if (connection != null) {
                deviceInfo.ssid = connection.getSSID();
                deviceInfo.bssid = connection.getBSSID();
            }
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults != null) {
                WifiInfo2[] wifis = new WifiInfo2[scanResults.size()];
                for (int i = 0; i < wifis.length; i++) {
                    ScanResult scanResult = scanResults.get(i);
                    wifis[i] = new WifiInfo2();
                    wifis[i].setBssid(scanResult.BSSID);
                    wifis[i].setSsid(scanResult.SSID);
                    wifis[i].setRssi(scanResult.level);
                }
                deviceInfo.wifis = wifis;
            }
            if (PermissionUtil.hasPermission(this.context, "android.permission.READ_PHONE_STATE")) {
                deviceInfo.imei = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            }
        } catch (Exception e) {
            Logger.logDebug("BuildInfoGatherer", "collect device error");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
        }
        deviceInfo.endTime = System.currentTimeMillis();
        deviceInfo.duration = deviceInfo.endTime - deviceInfo.startTime;
        valid = ConfigInfoGatherer.upload("BuildInfoGatherer", 3, toParams());
        finished = true;
        return "3";
    }
}
