/*
 * Holds one cell tower reading (location area, cell id, signal) set through setters. toJson turns
 * it into a JSON object, which PhoneInfo adds to its base station array.
 */
package cn.lorreren.android.device2;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lorreren.android.util.Logger;

/**
 * 基站
 * 
 */
public class BaseStation {
	private final String TAG = BaseStation.class.getSimpleName();
	/** 地域编码 */
	private int lac;

	/** 基站编码 */
	private int cid;

	/** 信号 */
	private int rssi;

	/**
	 * 转JSONObject
	 */
	public final JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("bs_lac", lac);
			jsonObject.put("bs_cid", cid);
			jsonObject.put("bs_rssi", rssi);
		} catch (JSONException e) {
			Logger.logDebug(TAG, "baseStation转JSON出错");
			if (Logger.printStackEnabled) {
				e.printStackTrace();
			}
			// On a JSONException the caller gets null instead of a partial object.
			return null;
		}
		return jsonObject;
	}

	public final void setLac(int lac) {
		this.lac = lac;
	}

	public final void setCid(int cid) {
		this.cid = cid;
	}

	public final void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
