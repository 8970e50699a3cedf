/*
 * Posts the crash data held in a `CrashHandler` as form fields to a crash endpoint.
 * `Config.debugFlag` picks the host, as in `HttpHelper.requestProfile`. The reply, or the failure
 * text, is only logged.
 */
package cn.lorreren.android.util;

import cn.lorreren.android.FMAgent;
import cn.lorreren.android.config.Config;
import cn.lorreren.android.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

final class CrashReportTask implements Runnable {

    private CrashHandler crashHandler;

    CrashReportTask(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        // CrashHandler sets the fields before it runs this task.
        Logger.logDebug("CrashHandler", "--->" + crashHandler.crashStack);

        // 把信息上传到系统
        Map<String, String> params = new HashMap<String, String>();

        // `HttpHelper` drops null values, so a null session id is left out of the body instead of
        // failing.
        params.put("session_id", FMAgent.getSession_ID());
        // Milliseconds since the epoch as a decimal string.
        params.put("date", "" + System.currentTimeMillis());
        params.put("deviceinfo", crashHandler.deviceInfo);
        params.put("data", crashHandler.crashStack);

        String url = Config.debugFlag ? "https://api.service.example/ErAndroid" : "https://api-test.service.example/ErAndroid";
        // Blocks for up to the 5-second timeouts; any failure comes back as text, never as an
        // exception.
        String ret = HttpHelper.post(url, params);
        Logger.logDebug("CrashHandler", "crash 信息: " + ret);
    }

}
