/*
 * Holds request context values (identifiers, addresses, location, locale, time and browser
 * headers) as public fields. toString joins them into 14 "^^"-separated values in declaration
 * order, ending with referrer, which has no trailing separator.
 */
package cn.lorreren.android.device2;

import cn.lorreren.android.util.StringUtil;

/**
 * 请求信息
 * 
 */
public final class RequestInfo {
	/** androidId */
	public String androidId = "";
	
	/** IMSI */
	public String imsi = "";

	/** mac地址 */
	public String macAddress = "";
	
	/** ip地址 */
	public String ipAddress = "";
	
	/** 设备序列号 */
	public String serial = "";
	
	/** 蓝牙Mac地址*/
	public String bluetoothMac = "";
	
	/** 地理位置纬度 */
	public String latitude = "";

	/** 地理位置经度 */
	public String longitude = "";

	/** 时区 */
	public String timezone = "";

	/** 语言 */
	public String language = "";

	/** 国家 */
	public String country = "";

	/** 时间戳 */
	public long timestamp;

	/** 浏览器userAgent */
	public String userAgent = "";

	/** 浏览器referer */
	public String referrer = "";

	@Override
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(StringUtil.nullToDefault(androidId) + "^^");
		buffer.append(StringUtil.nullToDefault(imsi) + "^^");
		buffer.append(StringUtil.nullToDefault(macAddress) + "^^");
		buffer.append(StringUtil.nullToDefault(ipAddress) + "^^");
		buffer.append(StringUtil.nullToDefault(serial) + "^^");
		buffer.append(StringUtil.nullToDefault(bluetoothMac) + "^^");
		// latitude and longitude are Strings, so their precision and format come from whoever
		// assigns them.
		buffer.append(StringUtil.nullToDefault(latitude) + "^^");
		buffer.append(StringUtil.nullToDefault(longitude) + "^^");
		buffer.append(StringUtil.nullToDefault(timezone) + "^^");
		buffer.append(StringUtil.nullToDefault(language) + "^^");
		buffer.append(StringUtil.nullToDefault(country) + "^^");
		// timestamp is the only primitive field, so it is appended directly as decimal text; an
		// unset value shows as 0.
		buffer.append(timestamp + "^^");
		buffer.append(StringUtil.nullToDefault(userAgent) + "^^");
		buffer.append(StringUtil.nullToDefault(referrer));
		return buffer.toString();
	}
}
