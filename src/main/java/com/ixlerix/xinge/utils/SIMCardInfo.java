/*
 * Reads the SIM's phone number and carrier name from the system TelephonyManager obtained in the
 * constructor.
 */
package com.ixlerix.xinge.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardInfo {
	
	private TelephonyManager telephonyManager;
	private String IMSI;
	
	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public String getNativePhoneNumber() {
		String NativePhoneNumber = null;
		NativePhoneNumber = telephonyManager.getLine1Number();
		if (NativePhoneNumber != null && !"".equals(NativePhoneNumber)) {
			if (NativePhoneNumber.startsWith("+")) {
				// Drops the first three characters of a number starting with "+", meaning the plus
				// sign and a two-digit country code as in "+86…". An empty or null number is
				// returned unchanged.
				NativePhoneNumber = NativePhoneNumber.substring(3);
			}
		}
		return NativePhoneNumber;
	}
	
	/**
	 * Returns null when there is no IMSI or when its five-digit prefix is not one of the four
	 * listed.
	 */
	public String getProvidersName() {
		String ProvidersName = null;
		IMSI = telephonyManager.getSubscriberId();
		// 无SIM卡时取不到IMSI
		if (IMSI == null) {
			return ProvidersName;
		}
		// IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = "中国移动";
		}else if(IMSI.startsWith("46001")){
			ProvidersName = "中国联通";
		}else if(IMSI.startsWith("46003")){
			ProvidersName = "中国电信";
		}
		return ProvidersName;
	}
}
