/*
 * Wraps one setting key and turns each read and write into a DBSetting call under that key. Typed
 * readers for int, long and double parse the stored string.
 */
package com.ixlerix.connect.database;

public class XingeSettingStore {
	private String key;

	public XingeSettingStore(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	public String value() {
		return DBSetting.get(key);
	}

	public boolean booleanValue() {
		return DBSetting.getAsBoolean(key);
	}

	public int intValue() {
		// A null value, or one that fails to parse, yields 0, so a stored 0 cannot be told apart
		// from a missing or malformed entry; for example "12a" returns 0. The long and double
		// readers follow the same rule.
		int intValue = 0;
		String value = value();
		if (value != null) {
			try {
				intValue = Integer.parseInt(value);
			} catch (Exception e) {
			}
		}
		return intValue;
	}

	public long longValue() {
		long longValue = 0;
		String value = value();
		if (value != null) {
			try {
				longValue = Long.parseLong(value);
			} catch (Exception e) {
			}
		}
		return longValue;
	}

	public double doubleValue() {
		double doubleValue = 0;
		String value = value();
		if (value != null) {
			try {
				doubleValue = Double.parseDouble(value);
			} catch (Exception e) {
			}
		}
		return doubleValue;
	}

	public void set(String value) {
		DBSetting.set(key, value);
	}

	public void set(int value) {
		DBSetting.set(key, value);
	}

	public void set(long value) {
		DBSetting.set(key, value);
	}

	public void set(boolean value) {
		DBSetting.set(key, value);
	}

	public void set(double value) {
		DBSetting.set(key, String.valueOf(value));
	}

}
