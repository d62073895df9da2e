package com.cynovel.java.utils;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Value checks: empty strings and lists, mobile numbers. Callers also name it PhoneValidator,
 * Validator and CheckUtil.
 */
public class Check {

	/** An 11-digit number starting with 1, after an optional 86 or +86 country prefix. */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isEmpty(Collection<?> values) {
		return values == null || values.isEmpty();
	}

	public static boolean isMobileNumber(String mobile) {
		if (isEmpty(mobile)) {
			return false;
		}
		if (mobile.startsWith("+86")) {
			mobile = mobile.substring(3);
		} else if (mobile.startsWith("86")) {
			mobile = mobile.substring(2);
		}
		return MOBILE.matcher(mobile).matches();
	}
}
