/*
 * Bound service whose onBind hands each client a new UdidBinder built around this service.
 */
package cn.lorreren.android.sdk.entity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FMUDID_service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new UdidBinder(this);
	}

}
