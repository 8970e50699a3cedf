package cn.lorreren.android.collector;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.lorreren.android.config.Config;
import cn.lorreren.android.device.DeviceInfoUtil;
import cn.lorreren.android.device2.PhoneInfo;
import cn.lorreren.android.net.HttpHelper;
import cn.lorreren.android.util.Logger;
import cn.lorreren.android.util.StringUtil;

import java.util.Map;
import java.util.concurrent.Callable;

public final class PhoneStateGatherer implements Callable {
    Context context;
    static PhoneInfo phoneInfo = new PhoneInfo();

    TelephonyManager telephonyManager = null;

    private Thread gatherThread = null;
    boolean finished = false;

    public static boolean responseValid = false;
    public static boolean completed = false;

    public PhoneStateGatherer(Context c) {
        this.context = c;
    }

    public static String getSummary() {
        StringBuilder summary = new StringBuilder();

        String phoneNumber = phoneInfo.getPhoneNumber();
        summary.append(phoneNumber);

        String separator = "^^";
        summary.append(separator);

        String deviceId = phoneInfo.getDeviceId();
        summary.append(deviceId);

        summary.append(separator);

        String subscriberId = phoneInfo.getSubscriberId();
        summary.append(subscriberId);

        summary.append(separator);

        String proxyInfo = phoneInfo.getProxyInfo();
        summary.append(proxyInfo);

        summary.append(separator);

        String simSerial = phoneInfo.getSimSerial();
        summary.append(simSerial);
        return summary.toString();
    }

    @Override
    public final Object call() {
        try {
            long start = System.currentTimeMillis();
            responseValid = false;

            this.telephonyManager = (TelephonyManager) this.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            this.gatherThread = new Thread(new PhoneStateTask(this));
            this.gatherThread.start();

            // Wait up to three seconds for the gathering thread to finish
            while (System.currentTimeMillis() - start < 3000L && !this.finished) {
                Thread.sleep(20L);
            }

            if (!this.finished) {
                this.gatherThread.interrupt();
            }

            Map requestParams = DeviceInfoUtil.buildRequestParams(2, phoneInfo.toString());
            String response;
            if ((response = HttpHelper.requestProfile(Config.debugFlag, requestParams)) != null && StringUtil.isSuccessResponse(response)) {
                responseValid = true;
            }

            Logger.logDebug("PhoneStateGatherer", response);
            completed = true;
            return "2";
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
