package cn.lorreren.android.collector;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import cn.lorreren.android.FMAgent;
import cn.lorreren.android.config.Config;
import cn.lorreren.android.device.DeviceInfoUtil;
import cn.lorreren.android.device2.EnvironmentInfo;
import cn.lorreren.android.net.HttpHelper;
import cn.lorreren.android.util.FileUtil;
import cn.lorreren.android.util.Logger;
import cn.lorreren.android.util.PrefsStore;
import cn.lorreren.android.util.StringUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * 环境信息采集 (type 1)
 */
public final class ConfigInfoGatherer implements Callable<String> {

    private Context context;
    static EnvironmentInfo environmentInfo = new EnvironmentInfo();

    public static boolean finished = false;
    public static boolean uploadSuccess = false;
    /** init 耗时 (ms) */
    public static long uptime = 0L;

    public ConfigInfoGatherer(Context c) {
        this.context = c;
    }

    /**
     * The device id: made once per install and kept in the SDK's preferences.
     */
    public static String getBlackBox(Context context) {
        SharedPreferences prefs = PrefsStore.getDefaultPrefs(context);
        String deviceId = prefs.getString("device_id", null);
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).commit();
        }
        return deviceId;
    }

    public static String getDeviceSummary() {
        return environmentInfo.toString();
    }

    @Override
    public final String call() {
        environmentInfo = new EnvironmentInfo();
        uploadSuccess = false;
        try {
            environmentInfo.setDeviceId(getBlackBox(this.context));
            environmentInfo.setTimestamp(System.currentTimeMillis());
            environmentInfo.setToken(FMAgent.getSession_ID());
            environmentInfo.setRoot(FileUtil.isRooted());
            environmentInfo.setMapping(FileUtil.getEmulatorFlags());
            environmentInfo.setOsBuild(Build.TAGS);

            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            environmentInfo.setTotalStorage(statFs.getTotalBytes());
            environmentInfo.setFreeStorage(statFs.getAvailableBytes());

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            environmentInfo.setFreeMemory(memoryInfo.availMem);

            Map<String, String> cpu = FileUtil.readKeyValues("/proc/cpuinfo", Arrays.asList("Processor", "model name", "Hardware", "Serial"), ":");
            environmentInfo.setCpuInfo(cpu.isEmpty() ? "" : cpu.toString());

            StringBuilder sensors = new StringBuilder();
            SensorManager sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
                sensors.append(sensors.length() > 0 ? "," : "").append(sensor.getName());
            }
            environmentInfo.setSensorInfo(sensors.toString());
        } catch (Exception e) {
            Logger.logDebug("ConfigInfoGatherer", "collect environment error");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
        }
        uploadSuccess = upload("ConfigInfoGatherer", 1, getDeviceSummary());
        finished = true;
        return "1";
    }

    /**
     * Posts one collector's record; true when the server acknowledged it.
     */
    static boolean upload(String tag, int type, String record) {
        Map requestParams = DeviceInfoUtil.buildRequestParams(type, record);
        String response = HttpHelper.requestProfile(Config.debugFlag, requestParams);
        Logger.logDebug(tag, response);
        return response != null && StringUtil.isSuccessResponse(response);
    }
}
