package cn.lorreren.android.device2;

import org.json.JSONArray;

import cn.lorreren.android.util.StringUtil;

/**
 * 手机信息
 * 
 */
public final class PhoneInfo {

	/** 网络类型 */
	public static final String[] networkTypes = new String[] { "UNKNOWN",
			"GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT",
			"HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP",
			"GSM", "TD_SCDMA", "IWLAN" };

	/** IMEI */
	private String imei = "";
	
	/** SIM卡序列号 */
	private String simSerial = "";

	/** 手机网络运营商代码 */
	private String networkOperator = "";

	/** 手机网络运营商 */
	private String networkOperatorName = "";

	/** 手机网络国家代码 */
	private String networkCountry = "";

	/** 手机类型 */
	private int phoneType;

	/** 本地网络运营商代码 */
	private String simOperator = "";

	/** 本地网络运营商 */
	private String simOperatorName = "";

	/** 本地网络国家代码 */
	private String simCountry = "";

	/** 本地电话 */
	private String lineNumber = "";

	/** 手机号码 */
	private String phoneNumber = "";

	/** 唯一的用户ID */
	private String subscriberId = "";

	/** 基站信息 */
	private BaseStation[] baseStations = null;

	/** 软件版本号 */
	private String deviceSoftwareVersion = "";

	/** 语音邮件号码 */
	private String voiceMailNumber = "";

	/**
	 * 网络类型
	 */
	private String networkType = "";

	/** mac地址 */
	private String macAddress = "";
	
	/** ip地址 */
	private String ipAddress = "";

	/**
	 * Eighteen "^^" fields in an order that differs from the declarations: imei, simSerial,
	 * ipAddress and macAddress come last, and macAddress has no trailing separator.
	 */
	@Override
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(StringUtil.nullToDefault(networkOperator) + "^^");
		buffer.append(StringUtil.nullToDefault(networkOperatorName) + "^^");
		buffer.append(StringUtil.nullToDefault(networkCountry) + "^^");
		// phoneType goes in as its int value and is 0 when never set.
		buffer.append(phoneType + "^^");
		buffer.append(StringUtil.nullToDefault(simOperator) + "^^");
		buffer.append(StringUtil.nullToDefault(simOperatorName) + "^^");
		buffer.append(StringUtil.nullToDefault(simCountry) + "^^");
		buffer.append(StringUtil.nullToDefault(lineNumber) + "^^");
		buffer.append(StringUtil.nullToDefault(phoneNumber) + "^^");
		buffer.append(StringUtil.nullToDefault(subscriberId) + "^^");
		// The base station array is appended as JSONArray text, and a null array prints "null".
		buffer.append(baseStationsToJson() + "^^");
		buffer.append(StringUtil.nullToDefault(deviceSoftwareVersion) + "^^");
		buffer.append(StringUtil.nullToDefault(voiceMailNumber) + "^^");
		// networkType is stored as a string. The networkTypes table lists names by index, where
		// index n matches TelephonyManager NETWORK_TYPE value n, so 13 is "LTE" and 19 or above
		// has no entry.
		buffer.append(StringUtil.nullToDefault(networkType) + "^^");
		buffer.append(StringUtil.nullToDefault(imei) + "^^");
		buffer.append(StringUtil.nullToDefault(simSerial) + "^^");
		buffer.append(StringUtil.nullToDefault(ipAddress) + "^^");
		buffer.append(StringUtil.nullToDefault(macAddress));
		return buffer.toString();
	}

	/**
	 * Returns null when no array was set, and an empty array gives "[]".
	 */
	private JSONArray baseStationsToJson() {
		JSONArray basestations = null;
		if (baseStations != null) {
			basestations = new JSONArray();
			for (int i = 0; i < baseStations.length; i++) {
				BaseStation bs = baseStations[i];
				basestations.put(bs.toJson());
			}
		}
		return basestations;
	}

	public final void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * Keeps the caller's array itself, so later changes to its elements show up in the next
	 * toString.
	 */
	public final void setBaseStations(BaseStation[] baseStations) {
		this.baseStations = baseStations;
	}

	/**
	 * Getters return StringUtil.nullToDefault of the field, while setters accept and store null.
	 */
	public final String getImei() {
		return StringUtil.nullToDefault(this.imei);
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}
	
	public final String getSimSerial() {
		return StringUtil.nullToDefault(this.simSerial);
	}
	
	public final void setSimSerial(String simSerial) {
		this.simSerial = simSerial;
	}

	public final void setNetworkOperator(String networkOperator) {
		this.networkOperator = networkOperator;
	}

	public final void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}

	public final void setNetworkCountry(String networkCountry) {
		this.networkCountry = networkCountry;
	}

	public final void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	public final void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}

	public final void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	public final void setSimCountry(String simCountry) {
		this.simCountry = simCountry;
	}

	public final String getLineNumber() {
		return StringUtil.nullToDefault(this.lineNumber);
	}

	public final void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	public final String getPhoneNumber() {
		return StringUtil.nullToDefault(this.phoneNumber);
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final String getSubscriberId() {
		return StringUtil.nullToDefault(this.subscriberId);
	}
	
	public final void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public final void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
		this.deviceSoftwareVersion = deviceSoftwareVersion;
	}

	public final void setVoiceMailNumber(String voiceMailNumber) {
		this.voiceMailNumber = voiceMailNumber;
	}

	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public final void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
}
