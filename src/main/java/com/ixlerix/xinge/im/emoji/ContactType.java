/*
 * Defines five contact kinds and a lookup from an integer code to one of them.
 */
package com.ixlerix.xinge.im.emoji;

/**
 * Contact Type
 * 
 */
public enum ContactType {
	/**
	 * Normal
	 */
	NORMAL,
	/**
	 * Land load
	 */
	LAND_LOAD, 
	/**
	 * Farmer
	 */
	FARMER, 
	/**
	 * Girl
	 */
	GIRL, 
	/**
	 * Bird
	 */
	BIRD; 
	
	
	/**
	 * Returns null instead of throwing for codes outside 0 to 4; for example 2 gives FARMER and 5
	 * gives null.
	 */
	public static ContactType valueOf(int code) {
		ContactType type = null;
		if (NORMAL.ordinal() <= code && code < values().length) {
			if (code == values()[code].ordinal()) {
				type = values()[code];
			} else {
				throw new IllegalArgumentException("oridial code is invalid:"
						+ code);
			}
		}
		return type;
	}
	
}
