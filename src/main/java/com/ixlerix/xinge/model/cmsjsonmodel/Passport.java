/*
 * Holds the "passport" section: a "type" int and three ints from its "subtype" object, set by
 * CMSJsonParser.parser.
 */
package com.ixlerix.xinge.model.cmsjsonmodel;

public class Passport {
	
	public static String PASSPORT ="passport";
	public static String TYPE ="type";
	public static String SUBTYPE ="subtype";
	/**
	 * The constant CHEKC holds the key "check", and its value goes to setCheck. Lookups match key
	 * strings exactly, so these constants must match the asset's spelling.
	 */
	public static String CHEKC ="check";
	public static String GENARATE ="genarate";
	public static String REGENARATE ="regenarate";
	private int type;
	private int check;
	private int genarate;
	private int regenarate;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCheck() {
		return check;
	}
	public void setCheck(int check) {
		this.check = check;
	}
	public int getGenarate() {
		return genarate;
	}
	public void setGenarate(int genarate) {
		this.genarate = genarate;
	}
	public int getRegenarate() {
		return regenarate;
	}
	public void setRegenarate(int regenarate) {
		this.regenarate = regenarate;
	}
}
