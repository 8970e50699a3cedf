/*
 * Static entry point that gathers device facts into one shared DeviceInfo and returns them as a
 * Base64-encoded JSON string. init (or initWithOptions) must run first. It caches the application
 * context, the preferences store and the system services, registers a battery receiver once,
 * collects environment data on the calling thread, and starts two worker threads. getDeviceInfo
 * later copies battery and id values from the preferences into deviceInfo, may add the cell
 * location, and encodes the result. finishDeviceInfo unregisters the receiver, and all state lives
 * in static fields shared by every caller.
 */
package cn.lorreren.android.sdk;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import cn.lorreren.android.sdk.util.BatteryReceiver;
import cn.lorreren.android.sdk.util.Logger;
import cn.lorreren.android.sdk.util.PropertyReader;
import cn.lorreren.android.sdk.util.SensorCollector;
import cn.lorreren.android.sdk.entity.BatteryInfo;
import cn.lorreren.android.sdk.entity.DeviceEnvironment;
import cn.lorreren.android.sdk.entity.DeviceInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 外部接口
 * @ClassName DeviceManager
 * @PackageName:cn.lorreren.android.sdk
 */
public class DeviceManager {

	
	/** 设备信息 */
    static DeviceInfo deviceInfo = new DeviceInfo();

	/** 上下文对象 */
    static Context mContext = null;
    /** 保存udid及电量信息的SharedPreferences */
    private static SharedPreferences preferences = null;
    /** 获取运营商信息 */
    static TelephonyManager telephonyManager = null;
    /** 电池广播接收器 */
    public static BatteryReceiver batteryReceiver = null;
    /** wifi API */
    static WifiManager wifiManager = null;
    /** 取值0~2，为1时在getDeviceInfo中读取基站位置，默认为0 */
    static int skipGpsMode =0;
    
    
    /**
     * SDK Android SDK是否输出调试用的日志
     * @param debug true 输出则打开 false 即关闭
     */
    public static void debug(boolean debug){
        Logger.debug(debug);
    }
    

    /**
     * SDK Android SDK是否输出错误日志
     * @param mode true 输出则打开 false 即关闭
     */
    public static void errer(boolean mode) {
    	Logger.error(mode);
	}


    /**
     * SDK Android SDK 输出简单日志
     * @param mode true 输出则打开 false 即关闭
     */
    public static void info(boolean mode) {
    	Logger.info(mode);
	}


    /**
     * 返回Android SDK的版本号
     * @return 版本号
     */
	public static String getVersion() {
		return "1.1.0.66308";
	}


    /**
     * 携带附加参数初始化SDK
     * @param params 关键字key-value对
     * <ul>
     *      <li>skipGps 取值0~2，为1时在getDeviceInfo中读取基站位置，默认为0</li>
     *  </ul>
     */
    public static void initWithOptions(Context context,Map params){
    	mContext = context.getApplicationContext();
    	// params must hold an Integer under skipGps, because the cast and unboxing happen before
    	// the range check; a value outside 0..2 throws without calling init, though mContext has
    	// already been set.
    	int skipref = (Integer)params.get("skipGps");
		if (skipref >= 0 && skipref <= 2) {
			skipGpsMode = skipref;
			init(mContext);
		} else {
			throw new IllegalArgumentException("0 <= skipGps <= 2");
		}
    }
    
    /**
     * Android设备初始化
     * @param context 上下文context，不能为空
     */    
    public static void init(Context context){
    	Log.i("DeviceManager", "AcmeAndroid SDK 版本号: 1.1.0.66308");
    	// initTime covers only the synchronous part of init. The two threads started below are not
    	// joined, so their work is not counted, and a getDeviceInfo call right after init can run
    	// before they finish.
    	long initTime = System.currentTimeMillis();
    	mContext = context.getApplicationContext();
    	// Uses the same file name as the lazy open in getDeviceInfo, so both paths read one store.
    	preferences = mContext.getApplicationContext().getSharedPreferences(
				"fmUdid_prefs", Context.MODE_PRIVATE);
    	telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    	wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
    	try{
	    	// The battery broadcast needs no permission. Registers only while no receiver exists,
	    	// so repeated init calls register once.
	    	if(batteryReceiver == null){
	    		batteryReceiver = new BatteryReceiver(mContext);
	    	    // Registered on the application context; ACTION_BATTERY_CHANGED is a sticky
	    	    // broadcast, so the receiver also gets the current state right away, and
	    	    // finishDeviceInfo is the only shown place that unregisters it.
	    	    mContext.registerReceiver(batteryReceiver,new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
	    	    Logger.d("DeviceManager", "电量广播注册成功!");
	    	}
    	}catch(Exception ex){
    		// A registration failure is only logged; init carries on and the battery fields keep
    		// whatever the preferences already hold.
    		Logger.d("DeviceManager", "BatterReceiver error");
    		if(Logger.printStackTraces)
    		ex.printStackTrace();
    	}
    	
    	//收集系统数据
    	DeviceEnvironment.collect(mContext);
    	//同步产生udid
    	new Thread(new UdidGenerator()).start();
    	//运行后台线程
        new Thread(new BackgroundCollector()).start();
        long endTime = System.currentTimeMillis();
        initTime = endTime - initTime;
        deviceInfo.setInitTime(initTime);
    }
      
    /**
     * 返回当前Android设备的信息
     * @return 设备信息
     */
    public static String getDeviceInfo(){
    	// Delegates with the cached application context; before init mContext is null and the call
    	// returns an error string instead of throwing.
    	return getDeviceInfo(mContext);
    }
    
    /**
     * 返回当前Android设备的信息
     * @param context 上下文对象
     * @return 当前Android设备的信息
     */
    public static String getDeviceInfo(Context context){
    	// Every failure becomes a string from Logger rather than an exception, so callers must
    	// tell an error text apart from an encoded payload.
    	try{
	    	if (context == null) {
				return Logger.errorMessage("context be equal to null");
			}
	    	if (deviceInfo == null) {
				return Logger.errorMessage("deviceInfo be equal to null");
			}
	    	// Lazily opens the same fmUdid_prefs store when init was skipped, so encodeDeviceInfo
	    	// can read it; wifiManager and the other services stay unset in that case.
	    	if(preferences ==null)
	    	preferences = context.getApplicationContext().getSharedPreferences("fmUdid_prefs", Context.MODE_PRIVATE);
	    	// The telephony service is only needed for the cell-location read done in mode 1.
	    	if(skipGpsMode ==1 && telephonyManager ==null)
			telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    	return DeviceManager.encodeDeviceInfo();
    	}catch(Exception ex){
    		Logger.d("DeviceManager", "getDeviceInfo error");
    		if(Logger.printStackTraces)
    		ex.printStackTrace();
    		return Logger.exceptionMessage(ex);
    	}
    }
    
	/**
	 * 返回 设备综合信息的 json字符串（Base64编码）
	 * 
	 * @return
	 */
    private static String encodeDeviceInfo(){
		String jsonString = "";
		try {
			// Cell location is read only in mode 1; any failure here, such as a missing location
			// permission, is logged and encoding continues with the earlier or empty location.
			if(skipGpsMode == 1){
	        	try{
	        		//保留gps参数
	    	    	CellLocation cellLocation;
	    	    	cellLocation = telephonyManager.getCellLocation();
	    	    	//需要有权限 “android.permission.ACCESS_COARSE_LOCATION” 
	    			if (cellLocation != null) {
	    				String location =cellLocation.toString();
	    				deviceInfo.setCellLocation(location);
	    			}
	        	}catch(Exception ex){
	        		Logger.logError("DeviceManager", "获取GPS权限数据出错！");
	        		if(Logger.printStackTraces)
	        		ex.printStackTrace();
	        	}
			}
			
	    	// Defaults apply when the keys were never written: empty status, level 0 and false
	    	// usage; the key spellings must match whatever writes them.
	    	deviceInfo.setBatteryStatus(preferences.getString("BartteyStatus",""));
	    	deviceInfo.setBatteryLevel(preferences.getInt("BartteyLevel",0));
	    	deviceInfo.setBatteryUsage(preferences.getBoolean("isBatteryUsage",false));
	    	
	    	// The stored id goes into deviceId; an empty string means nothing has been saved yet,
	    	// and it is still sent.
	    	String udid =preferences.getString("fmUdid", "");
	    	deviceInfo.setDeviceId(udid);
	    	if(udid.equals("")){
	    		Logger.logInfo("DeviceManager",  "DeviceId,为空");
	    	}else{
	    		Logger.logInfo("DeviceManager",  "DeviecID:"+udid);
	    	}
	    	
			String jsonStr = deviceInfo.toJson();
			if (jsonStr != null) {
				// getBytes uses the platform default charset, which is UTF-8 on Android; decoding
				// the Base64 bytes back as UTF-8 loses nothing because Base64 output is plain
				// ASCII.
				byte[] infobyte = jsonStr.getBytes();
				// URL_SAFE swaps '+' and '/' for '-' and '_' but keeps line wrapping, so the
				// encoder inserts a newline every 76 characters and one at the end. For example,
				// 100 JSON bytes give 136 characters, emitted as 76 plus 60 with breaks, and the
				// next two lines join them into one 136-character string.
				byte[] base64byte = Base64.encode(infobyte, Base64.URL_SAFE);
				jsonString = new String(base64byte, "utf8");
				jsonString = jsonString.replaceAll("\n", "");
				jsonString = jsonString.replaceAll("\r", "");
			} else {
				jsonString = Logger.errorMessage("black_box is empty");
			}
		} catch (Exception ex) {
			Logger.d("DeviceManager", "DeviceManager toJsonString error");
			if (Logger.printStackTraces)
			ex.printStackTrace();
			jsonString = Logger.exceptionMessage(ex);
		}
		return jsonString;
	}
    

	/**
	 * 注销电量广播
	 */
	public static void finishDeviceInfo() {
		// The null check makes a second call a no-op, and clearing the field lets a later init
		// register a fresh receiver.
		if(batteryReceiver != null){
			mContext.unregisterReceiver(batteryReceiver);
			batteryReceiver =null;
			Logger.d("DeviceManager", "电量广播注销！");
		}
	}

	/**
	 * 收集传感器、网络、系统、CPU、屏幕和存储等设备信息
	 */
	static void collectDeviceInfo() {
		List list = new SensorCollector(mContext).getSensorNames();
		String sensors = Arrays.toString((String[]) list.toArray(new String[list.size()]));
		//去掉 Arrays.toString 的首尾方括号
		deviceInfo.setSensorList(sensors.substring(1, sensors.length() - 1));
		// One try covers the whole network and telephony block: the first exception, for example a
		// null wifiManager when init never ran, skips every later field in the block. The Build,
		// CPU, media, display and storage steps below still run.
		try {
			int gateway = wifiManager.getDhcpInfo().gateway;
			deviceInfo.setGateway(gateway);
			String macAddress = wifiManager.getConnectionInfo().getMacAddress();
			deviceInfo.setWifiMac(macAddress);
			BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
			String blueMac = "";
			// The Bluetooth MAC is read only from an enabled adapter; otherwise an empty string is
			// stored.
			if (defaultAdapter != null && defaultAdapter.isEnabled()) {
				blueMac = defaultAdapter.getAddress();
			}
			deviceInfo.setBlueMac(blueMac);
			String wifiIp = BatteryInfo.getLocalIpAddresses();
			deviceInfo.setWifiIp(wifiIp);
			String networkOperatorName = telephonyManager.getNetworkOperatorName();
			deviceInfo.setCarrier(networkOperatorName);
			String networkCountryIso = telephonyManager.getNetworkCountryIso();
			deviceInfo.setCountryIso(networkCountryIso);
			int phoneType = telephonyManager.getPhoneType();
			deviceInfo.setPhoneType(phoneType);
			String simOperatorName = telephonyManager.getSimOperatorName();
			deviceInfo.setSimOperator(simOperatorName);
			String deviceConfig = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
					.getDeviceConfigurationInfo().toString();
			deviceInfo.setDeviceConfig(deviceConfig);
			// upTime uses elapsedRealtime, which counts deep sleep, while activeTime uses
			// uptimeMillis, which does not; both are truncated to whole seconds.
			long upTime = SystemClock.elapsedRealtime() / 1000L;
			deviceInfo.setUpTime(upTime);
			long activeTime = SystemClock.uptimeMillis() / 1000L;
			deviceInfo.setActiveTime(activeTime);
			// Boot moment in seconds since the epoch, found as wall clock minus time since boot.
			// For example, 10,000,000 ms now and 4,000,000 ms since boot give 6,000; changing the
			// wall clock shifts this value.
			long bootTime = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000L;
			deviceInfo.setBootTime(bootTime);
			String androidId = Settings.Secure.getString(mContext.getContentResolver(), "android_id");
			deviceInfo.setUdid(androidId);
		} catch (Exception ex) {
			Logger.d("DeviceManager", "collect info error");
			if (Logger.printStackTraces)
			ex.printStackTrace();
		}
		deviceInfo.setDeviceName(Build.DEVICE);
		deviceInfo.setDisplay(Build.DISPLAY);
		deviceInfo.setModel(Build.MODEL);
		deviceInfo.setProduct(Build.PRODUCT);
		deviceInfo.setSdkVersion(Build.VERSION.SDK_INT);
		deviceInfo.setBrand(Build.BRAND);
		deviceInfo.setHardware(Build.HARDWARE);
		deviceInfo.setHost(Build.HOST);
		deviceInfo.setTags(Build.TAGS);
		//逐行解析 /proc/cpuinfo 中的 "键: 值"
		String cpuInfo = BatteryInfo.readCpuInfo();
		if (cpuInfo != null && cpuInfo.length() > 0) {
			String[] lines = cpuInfo.split("\n");
			for (int i = 0; i < lines.length; i++) {
				String[] parts;
				String key;
				// Each line is split on every colon, the key is the trimmed first part, and blank
				// keys are skipped. Only the second part becomes the value, so "BogoMips : 38.40"
				// yields "38.40". Matching ignores case, and a later line with the same key
				// overwrites an earlier one.
				if ((parts = lines[i].split(":")).length != 0 && (key = parts[0].trim()).length() != 0) {
					String value = "";
					if (parts.length > 1) {
						value = parts[1].trim();
					}
					if (key.equalsIgnoreCase("Processor")) {
						deviceInfo.setCpuType(value);
					}
					if (key.equalsIgnoreCase("BogoMips")) {
						deviceInfo.setCpuSpeed(value);
					}
					if (key.equalsIgnoreCase("Hardware")) {
						deviceInfo.setCpuHardware(value);
					}
					if (key.equalsIgnoreCase("Serial")) {
						deviceInfo.setCpuSerial(value);
					}
				}
			}
		}
		String musicHash = BatteryInfo.getMusicAlbumHash(mContext);
		deviceInfo.setMusicHash(musicHash);
		Display defaultDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Built from the Display width and height getters, which follow the current orientation,
		// e.g. "1080x1920".
		String screenRes = defaultDisplay.getWidth() + "x" + defaultDisplay.getHeight();
		deviceInfo.setScreenRes(screenRes);
		File dataDirectory = Environment.getDataDirectory();
		StatFs fs = new StatFs(dataDirectory.getPath());
		long blockSize = fs.getBlockSize();
		// The value stored is the free space on the data partition. blockSize is a long, so the
		// product is computed in long: 1,000,000 available blocks of 4,096 bytes give
		// 4,096,000,000 bytes without int overflow before formatting.
		String storage = Formatter.formatFileSize(mContext, fs.getAvailableBlocks() * blockSize);
		deviceInfo.setTotalStorage(storage);
	}

	/**
	 * 读取 ro.product.* 系统属性
	 */
	static void collectSystemProperties() {
		// Properties absent from the map are stored as null, which toJson then leaves out of the
		// JSON.
		Map map = PropertyReader.readAll();
		deviceInfo.setRoDevice((String) map.get("ro.product.device"));
		deviceInfo.setRoModel((String) map.get("ro.product.model"));
		deviceInfo.setRoName((String) map.get("ro.product.name"));
	}

}
