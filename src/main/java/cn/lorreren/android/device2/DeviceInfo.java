/*
 * Collects device and build properties in public fields, and toString flattens them into one
 * record of 27 "^^"-separated values. The order there is fixed and differs from the declarations:
 * sdkVersion, declared last, comes first, and androidId ends the record with no trailing
 * separator. The wifis array is the only nested part. wifisToJson turns it into JSON text and
 * masks any "^^" inside it, so the record still splits into the same number of fields.
 */
package cn.lorreren.android.device2;

import org.json.JSONArray;

import cn.lorreren.android.util.StringUtil;

/**
 * 设备信息
 * 
 */
public final class DeviceInfo {

	/** 设备名称 */
	public String deviceName = "";

	/** 设备型号 */
	public String model = "";

	/** 设备厂商 */
	public String manufacturer = "";

	/** 设备product */
	public String product = "";

	/** 设备hardware */
	public String hardware = "";

	/** 设备board */
	public String board = "";

	/** 设备host */
	public String host = "";

	/** 设备Bootloader */
	public String bootloader = "";

	/** 设备fingerprint */
	public String fingerprint = "";

	/** 设备display */
	public String display = "";

	/** 设备device */
	public String device = "";

	/** radio */
	public String radio = "";

	/** 网关 */
	public int gateway;

	/** 起始时间 */
	public long startTime;

	/** 结束时间 */
	public long endTime;

	/** 采集时长 */
	public long duration;

	/** 内核版本 */
	public String kernel = "";

	/** 操作系统 */
	public String osVersion = "";

	/** 语言 */
	public String locale = "";

	/** wifi列表 */
	public WifiInfo2[] wifis = null;

	/** 时区 */
	public String timezone = "";

	/** sim卡序列号 */
	public String serialNumber = "";

	/** wifi ssid */
	public String ssid = "";

	/** wifi bssid */
	public String bssid = "";

	/** 设备的imei */
	public String imei = "";

	/** androidid */
	public String androidId = "";

	/** sdk版本 */
	public int sdkVersion;

	/**
	 * 获取设备信息字符串
	 */
	@Override
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(sdkVersion + "^^");
		buffer.append(StringUtil.nullToDefault(deviceName) + "^^");
		buffer.append(StringUtil.nullToDefault(model) + "^^");
		buffer.append(StringUtil.nullToDefault(manufacturer) + "^^");
		buffer.append(StringUtil.nullToDefault(product) + "^^");
		buffer.append(StringUtil.nullToDefault(hardware) + "^^");
		buffer.append(StringUtil.nullToDefault(board) + "^^");
		buffer.append(StringUtil.nullToDefault(host) + "^^");
		buffer.append(StringUtil.nullToDefault(bootloader) + "^^");
		buffer.append(StringUtil.nullToDefault(fingerprint) + "^^");
		buffer.append(StringUtil.nullToDefault(display) + "^^");
		buffer.append(StringUtil.nullToDefault(device) + "^^");
		buffer.append(StringUtil.nullToDefault(radio) + "^^");
		buffer.append(gateway + "^^");
		buffer.append(startTime + "^^");
		buffer.append(endTime + "^^");
		buffer.append(duration + "^^");
		buffer.append(StringUtil.nullToDefault(kernel) + "^^");
		buffer.append(StringUtil.nullToDefault(osVersion) + "^^");
		buffer.append(StringUtil.nullToDefault(locale) + "^^");
		// When wifis is null, wifisToJson returns null and string concatenation writes the literal
		// text "null" into this slot.
		buffer.append(wifisToJson() + "^^");
		buffer.append(StringUtil.nullToDefault(timezone) + "^^");
		buffer.append(StringUtil.nullToDefault(serialNumber) + "^^");
		buffer.append(StringUtil.nullToDefault(ssid) + "^^");
		buffer.append(StringUtil.nullToDefault(bssid) + "^^");
		buffer.append(StringUtil.nullToDefault(imei) + "^^");
		buffer.append(StringUtil.nullToDefault(androidId));
		return buffer.toString();
	}

	/**
	 * Builds a JSONArray from each element's toJson. Every element of wifis must be non-null, or
	 * the loop throws NullPointerException; an empty array gives "[]".
	 */
	private String wifisToJson() {
		String wifisStr = null;
		if (wifis != null) {
			JSONArray wifiArray = new JSONArray();
			for (int i = 0; i < wifis.length; i++) {
				WifiInfo2 wifi = wifis[i];
				wifiArray.put(wifi.toJson());
			}
			wifisStr = wifiArray.toString();
			// 分隔符不能出现在字段内容中
			wifisStr = wifisStr.replaceAll("\\^\\^", "--");
		}
		return wifisStr;
	}
}
