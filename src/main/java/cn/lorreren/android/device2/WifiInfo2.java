/*
 * Holds one scanned Wi-Fi network (BSSID, signal, SSID) set through setters. toJson turns it into
 * a JSON object, which DeviceInfo collects into its wifi list.
 */
package cn.lorreren.android.device2;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lorreren.android.util.Logger;

/**
 * wifi信息
 * 
 */
public class WifiInfo2 {
	private final String TAG = WifiInfo2.class.getSimpleName();
	/** BSSID */
	private String bssid = "";

	/** 信号 */
	private int rssi;

	/** SSID */
	private String ssid = "";

	/**
	 * 转JSONObject
	 */
	public final JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("wifi_bbsid", bssid);
			jsonObject.put("wifi_rssi", rssi);
			jsonObject.put("wifi_ssid", ssid);
		} catch (JSONException e) {
			Logger.logDebug(TAG, "wifiBean转JSON出错");
			if (Logger.printStackEnabled) {
				e.printStackTrace();
			}
			// A JSONException yields null instead of a partial object, and DeviceInfo then places
			// that null in its array.
			return null;
		}
		return jsonObject;
	}

	public final void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public final void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public final void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
