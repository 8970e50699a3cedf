package cn.lorreren.android.sdk.entity;

import android.os.Binder;

/**
 * The binder that FMUDID_service hands to its clients.
 */
public class UdidBinder extends Binder {

	final FMUDID_service service;

	public UdidBinder(FMUDID_service service) {
		this.service = service;
	}
}
