/*
 * String helper that passes its null-or-empty test straight to Check.isEmpty.
 */
package com.cynovel.java.string;

import com.cynovel.java.utils.Check;

public class Common {
	public static boolean isNullOrEmpty(String value) {
		return Check.isEmpty(value);
	}
}
