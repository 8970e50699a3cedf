package cn.lorreren.android.config;

import cn.lorreren.android.device2.CollectionStatus;

/**
 * SDK运行配置
 */
public final class Config {

    /** skipGps 选项，取值 0 到 2；为 0 时读取基站位置 */
    public static int skipGps = 0;

    /** 两次初始化的间隔，单位毫秒，默认 10 分钟 */
    public static long timeoutMillis = 10 * 60 * 1000;

    /** 自定义SDK运行的进程名，为 null 时在主进程运行 */
    public static String customProcessName = null;

    /** debuggerConnected 选项 */
    public static boolean killOnDebugger = false;

    /** 为 true 时上传到正式服务器，否则到测试服务器 */
    public static boolean debugFlag = false;

    /** 本地保存的会话 */
    public static CollectionStatus cachedInfo = null;

    /** 是否申请运行时权限 */
    public static boolean enabled = true;
}
