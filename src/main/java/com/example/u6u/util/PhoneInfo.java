/*
 * Wraps the telephony service obtained at construction. getNativePhoneNumber trims the line number
 * and turns a blank value or a missing permission into null. initIsDoubleTelephone counts the
 * slots whose SIM is ready and stores the result in the static isDouble, which keeps false until
 * it runs.
 */
package com.example.u6u.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取本机号码，判断是否双卡。
 */
public class PhoneInfo {
	// 两张SIM卡都可用时为true
	public static boolean isDouble = false;
	private TelephonyManager telephonyManager;

	public PhoneInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** 本机号码，读不到为null */
	public String getNativePhoneNumber() {
		try {
			String number = telephonyManager.getLine1Number();
			if (number == null || number.trim().equals("")) {
				return null;
			}
			return number.trim();
		} catch (SecurityException e) {
			return null;
		}
	}

	public void initIsDoubleTelephone(Context context) {
		int ready = 0;
		// Counts ready SIMs across all slots. For example, two slots with one ready SIM leave
		// isDouble false.
		for (int i = 0; i < telephonyManager.getPhoneCount(); i++) {
			if (telephonyManager.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
				ready++;
			}
		}
		isDouble = ready > 1;
	}
}
