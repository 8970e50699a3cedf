package cn.lorreren.android.collector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.lorreren.android.config.Config;
import cn.lorreren.android.device2.RequestInfo;
import cn.lorreren.android.util.Logger;
import cn.lorreren.android.util.PermissionUtil;
import cn.lorreren.android.util.StringUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * 请求信息采集 (type 4)
 */
public final class BaseInfoGatherer implements Callable<String> {

    private Context context;
    static RequestInfo requestInfo = new RequestInfo();

    public static boolean finished = false;
    public static boolean valid = false;

    public BaseInfoGatherer(Context c) {
        this.context = c;
    }

    public static String toParams() {
        return requestInfo.toString();
    }

    @Override
    public final String call() {
        requestInfo = new RequestInfo();
        valid = false;
        try {
            requestInfo.timestamp = System.currentTimeMillis();
            requestInfo.androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            requestInfo.timezone = TimeZone.getDefault().getID();
            requestInfo.language = Locale.getDefault().getLanguage();
            requestInfo.country = Locale.getDefault().getCountry();
            requestInfo.userAgent = System.getProperty("http.agent");

            WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connection = wifiManager.getConnectionInfo();
            if (connection != null && connection.getIpAddress() != 0) {
                requestInfo.ipAddress = StringUtil.intToIp(connection.getIpAddress());
            }
            // Falls back to the interfaces when Wi-Fi has no address; the MAC comes from the
            // interface that holds the address.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    String hostAddress = address.getHostAddress();
                    if (StringUtil.isIPv4Address(hostAddress) && (StringUtil.isEmpty(requestInfo.ipAddress) || requestInfo.ipAddress.equals(hostAddress))) {
                        requestInfo.ipAddress = hostAddress;
                        requestInfo.macAddress = StringUtil.bytesToHex(networkInterface.getHardwareAddress());
                    }
                }
            }

            if (Config.skipGps == 0 && PermissionUtil.hasPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION")) {
                LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    requestInfo.latitude = String.valueOf(location.getLatitude());
                    requestInfo.longitude = String.valueOf(location.getLongitude());
                }
            }
            if (PermissionUtil.hasPermission(this.context, "android.permission.READ_PHONE_STATE")) {
                requestInfo.imsi = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                requestInfo.serial = Build.getSerial();
            }
            if (PermissionUtil.hasPermission(this.context, "android.permission.BLUETOOTH_CONNECT")) {
                BluetoothAdapter adapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                requestInfo.bluetoothMac = adapter == null ? "" : adapter.getAddress();
            }
        } catch (Exception e) {
            Logger.logDebug("BaseInfoGatherer", "collect request info error");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
        }
        valid = ConfigInfoGatherer.upload("BaseInfoGatherer", 4, toParams());
        finished = true;
        return "4";
    }
}
