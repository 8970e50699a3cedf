/*
 * Holds one app's metadata in public mutable fields. toString writes the eight values in
 * declaration order, joined by "^^". String fields pass through StringUtil.nullToDefault, while
 * versionCode, debuggable and enabled are appended as plain Java text.
 */
package cn.lorreren.android.device2;

import cn.lorreren.android.util.StringUtil;

/**
 * app信息
 * 
 */
public final class AppInfo {
	/** 应用名称 */
	public String appName = "";

	/** 应用版本名称 */
	public String appVersion = "";

	/** 包名 */
	public String packageName = "";

	/** 特征码 */
	public String signature = "";

	/** 版本号 */
	public int versionCode;

	/** 应用是否处于调试 */
	public boolean debuggable;

	/** 应用安装来源 */
	public String installer;

	/** 应用是否启用 */
	public boolean enabled = false;

	@Override
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(StringUtil.nullToDefault(appName) + "^^");
		buffer.append(StringUtil.nullToDefault(appVersion) + "^^");
		buffer.append(StringUtil.nullToDefault(packageName) + "^^");
		buffer.append(StringUtil.nullToDefault(signature) + "^^");
		buffer.append(versionCode + "^^");
		buffer.append(debuggable + "^^");
		buffer.append(StringUtil.nullToDefault(installer) + "^^");
		// enabled closes the record, so it has no trailing separator; a field added after it needs
		// a separator added here first.
		buffer.append(enabled);
		return buffer.toString();
	}
}
