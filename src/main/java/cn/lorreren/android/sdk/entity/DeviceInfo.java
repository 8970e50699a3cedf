/*
 * Serializable value object holding one snapshot of device, network, battery and build facts. Each
 * field defaults to an empty string, 0 or false until a setter overwrites it. DeviceManager fills
 * it through the final setters, and toJson flattens every field into one JSON object under a fixed
 * key, which DeviceManager then Base64-encodes. A JSONException is logged and turned into Logger's
 * exception text instead of JSON.
 */
package cn.lorreren.android.sdk.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lorreren.android.util.Logger;

/**
 * 客户端信息对象
 * @ClassName DeviceInfo
 * @PackageName:cn.lorreren.android.sdk.entity
 */
public class DeviceInfo implements Serializable {
	/**
	 * Fixed serialVersionUID keeps serialised instances readable for as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -7613213628546340754L;

	private static final String TAG = "DeviceInfo";
	
	/**
	 * 系统SDK版本
	 */
	private int sdkVersion;
	
	/**
	 * 运营商名称
	 */
	private String carrier = "";

	/**
	 * 地理位置
	 */
	private String cellLocation = "";
	
	/**
	 * 国家iso编码
	 */
	private String countryIso = "";

	/**
	 * 手机类型(设备类型,有的设备有即是CDMA网络、又是GSM网络)
	 */
	private int phoneType;
	
	/**
	 * 运营商代码
	 */
	private String simOperator = "";
	
	/**
	 * 固件版本(编译)
	 */
	private String firmVersion = "";
	
	/**
	 * SIM卡序列号
	 */
	private String simSerial = "";
	
	/**
	 * Subscriber Info
	 */
	private String subscriberID = "";
	
	/**
	 * 手机号码
	 */
	private String phoneNumber = "";

	/**
	 * 设备ID
	 */
	private String imei = "";

	/**
	 * 设备UDID
	 */
	private String udid = "";
	
	/**
	 * 设备名称
	 */
	private String deviceName = "";
	
	/**
	 * 显示屏编号
	 */
	private String display = "";

	/**
	 * 手机型号
	 */
	private String model = "";

	/**
	 * 产品
	 */
	private String product = "";
	
	/**
	 * CPU型号
	 */
	private String cpuType = "";
	
	/**
	 * CPU频率
	 */
	private String cpuSpeed = "";
	
	/**
	 * CPU硬件
	 */
	private String cpuHardware = "";
	
	/**
	 * CPU序列号
	 */
	private String cpuSerial = "";
	
	/**
	 * 屏幕分辨率
	 */
	private String screenRes = "";
	
	/**
	 * 存储空间值
	 */
	private String totalStorage = "";
	
	/** 
	 * 设备综合配置信息
	 */
	private String deviceConfig = "";
	
	/**
	 * 音乐文件/专辑的md5指纹
	 */
	private String musicHash = "";
	
	/**
	 * wifi的MAC地址
	 */
	private String wifiMac = "";
	
	/**
	 * 蓝牙的MAC地址
	 */
	private String blueMac = "";
	
	/**
	 * WAN基带信息
	 */
	private String cellMac = "";
	
	/**
	 * IP地址
	 */
	private String wifiIp = "";
	
	/**
	 * 基站IP
	 */
	private String cellIp = "";
	
	/**
	 * 设备操作系统
	 */
	private String os = "Android";

	/**
	 * 不含休眠的开机运行时间
	 */
	private long activeTime;
	
	/**
	 * 启动时间
	 */
	private long bootTime;
	
	/**
	 * 网关地址
	 */
	private int gateway;
	
	 /**
     * 是RO.DEVICE配置信息，获取本机RO.DEVICE设备名称
     */
    private String ro_device = "";

    /**
     * 获取设备型号，即系统硬件名称
     */
    private String ro_model = "";

    /** 
     * 是RO.PRODUCT配置信息，获取设置产品的名称
     */
    private String ro_name = "";
    
    /**
     * 软件版本号
     */
    private String fmVersion = "v1.1.0";
    
    /**
     * 设备ID
     */
    private String deviceId = "";
    
    /**
	 * 虚拟机
	 */
	private String VMAppsList = "";
	
	/**
	 * 运行时间
	 */
	private long upTime = 0;

	/**
	 * 电量状态
	 */
	private String batteryStatus = "";
	
	/**
	 * 电量
	 */
	private int batteryLevel;
	
	/**
	 * 电量使用率
	 */
	private boolean isBatteryUsage;

	/**
	 * 传感器列表
	 */
	private String sensorList = "";
	
	/**
	 * 初始化时间
	 */
	private long initTime;
	
	/**
	 * 文件存在标记
	 */
	private String isFileExist = "";
	
	/**
     * 设备品牌
     */
    private String  brand= "";
    
    /**
     * 设备硬件名称
     */
    private String  hardware="";
    
    /**
     * 设备主机名
     */
    private String  host="";
    
    /**
     * 编译标签
     */
    private String  tags="";
    
    /**
     * 语音邮件电话号码
     */
    private String  voiceMail="";

	/**
	 * 设置初始化时间
	 */
	public final void setInitTime(long initTime) {
		// Milliseconds spent in the synchronous part of DeviceManager.init.
		this.initTime = initTime;
	}
    
	/**
	 * 设置传感器
	 */
	public final void setSensorList(String sensorList) {
		// Sensor names separated by a comma and a space, with no surrounding brackets.
		this.sensorList = sensorList;
	}

	/**
	 * 设置电量状态
	 */
	public final void setBatteryStatus(String batteryStatus) {
		// The battery values are copied from preferences on every encode, so they reflect the last
		// stored state, not a live reading.
		this.batteryStatus = batteryStatus;
	}

	/**
	 * 设置电量
	 */
	public final void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	/**
	 * 设置电量使用率
	 * @param isBatteryUsage
	 */
	public final void setBatteryUsage(boolean isBatteryUsage) {
		this.isBatteryUsage = isBatteryUsage;
	}

	/**
	 * 设置虚拟机apps列表
	 * @param vMAppsList
	 */
	public final void setVMAppsList(String vMAppsList) {
		VMAppsList = vMAppsList;
	}
    
	public final void setSdkVersion(int sdkVersion) {
		// Holds Build.VERSION.SDK_INT, the API level.
		this.sdkVersion = sdkVersion;
	}

	/**
	 * 设置运营商名称
	 * @param carrier
	 */
	public final void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	/**
	 * 设置地理位置
	 * @param cellLocation
	 */
	public final void setCellLocation(String cellLocation) {
		// Text form of the CellLocation; it is only set in skip mode 1, and otherwise keeps the
		// value from an earlier call.
		this.cellLocation = cellLocation;
	}

	/**
	 * 设置国家iso编码
	 * @param countryIso
	 */
	public final void setCountryIso(String countryIso) {
		this.countryIso = countryIso;
	}

	/**
	 * 设置手机类型
	 * @param phoneType
	 */
	public final void setPhoneType(int phoneType) {
		// One of the TelephonyManager PHONE_TYPE constants, as returned by getPhoneType.
		this.phoneType = phoneType;
	}

	/**
	 * 设置运营商代码
	 * @param simOperator
	 */
	public final void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}

	/** 
	 * 设置固件版本(编译)
	 * @param firmVersion
	 */
	public final void setFirmVersion(String firmVersion) {
		this.firmVersion = firmVersion;
	}

	/**
	 * 设置sim卡序列号
	 * @param simSerial
	 */
	public final void setSimSerial(String simSerial) {
		this.simSerial = simSerial;
	}

	/**
	 * 设置SubscriberId
	 * @param subscriberID
	 */
	public final void setSubscriberId(String subscriberID) {
		this.subscriberID = subscriberID;
	}

	/**
	 * 设置手机号码
	 * @param phoneNumber
	 */
	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * 设置Imei
	 * @param imei
	 */
	public final void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * 设置udid
	 * @param udid
	 */
	public final void setUdid(String udid) {
		// Receives the Settings.Secure android_id, which is distinct from deviceId, the value
		// stored under fmUdid.
		this.udid = udid;
	}

	/**
	 * 设置设备名称
	 * @param deviceName
	 */
	public final void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * 设置显示
	 * @param display
	 */
	public final void setDisplay(String display) {
		this.display = display;
	}

	/**
	 * 设置设备模型
	 * @param model
	 */
	public final void setModel(String model) {
		this.model = model;
	}

	/**
	 * 设置设备产品名称
	 * @param product
	 */
	public final void setProduct(String product) {
		this.product = product;
	}

	/**
	 * 设置设备CPU类型
	 * @param cpuType
	 */
	public final void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	/**
	 * 设置设备CPU速度
	 * @param cpuSpeed
	 */
	public final void setCpuSpeed(String cpuSpeed) {
		this.cpuSpeed = cpuSpeed;
	}

	/**
	 * 设置设备CPU硬件
	 * @param cpuHardware
	 */
	public final void setCpuHardware(String cpuHardware) {
		this.cpuHardware = cpuHardware;
	}

	/**
	 * 设置设备CPU序列号
	 * @param cpuSerial
	 */
	public final void setCpuSerial(String cpuSerial) {
		this.cpuSerial = cpuSerial;
	}

	/**
	 * 设置屏幕分辨率
	 * @param screenRes
	 */
	public final void setScreenRes(String screenRes) {
		this.screenRes = screenRes;
	}

	/**
	 * 设置总存储
	 * @param totalStorage
	 */
	public final void setTotalStorage(String totalStorage) {
		// Holds the formatted free space of the data partition produced by
		// Formatter.formatFileSize.
		this.totalStorage = totalStorage;
	}

	/**
	 * 设置设备配置信息
	 * @param deviceConfig
	 */
	public final void setDeviceConfig(String deviceConfig) {
		this.deviceConfig = deviceConfig;
	}

	/**
	 * 设置运行时间
	 * @param upTime
	 */
	public final void setUpTime(long upTime) {
		// Seconds since boot, counting deep sleep.
		this.upTime = upTime;
	}

	/**
	 * 设置活动时间
	 * @param activeTime
	 */
	public final void setActiveTime(long activeTime) {
		// Seconds since boot, not counting deep sleep.
		this.activeTime = activeTime;
	}

	
	/**
	 * 设置启动时间
	 * @param bootTime
	 */
	public final void setBootTime(long bootTime) {
		// Seconds since the epoch at which the device booted.
		this.bootTime = bootTime;
	}

	/**
	 * 设置Md5的音乐
	 * @param musicHash
	 */
	public final void setMusicHash(String musicHash) {
		// Hex MD5 of the album list, or an empty string on failure.
		this.musicHash = musicHash;
	}

	/**
	 * 设置网关
	 * @param gateway
	 */
	public final void setGateway(int gateway) {
		// The gateway as the packed int that DhcpInfo supplies, not a dotted string; toJson emits
		// it as a number.
		this.gateway = gateway;
	}

	/**
	 * 设置Wifi的Mac地址
	 * @param wifiMac
	 */
	public final void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	/**
	 * 设置WiFi的IP地址
	 * @param wifiIp
	 */
	public final void setWifiIp(String wifiIp) {
		// Comma-separated IPv4 list; it may be null when no address was found.
		this.wifiIp = wifiIp;
	}

	/**
	 * 设置蓝牙Mac地址
	 * @param blueMac
	 */
	public final void setBlueMac(String blueMac) {
		this.blueMac = blueMac;
	}
	/**
	 * 设置设备ID
	 * @param deviceId
	 */
	public final void setDeviceId(String deviceId) {
		// Value read from preferences under fmUdid; it is empty until one is stored.
		this.deviceId = deviceId;
	}

    public final void setRoDevice(String  ro_device) {
		// This and the two following ro_ values may be null when the property is absent.
		this.ro_device = ro_device;
	}

	public final void setRoModel(String ro_model) {
		this.ro_model = ro_model;
	}

	public final void setRoName(String ro_name) {
		this.ro_name = ro_name;
	}
	
	/**
	 * 设置设备品牌
	 * @param brand
	 */
	public final void setBrand(String brand) {
		this.brand = brand;
	}
	
	/**
	 * 设置硬件名称
	 * @param hardware
	 */
	public final void setHardware(String hardware) {
		this.hardware = hardware;
	}

	/**
	 * 设置主机名
	 * @param host
	 */
	public final void setHost(String host) {
		this.host = host;
	}

	/**
	 * 设置编译标签
	 * @param tags
	 */
	public final void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * 设置语音邮件号码
	 * @param voiceMail
	 */
	public final void setVoiceMail(String voiceMail) {
		this.voiceMail = voiceMail;
	}

	/**
	 * 设置文件存在标记
	 * @param isFileExist
	 */
	public final void setFileExist(String isFileExist) {
		this.isFileExist = isFileExist;
	}
	
	public final String toJson() {
		try {
			// JSONObject.put with a null value removes the key instead of writing null, so a null
			// wifiIp or ro_ property is simply absent from the output.
			JSONObject res = new JSONObject();
				// The key names form the output format; renaming a key, including the mixed-case
				// ones such as VMAppsList and isBatteryUsage, changes what the encoded payload
				// contains.
				res.put("sdkVersion", sdkVersion);
				res.put("carrier", carrier);
				res.put("cellLocation", cellLocation);
				res.put("countryIso", countryIso);
				res.put("phoneType", phoneType);
				res.put("simOperator", simOperator);
				res.put("firmVersion", firmVersion);
				res.put("simSerial", simSerial);
				res.put("subscriberID", subscriberID);
				res.put("phoneNumber", phoneNumber);
				res.put("imei", imei);
				res.put("udid", udid);
				
				// fmVersion and os keep their field defaults, since this class has no setter for
				// either.
				res.put("fmVersion", fmVersion);
				res.put("deviceName", deviceName);
				res.put("deviceId", deviceId);
				res.put("display", display);
				res.put("model", model);
				res.put("product", product);
				
				res.put("cpuType", cpuType);
				res.put("cpuSpeed", cpuSpeed);
				res.put("cpuHardware", cpuHardware);
				res.put("cpuSerial", cpuSerial);
				res.put("screenRes", screenRes);
				
				res.put("totalStorage", totalStorage);
				res.put("deviceConfig", deviceConfig);
				res.put("musicHash", musicHash);
				// Times are written as JSON numbers in seconds; initTime alone is in milliseconds.
				res.put("upTime", upTime);
				res.put("bootTime", bootTime);
                
				res.put("wifiMac", wifiMac);
				res.put("wifiIp", wifiIp);
				res.put("gateway", gateway);
				res.put("blueMac", blueMac);
				// cellMac and cellIp also have no setter in this class, so they keep their empty
				// defaults.
				res.put("cellMac", cellMac);
				res.put("cellIp", cellIp);
				res.put("os", os);
				
				res.put("VMAppsList", VMAppsList);
				
				res.put("batteryStatus", batteryStatus);
				res.put("batteryLevel", batteryLevel);
				res.put("isBatteryUsage", isBatteryUsage);
				res.put("sensorList", sensorList);
				res.put("initTime", initTime);
				
				res.put("isFileExist", isFileExist);
				
				res.put("brand", brand);
				res.put("hardware", hardware);
				res.put("host", host);
				res.put("tags", tags);
				res.put("voiceMail", voiceMail);
				
				res.put("ro_device", ro_device);
				res.put("ro_model", ro_model);
				res.put("ro_name", ro_name);

			// toString produces compact JSON with no line breaks.
			return res.toString();
		} catch (JSONException ex) {
			
			Logger.logDebug(TAG, "DeviceInfo toJSON error");
			if(Logger.printStackEnabled)
			ex.printStackTrace();
			// A failed serialisation still yields a string, which DeviceManager encodes just like
			// normal JSON.
			return Logger.describeException(ex);
		}
	}
}
