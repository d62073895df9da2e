package com.cynovel.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** SIM card details. Callers also name it TelephonyUtil and TelephoneUtil. */
public class TelephonyUtils {

	private static TelephonyManager getManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getSimCountryIso(Context context) {
		return getManager(context).getSimCountryIso();
	}

	/** The SIM's own number without a "+xx" country prefix, or null when it is not readable. */
	public static String getSimNumber(Context context) {
		String number;
		try {
			number = getManager(context).getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
		if (number != null && number.startsWith("+")) {
			number = number.substring(3);
		}
		return number;
	}
}
