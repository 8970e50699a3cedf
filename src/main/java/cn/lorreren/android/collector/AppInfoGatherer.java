package cn.lorreren.android.collector;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import cn.lorreren.android.device.DeviceInfoUtil;
import cn.lorreren.android.device2.AppInfo;
import cn.lorreren.android.util.Logger;

import java.util.concurrent.Callable;

/**
 * 应用信息采集 (type 5)
 */
public final class AppInfoGatherer implements Callable<String> {

    private Context context;
    static AppInfo appInfo = new AppInfo();

    public static boolean finished = false;
    public static boolean valid = false;
    public static BatteryReceiver batteryReceiver = null;

    public AppInfoGatherer(Context c) {
        this.context = c;
    }

    /**
     * The app record, then the battery level and status that the receiver last got (-1 when
     * none is registered).
     */
    public static String toParams() {
        BatteryReceiver receiver = batteryReceiver;
        return appInfo + "^^" + (receiver == null ? -1 : receiver.level) + "^^" + (receiver == null ? -1 : receiver.status);
    }

    @Override
    public final String call() {
        valid = false;
        appInfo = new AppInfo();
        try {
            PackageManager packageManager = this.context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            appInfo.packageName = packageInfo.packageName;
            appInfo.appName = String.valueOf(applicationInfo.loadLabel(packageManager));
            appInfo.appVersion = packageInfo.versionName;
            appInfo.versionCode = packageInfo.versionCode;
            appInfo.debuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            appInfo.enabled = applicationInfo.enabled;
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                appInfo.signature = DeviceInfoUtil.hashToHex(signatures[0].toCharsString());
            }
            appInfo.installer = packageManager.getInstallerPackageName(appInfo.packageName);
        } catch (Exception e) {
            Logger.logDebug("AppInfoGatherer", "collect app info error");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
        }
        valid = ConfigInfoGatherer.upload("AppInfoGatherer", 5, toParams());
        finished = true;
        return "5";
    }
}
