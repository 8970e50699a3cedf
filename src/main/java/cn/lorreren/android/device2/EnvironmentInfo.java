/*
 * Holds environment values (device id, timestamp, token, storage and memory figures, CPU and
 * sensor text, mapping, uuid, build) behind setters, and toString writes them as 14 values joined
 * by "^^". The two static fields VERSION and PLATFORM open every record. They are public and not
 * final, so assigning them changes the output of every instance. The getters for token, mapping
 * and osBuild pass the stored value through StringUtil.nullToDefault, while setters store whatever
 * they receive, null included.
 */
package cn.lorreren.android.device2;

import cn.lorreren.android.util.StringUtil;

/**
 * 环境信息
 * 
 */
public final class EnvironmentInfo {

	/** sdk版本 */
	public static String VERSION = "2.0.9a";

	/** 平台 */
	public static String PLATFORM = "Android";

	/** 设备id */
	private String deviceId = "";

	/** 时间戳 */
	private long timestamp;

	/** token */
	private String token = "";

	/** 是否root */
	private boolean root;

	/** 总存储空间 */
	private long totalStorage;

	/** 闲置存储空间 */
	private long freeStorage;

	/** 闲置内存空间 */
	private long freeMemory;

	/** cpu数据 */
	private String cpuInfo = "";

	/** 传感器数据 */
	private String sensorInfo = "";

	/** mapping */
	private String mapping = "";

	/** uuid */
	private String uuid = "";

	/** 操作系统标志 */
	private String osBuild = "";

	@Override
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		// VERSION and PLATFORM are written without nullToDefault, unlike the instance strings, so
		// a static set to null would appear as the text "null".
		buffer.append(VERSION + "^^");
		buffer.append(PLATFORM + "^^");
		buffer.append(StringUtil.nullToDefault(deviceId) + "^^");
		buffer.append(timestamp + "^^");
		buffer.append(StringUtil.nullToDefault(token) + "^^");
		buffer.append(root + "^^");
		buffer.append(totalStorage + "^^");
		buffer.append(freeStorage + "^^");
		buffer.append(freeMemory + "^^");
		buffer.append(StringUtil.nullToDefault(cpuInfo) + "^^");
		buffer.append(StringUtil.nullToDefault(sensorInfo) + "^^");
		buffer.append(StringUtil.nullToDefault(mapping) + "^^");
		buffer.append(StringUtil.nullToDefault(uuid) + "^^");
		// osBuild is last and takes no trailing separator; a field added after it needs a
		// separator added here first.
		buffer.append(StringUtil.nullToDefault(osBuild));
		return buffer.toString();
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final String getToken() {
		return StringUtil.nullToDefault(this.token);
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final boolean isRoot() {
		return root;
	}

	public final void setRoot(boolean root) {
		this.root = root;
	}

	public final void setTotalStorage(long totalStorage) {
		this.totalStorage = totalStorage;
	}

	public final void setFreeStorage(long freeStorage) {
		this.freeStorage = freeStorage;
	}

	public final void setFreeMemory(long freeMemory) {
		this.freeMemory = freeMemory;
	}

	public final void setCpuInfo(String cpuInfo) {
		this.cpuInfo = cpuInfo;
	}

	public final void setSensorInfo(String sensorInfo) {
		this.sensorInfo = sensorInfo;
	}

	public final String getMapping() {
		return StringUtil.nullToDefault(this.mapping);
	}

	public final void setMapping(String mapping) {
		this.mapping = mapping;
	}

	public final String getOsBuild() {
		return StringUtil.nullToDefault(this.osBuild);
	}

	public final void setOsBuild(String osBuild) {
		this.osBuild = osBuild;
	}
}
