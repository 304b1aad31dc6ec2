/*
 * Caches the telephony device id, which initDeviceInfo reads once, and returns the external
 * storage path. getDeviceId returns null until initDeviceInfo has run.
 */
package com.torbenia.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceInfo {
	private static String deviceId;

	public static void initDeviceInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
	}

	public static String getDeviceId() {
		return deviceId;
	}

	/** 外部存储目录 */
	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
