/*
 * Installs a singleton crash handler on a given thread. On an uncaught throwable it builds a
 * device summary and a bounded stack text, and stores both in package fields. It then runs
 * `CrashReportTask` on the crashing thread to upload them, and passes the throwable to the default
 * handler captured in `init`. `init` must run before a crash for the forwarding to happen. The
 * handler is attached only to the thread passed in, while `defaultHandler` is the process-wide
 * default.
 */
package cn.lorreren.android.util;

import android.os.Build;

import cn.lorreren.android.device2.EnvironmentInfo;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public final class CrashHandler implements UncaughtExceptionHandler {

    // 系统默认的UncaughtException处理类
    private UncaughtExceptionHandler defaultHandler = null;
    private static CrashHandler instance = null;

    // 用来存储设备信息和异常信息
    String deviceInfo = "";
    /**
     * Read directly by `CrashReportTask`; both fields are set just before the task runs.
     */
    String crashStack = "";

    private CrashHandler() {
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public synchronized static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Reads the default handler as it is at this moment; a handler installed as the default later
     * is not used.
     */
    public void init(Thread thread) {
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        // A null throwable skips collection and upload but is still passed to the default handler.
        if (throwable != null) {
            // 这里主要完成2件工作,1: 收集设备信息 2: 收集错误信息
            Logger.logInfo("CrashHandler", "app造成Crash 即将退出");
            // 收集设备信息
            StringBuilder deviceInfoSB = new StringBuilder();
            // 手机型号
            deviceInfoSB.append(Build.MODEL + "^^");
            // 手机的android版本
            deviceInfoSB.append(Build.VERSION.SDK_INT + "^^");
            // 代理sdk版本
            deviceInfoSB.append(EnvironmentInfo.VERSION);
            // Format is "MODEL^^SDK_INT^^VERSION", e.g. "model^^30^^version".
            this.deviceInfo = deviceInfoSB.toString();
            // 收集错误堆栈信息
            this.crashStack = stackTraceToString(throwable);
            // 上传crash信息. It runs on this thread, so the upload ends before the default handler
            // below, which may end the process.
            new CrashReportTask(this).run();
        }
        // 如果有系统默认的UncaughtException处理器, 调用系统默认的UncaughtException处理器处理该异常
        if (defaultHandler == null) {
            return;
        }
        defaultHandler.uncaughtException(thread, throwable);
    }

    /**
     * @desc 把Throwable对象中的堆栈信息格式化为一个字符串
     */
    private static String stackTraceToString(Throwable exception) {
        StringBuilder errorMsgSB = new StringBuilder();

        errorMsgSB.append(exception.toString());
        errorMsgSB.append("\r\n");

        // 拼接出现异常的主线相关的信息
        StackTraceElement[] mainThreadStackTraceElements = exception.getStackTrace();
        // 只取前50条,避免队列太长，传输量太大
        int length = mainThreadStackTraceElements.length > 50 ? 50 : mainThreadStackTraceElements.length;
        for (int j = 0; j < length; j++) {
            errorMsgSB.append("\t" + mainThreadStackTraceElements[j] + "\r\n");
        }
        // 递归遍历cause异常栈,最多5层
        Throwable cause = exception.getCause();
        if (cause != null) {
            // Depth starts at 1, and each cause is compared against the frames of the exception
            // that wraps it.
            appendCauses(errorMsgSB, mainThreadStackTraceElements, cause, 1);
        }
        return errorMsgSB.toString();
    }

    /**
     * Skips the tail frames this cause shares with its enclosing trace, comparing from the last
     * frame backward until the first mismatch. Example: 10 frames with the last 7 matching leave
     * `currentIndex` at 2, so frames 0-2 print.
     */
    private static void appendCauses(StringBuilder sb, StackTraceElement[] mainThreadStackTraceElements, Throwable cause, int depth) {
        // 是否已找到与上层异常栈不同的帧
        boolean printComplete = false;

        StackTraceElement[] currentStackTraceElements = cause.getStackTrace();
        int currentIndex = currentStackTraceElements.length - 1;
        int mainIndex = mainThreadStackTraceElements.length - 1;

        while ((currentIndex >= 0) && (mainIndex >= 0) && !printComplete) {
            // 跳过与上层异常栈相同的尾部帧
            if (currentStackTraceElements[currentIndex].equals(mainThreadStackTraceElements[mainIndex])) {
                --mainIndex;
                --currentIndex;
            } else {
                printComplete = true;
                break;
            }
        }
        // The loop below is inclusive, so at most 51 frames print; if every frame matched,
        // `currentIndex` is -1 and only the "Caused by" line is written.
        int currentLength = currentIndex > 50 ? 50 : currentIndex;
        sb.append("Caused by : " + cause + "\r\n");

        // 打印异常栈信息
        for (int i = 0; i <= currentLength; i++) {
            sb.append("\t" + currentStackTraceElements[i] + "\r\n");
        }
        // Depths 1 to 5 allow at most five cause levels; deeper causes are omitted.
        if (depth < 5 && cause.getCause() != null) {
            appendCauses(sb, currentStackTraceElements, cause.getCause(), depth + 1);
        }
    }


}
