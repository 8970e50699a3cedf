/*
 * Holds telephony and network readings behind setters, and toString flattens them into one
 * "^^"-separated record. Nested base station readings go through baseStationsToJson, which turns
 * each BaseStation into JSON with its own toJson. That JSON holds only fixed keys and integer
 * values, so unlike DeviceInfo it needs no separator masking. The getters, for proxy, SIM serial,
 * subscriber id, phone number and device id, each pass the stored value through
 * StringUtil.nullToDefault, while setters keep the raw value, null included. The static
 * networkTypes table lists radio technology names in a fixed order.
 */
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

	/** 代理 (host:port) */
	private String proxyInfo = "";
	
	/** SIM卡序列号 */
	private String simSerial = "";

	/** 基站位置 */
	private String cellLocation = "";

	/** 手机网络运营商 */
	private String networkOperatorName = "";

	/** 手机网络国家代码 */
	private String networkCountry = "";

	/** 手机类型 */
	private int phoneType;

	/** 本地网络运营商 */
	private String simOperatorName = "";

	/** 软件版本号 */
	private String deviceSoftwareVersion = "";

	/** SIM卡序列号，多卡时各卡以逗号分隔 */
	private String simSerialNumber = "";

	/** 唯一的用户ID */
	private String subscriberId = "";

	/** 手机号码 */
	private String phoneNumber = "";

	/** IMEI */
	private String deviceId = "";

	/** 基站信息 */
	private BaseStation[] baseStations = null;

	/** 移动国家码 (MCC) */
	private String mcc = "";

	/** 移动网络码 (MNC) */
	private String mnc = "";

	/** 语音邮件号码 */
	private String voiceMailNumber = "";

	/**
	 * 网络类型
	 */
	private String networkType = "";
	
	/** 屏幕亮度 */
	private String screenBrightness = "";

	/**
	 * Eighteen "^^" fields in an order that differs from the declarations: proxyInfo, simSerial,
	 * screenBrightness and networkType come last, and networkType has no trailing separator.
	 */
	@Override
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		// cellLocation opens the record even though proxyInfo and simSerial are declared first;
		// only the append order here sets field positions.
		buffer.append(StringUtil.nullToDefault(cellLocation) + "^^");
		buffer.append(StringUtil.nullToDefault(networkOperatorName) + "^^");
		buffer.append(StringUtil.nullToDefault(networkCountry) + "^^");
		buffer.append(phoneType + "^^");
		buffer.append(StringUtil.nullToDefault(simOperatorName) + "^^");
		buffer.append(StringUtil.nullToDefault(deviceSoftwareVersion) + "^^");
		buffer.append(StringUtil.nullToDefault(simSerialNumber) + "^^");
		buffer.append(StringUtil.nullToDefault(subscriberId) + "^^");
		buffer.append(StringUtil.nullToDefault(phoneNumber) + "^^");
		buffer.append(StringUtil.nullToDefault(deviceId) + "^^");
		// baseStationsToJson returns null when no array was set, and concatenation then writes the
		// text "null" here; an empty array gives "[]".
		buffer.append(baseStationsToJson() + "^^");
		buffer.append(StringUtil.nullToDefault(mcc) + "^^");
		buffer.append(StringUtil.nullToDefault(mnc) + "^^");
		buffer.append(StringUtil.nullToDefault(voiceMailNumber) + "^^");
		buffer.append(StringUtil.nullToDefault(proxyInfo) + "^^");
		buffer.append(StringUtil.nullToDefault(simSerial) + "^^");
		buffer.append(StringUtil.nullToDefault(screenBrightness) + "^^");
		buffer.append(StringUtil.nullToDefault(networkType));
		return buffer.toString();
	}

	/**
	 * Each element must be non-null, because toJson is called on it directly. A null array yields
	 * a null result rather than an empty JSONArray.
	 */
	private JSONArray baseStationsToJson() {
		JSONArray basestations = null;
		if (baseStations != null) {
			basestations = new JSONArray();
			for (int i = 0; i < baseStations.length; i++) {
				BaseStation bs = baseStations[i];
				// On a JSONException BaseStation.toJson returns null, and that null is what gets
				// passed to put.
				basestations.put(bs.toJson());
			}
		}
		return basestations;
	}

	/**
	 * screenBrightness is held as a String, so the caller decides its format; it is written as
	 * given in the seventeenth of the eighteen fields.
	 */
	public final void setScreenBrightness(String screenBrightness) {
		this.screenBrightness = screenBrightness;
	}

	/**
	 * Stores the caller's array reference itself, so later changes to its elements show up in the
	 * next toString.
	 */
	public final void setBaseStations(BaseStation[] baseStations) {
		this.baseStations = baseStations;
	}

	/**
	 * Returns the nullToDefault form, and toString applies the same call, so the getter and the
	 * record agree when the field is null.
	 */
	public final String getProxyInfo() {
		return StringUtil.nullToDefault(this.proxyInfo);
	}

	public final void setProxyInfo(String proxyInfo) {
		this.proxyInfo = proxyInfo;
	}
	
	public final String getSimSerial() {
		return StringUtil.nullToDefault(this.simSerial);
	}
	
	public final void setSimSerial(String simSerial) {
		this.simSerial = simSerial;
	}

	public final void setCellLocation(String cellLocation) {
		this.cellLocation = cellLocation;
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

	public final void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	public final void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
		this.deviceSoftwareVersion = deviceSoftwareVersion;
	}

	public final void setSimSerialNumber(String simSerialNumber) {
		this.simSerialNumber = simSerialNumber;
	}

	public final String getSubscriberId() {
		return StringUtil.nullToDefault(this.subscriberId);
	}

	public final void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public final String getPhoneNumber() {
		return StringUtil.nullToDefault(this.phoneNumber);
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final String getDeviceId() {
		return StringUtil.nullToDefault(this.deviceId);
	}
	
	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public final void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public final void setVoiceMailNumber(String voiceMailNumber) {
		this.voiceMailNumber = voiceMailNumber;
	}

	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
}
