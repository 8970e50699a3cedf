/*
 * Public entry point of the fingerprint SDK: callers set log levels, optionally pass options, call
 * init once per process and later call onEvent to get the encoded data string. init continues only
 * in the process chosen by customProcessName or in the main process, then loads the cached
 * session. On a fresh profile it makes a session id, registers a battery receiver and starts
 * BlackBoxTask on initThread. onEvent reads the gatherers' static results, waits briefly for them,
 * builds a ||-separated label, encrypts it with the session id and wraps it with metadata as
 * URL-safe Base64 JSON. State is shared through static fields here and in Config, so all calls act
 * on one process-wide session.
 */
package cn.lorreren.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import cn.lorreren.android.config.Config;
import cn.lorreren.android.collector.AppInfoGatherer;
import cn.lorreren.android.collector.BaseInfoGatherer;
import cn.lorreren.android.collector.BatteryReceiver;
import cn.lorreren.android.collector.BuildInfoGatherer;
import cn.lorreren.android.collector.ConfigInfoGatherer;
import cn.lorreren.android.collector.PhoneStateGatherer;
import cn.lorreren.android.device.DeviceInfoUtil;
import cn.lorreren.android.device.DeviceUtils;
import cn.lorreren.android.device2.EnvironmentInfo;
import cn.lorreren.android.util.Logger;
import cn.lorreren.android.util.PermissionUtil;
import cn.lorreren.android.util.PrefsStore;
import cn.lorreren.android.util.StringUtil;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONObject;

/**
 * 指纹风险识别 SDK
 */
public class FMAgent {

    /**
     * Application context, set by initWithOptions and both init overloads and read by
     * BlackBoxTask, readPartnerCode and unregisterBattery.
     */
    static Context mContext = null;

    /**
     * session_id
     */
    private static String sessionId = "";

    /**
     * Thread that runs BlackBoxTask; it stays null until init starts it, and onEvent reads null as
     * no collection in this process.
     */
    static Thread initThread = null;

    /**
     * partnerCode
     */
    public static String partnerCode = "";
    /**
     * 包名
     */
    public static String bundleId = "";

    /**
     * 开启成功提示信息 (INFO)
     *
     * @param flag True开启；False关闭
     */
    public static void info(boolean flag) {
        Logger.info(flag);
    }

    /**
     * 开启测试日志信息 (DEBUG)
     *
     * @param flag True开启；False关闭
     */
    public static void debug(boolean flag) {
        Logger.debug(flag);
    }

    /**
     * 开启错误提示信息 (ERROR)
     *
     * @param flag True开启；False关闭
     */
    public static void error(boolean flag) {
        Logger.error(flag);
    }

    /**
     * 权限申请
     *
     * @param activity 调用方Activity
     * @param flag     保留参数
     */
    public static void initWithrequestPermissions(Activity activity, boolean flag) {
        // The flag parameter is not read.
        PermissionUtil.requestPermissionsOnFirstRun(activity);
    }

    /**
     * SDK初始化
     *
     * @param context Context
     * @param options <b>skipGps</b>：非必传（Integer 类型），取值 0 到 2，不填默认为 0 <br>
     * <b>partnerCode</b>：partnerCode (String 类型，非必传)，不传入使用 AndroidManifest.xml 中的 PARTNER_CODE <br>
     * <b>initIntervalTime</b>：时间间隔 (Integer 类型)，单位毫秒，默认 10 分钟 <br>
     * <b>debuggerConnected</b>：(Boolean 类型)，默认关闭 <br>
     * <b>customProcessName</b>：自定义SDK运行的进程名 (String 类型)
     * @param debugFlag 传给 init
     */
    public static void initWithOptions(Context context, boolean debugFlag, Map options) {
        // Set before the options are read so that readPartnerCode, used when no partnerCode option
        // is given, has a context.
        mContext = context.getApplicationContext();

        if (null == options) {
            throw new IllegalArgumentException("options can not be null");
        } else {
            // Options are cast directly, so a present value of another type ends initialization
            // with a ClassCastException.
            Integer skipGps = (Integer) options.get("skipGps");
            skipGps = null == skipGps ? 0 : skipGps;
            // An absent skipGps becomes 0; only 0, 1 and 2 pass, so 3 throws.
            if (skipGps < 0 || skipGps > 2) {
                throw new IllegalArgumentException("warn: 0 <= skipGps <= 2");
            }
            Config.skipGps = skipGps;

            // Read as an Integer and widened to long; when absent, the timeout defaults to 10 * 60
            // * 1000 = 600000 ms.
            Long initIntervalTime = options.get("initIntervalTime") != null ? ((Integer) options.get("initIntervalTime")).longValue() : null;
            Config.timeoutMillis = null == initIntervalTime ? 10 * 60 * 1000 : initIntervalTime;

            // init compares customProcessName with the current process name to pick the one
            // process that initializes.
            Config.customProcessName = (String) options.get("customProcessName");

            String partnerCode = (String) options.get("partnerCode");
            // The local partnerCode is scoped to this block, so the init call below passes the
            // static field set here.
            FMAgent.partnerCode = (null == partnerCode) ? readPartnerCode() : partnerCode;

            Boolean killOnDebugger = (Boolean) options.get("debuggerConnected");
            // An absent debuggerConnected means false.
            Config.killOnDebugger = (null == killOnDebugger) ? false : killOnDebugger;

        }

        // Passes the static partnerCode, which is either the option or the manifest PARTNER_CODE.
        init(mContext, partnerCode, debugFlag);
    }

    /**
     * SDK初始化
     *
     * @param context Context
     * @param debugFlag 传给 init
     */
    public static void init(Context context, boolean debugFlag) {
        mContext = context.getApplicationContext();
        // readPartnerCode reads mContext, which is why mContext is assigned first.
        init(mContext, readPartnerCode(), debugFlag);
    }

    /**
     * SDK初始化
     * @param context Context
     * @param partnerCode partnerCode
     * @param debugFlag 写入 Config.debugFlag
     */
    public static void init(Context context, String partnerCode, boolean debugFlag) {

        bundleId = DeviceUtils.getBundleId(context);
        FMAgent.partnerCode = partnerCode;
        Logger.logDebug("FMAgent", bundleId);
        // Stored before the process check, so it is set even in processes that return early.
        Config.debugFlag = debugFlag;
        mContext = context.getApplicationContext();

        String curProcessName = "";
        // Finds this process's name by matching its pid. If no entry matches, curProcessName stays
        // "" and init returns early below.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                curProcessName = appProcess.processName;
                break;
            }
        }
        String packageName = mContext.getPackageName();
        String appProcessName = mContext.getApplicationInfo().processName;

        // With a custom name, only that exact process continues; otherwise the process must be
        // named after the package or the manifest's application process. Processes that return
        // keep the static fields set above, but no session or collection starts.
        if (null != Config.customProcessName) {
            if (!curProcessName.equals(Config.customProcessName)) {
                Logger.logDebug("FMAgent", "not in custom process");
                return;
            }
        } else {
            if (!curProcessName.equals(packageName) && !curProcessName.equals(appProcessName)) {
                Logger.logDebug("FMAgent", "not in main process");
                return;
            }
        }

        // The stored session's enabled flag chooses between a fresh profile with new collection
        // and reuse of the cached session id and label.
        Config.cachedInfo = PrefsStore.loadSession(context);
        freshProfile = Config.cachedInfo.enabled;

        // Also the reference time for onEvent's 500 ms wait.
        startTime = System.currentTimeMillis();
        if (mContext == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }

        // Checked after the process filter, so an empty partner code throws only in the process
        // that would initialize.
        if (StringUtil.isEmpty(partnerCode)) {
            throw new NullPointerException("You must set your partner code first!");
        }

        if (freshProfile) {
            // A session id made earlier in this process is kept on a repeat init. Each part is the
            // hex form of a random 64-bit value without zero padding, so the length varies; for
            // example, partner code demo with parts ff01 and 9a gives demoff019a.
            if (!StringUtil.isEmpty(partnerCode) && StringUtil.isEmpty(sessionId)) {
                SecureRandom random = new SecureRandom();
                String firstRandom = new BigInteger(64, random).toString(16);
                String secondRandom = new BigInteger(64, random).toString(16);
                sessionId = partnerCode + firstRandom + secondRandom;
            }
            // The new id and start time go into the cached session in Config; onEvent saves that
            // session later together with the label.
            Config.cachedInfo.sessionId = sessionId;
            Config.cachedInfo.lastUpdate = startTime;
            Logger.logInfo("FMAgent", "session_id：" + sessionId);
            try {
                // A failed battery receiver registration is only logged and does not stop
                // initialization. A receiver left by an earlier init is unregistered first.
                unregisterBattery();
                AppInfoGatherer.batteryReceiver = new BatteryReceiver(mContext);
                mContext.registerReceiver(AppInfoGatherer.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
                Logger.logDebug("FMAgent", "register battery receiver error!");
                if (Logger.printStackEnabled) {
                    e.printStackTrace();
                }
            }

            // BlackBoxTask passes this thread to the crash handler, so initThread must be assigned
            // before start.
            initThread = new Thread(new BlackBoxTask());
            initThread.start();
            // Measures only the time up to starting the thread, not the collection itself; the
            // value is stored in ConfigInfoGatherer.uptime.
            long interval = Logger.logElapsed("FMAgent", "init cost : ", startTime);
            ConfigInfoGatherer.uptime = interval;
            Log.i("FMAgent", "lorreren SDK-v" + EnvironmentInfo.VERSION + ": success-n!");
        } else {
            // Reuses the stored id, so onEvent sends the cached label under the same session.
            sessionId = Config.cachedInfo.sessionId;
            Logger.logDebug("FMAgent", "requested profile");
            Logger.logInfo("FMAgent", "session_id：" + sessionId);
            Log.i("FMAgent", "lorreren SDK-v" + EnvironmentInfo.VERSION + ": success-o!");
        }
    }

    /**
     * Set by init and refreshed by onEvent from Config.cachedInfo.enabled.
     */
    private static boolean freshProfile;
    private static long startTime;

    /**
     * 获取dataString
     *
     * @param context Context
     * @return Base64加密后的dataString
     */
    public static String onEvent(Context context) {

        long futureTime;

        try {
            long eventStart = System.currentTimeMillis();
            // When init never ran in this process, or returned at the process filter before
            // starting the collectors, the cached label is returned instead of fresh data.
            boolean noInit = false;
            // initThread is also null when init took the cached-session branch, because it is
            // assigned only on the fresh-profile path.
            if (mContext == null || initThread == null) {
                noInit = true;
            }

            // Lets onEvent work in a process where init never loaded the session.
            if (null == Config.cachedInfo) {
                Config.cachedInfo = PrefsStore.loadSession(context);
            }
            freshProfile = Config.cachedInfo.enabled;

            JSONObject dataObj = new JSONObject();
            dataObj.put("os", EnvironmentInfo.PLATFORM);
            dataObj.put("version", EnvironmentInfo.VERSION);
            // These fields are written before the branch; the cached branch below overwrites
            // session_id and bundle.
            dataObj.put("session_id", sessionId);
            dataObj.put("device_id", ConfigInfoGatherer.getBlackBox(context));
            dataObj.put("bundle", bundleId);
            dataObj.put("date", System.currentTimeMillis() + "");

            String ret;
            // Fresh data is built only when the session asks for a fresh profile and init started
            // the collectors in this process.
            if (freshProfile && !noInit) {
                // wait at most 500 ms after init for the collectors to finish
                futureTime = System.currentTimeMillis();
                // Polls every 10 ms until all five completion flags are set or 500 ms have passed
                // since init. If onEvent runs 600 ms after init, the loop does not sleep at all,
                // and unfinished gatherers give whatever their getters return at that moment.
                while (
                        (futureTime - startTime < 500)
                                &&
                                (!ConfigInfoGatherer.finished || !PhoneStateGatherer.completed
                                        || !BuildInfoGatherer.finished || !BaseInfoGatherer.finished
                                        || !AppInfoGatherer.finished)
                        ) {
                    Thread.sleep(10);
                    futureTime = System.currentTimeMillis();
                }

                StringBuilder sb = new StringBuilder();

                String configValue = ConfigInfoGatherer.getDeviceSummary();
                String phoneValue = PhoneStateGatherer.getSummary();
                String buildValue = BuildInfoGatherer.toParams();
                String baseValue = BaseInfoGatherer.toParams();
                String appValue = AppInfoGatherer.toParams();

                // Segments join in a fixed order: config, phone, build, base, app. With every flag
                // false the label is config||phone||build||base||app; a true flag replaces that
                // value with XX, giving for example config||XX||build||base||app.
                sb.append(buildSegment(ConfigInfoGatherer.uploadSuccess, configValue, ""));
                sb.append(buildSegment(PhoneStateGatherer.responseValid, phoneValue, "||"));
                sb.append(buildSegment(BuildInfoGatherer.valid, buildValue, "||"));
                sb.append(buildSegment(BaseInfoGatherer.valid, baseValue, "||"));
                sb.append(buildSegment(AppInfoGatherer.valid, appValue, "||"));
                Logger.logDebug("FMAgent", "demoteData:" + ConfigInfoGatherer.uploadSuccess + "||"
                        + PhoneStateGatherer.responseValid + "||" + BuildInfoGatherer.valid + "||"
                        + BaseInfoGatherer.valid + "||" + AppInfoGatherer.valid);
                ret = sb.toString();

                // Saved with the session so that a later onEvent on the cached path returns this
                // label unchanged.
                Config.cachedInfo.label = ret;
                PrefsStore.saveSession(context, Config.cachedInfo);
            } else {
                sessionId = Config.cachedInfo.sessionId;
                dataObj.put("session_id", sessionId);
                dataObj.put("bundle", DeviceUtils.getBundleId(context));
                // Returns the label stored by an earlier fresh onEvent as it is.
                ret = Config.cachedInfo.label;
            }

            // The session id is the encryption key, and the JSON also carries it under session_id.
            String data = DeviceInfoUtil.encryptWithKey(ret, sessionId);
            dataObj.put("data", data);

            long time = System.currentTimeMillis() - eventStart;
            Log.i("FMAgent", "get black_box success: " + time + "ms");
            String json = dataObj.toString();
            String base64Data = "";
            if (json != null) {
                // Android's Base64 inserts line breaks unless NO_WRAP is given, so they are
                // stripped after encoding; URL_SAFE uses - and _ in place of + and /.
                base64Data = new String(Base64.encode(json.getBytes(), Base64.URL_SAFE), "utf8");
                base64Data = base64Data.replaceAll("\n", "").replaceAll("\r", "");
            }

            return base64Data;
        } catch (Exception e) {
            Logger.logDebug("FMAgent", "onEvent error!");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
            // On any exception, the caller gets this string in place of the Base64 payload.
            return Logger.describeException(e);
        }
    }

    /**
     * Each segment is the separator followed by value when flag is false, or by XX when flag is
     * true. The first call passes an empty separator, so the label has no leading ||.
     */
    private static StringBuilder buildSegment(boolean flag, String value, String separator) {
        StringBuilder sb = new StringBuilder();
        sb.append(separator);
        if (!flag) {
            sb.append(value);
        } else {
            sb.append("XX");
        }

        return sb;
    }

    /**
     * 获取 session_id
     *
     * @return session_id
     */
    public static String getSession_ID() {
        // Returns the id made or loaded by init or by onEvent's cached branch, or an empty string
        // before either has run.
        if (!StringUtil.isEmpty(sessionId)) {
            return sessionId;
        }
        Log.i("FMAgent", "session_id is null!");
        return "";
    }

    /**
     * 获取 SDK 版本号
     *
     * @return SDK 版本号
     */
    public static String getVersion() {
        return EnvironmentInfo.VERSION;
    }

    /**
     * 读取 AndroidManifest.xml 的 PARTNER_CODE
     *
     * @return PARTNER_CODE
     */
    private static String readPartnerCode() {
        String partnerCode = null;
        try {
            // Any failure, including missing meta-data, is logged and leaves the result null.
            partnerCode = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData
                    .getString("PARTNER_CODE");
            Logger.logDebug("FMAgent", "PARTNER_CODE: " + partnerCode);
        } catch (Exception e) {
            Logger.logDebug("FMAgent", "Obtain PARTNER_CODE error!");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
        }
        return partnerCode;
    }

    /**
     * 用户调用释放资源
     */
    public static void finish() {
        // Interrupting makes a BlackBoxTask waiting in Future.get throw InterruptedException; its
        // loop logs this and moves on to the next future.
        unregisterBattery();
        if (null != initThread) {
            initThread.interrupt();
        }
    }

    /**
     * 注销电池广播
     */
    public static void unregisterBattery() {
        try {
            // The field is cleared after unregistering, so repeated calls, such as from both init
            // and finish, unregister at most once.
            if (null != AppInfoGatherer.batteryReceiver) {
                mContext.unregisterReceiver(AppInfoGatherer.batteryReceiver);
                AppInfoGatherer.batteryReceiver = null;
                Logger.logDebug("FMAgent", "unregister battery receiver!");
            }
        } catch (Exception e) {
            Logger.logDebug("FMAgent", "unregister receiver error!");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
        }
    }
}
