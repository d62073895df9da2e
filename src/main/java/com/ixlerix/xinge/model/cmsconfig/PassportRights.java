/*
 * Holds the passport section: a section-level type and three subtype flags. CmsConfigParser stores
 * them through the setters, with 0 when a key is missing, and the key strings must match the
 * config's key text exactly.
 */
package com.ixlerix.xinge.model.cmsconfig;

public class PassportRights {
    public static String   passportKey = "passport";
    public static String   typeKey = "type";
    public static String   subtypeKey = "subtype";
    public static String   checkKey = "check";
    public static String   genarateKey = "genarate";
    public static String   regenarateKey = "regenarate";
	/**
	 * type is read beside subtype, not inside it.
	 */
	private int type;
	
	private int check;

	private int genarate;

	private int regenarate;

	public int getCheck() {
		return check;
	}

	public int getGenarate() {
		return genarate;
	}

	public int getRegenarate() {
		return regenarate;
	}

	public int getType() {
		return type;
	}

	public void setCheck( int check) {
		this.check = check;
	}

	public void setGenarate(int genarate) {
		this.genarate = genarate;
	}

	public void setRegenarate(int regenarate) {
		this.regenarate = regenarate;
	}

	public void setType(int type) {
		this.type = type;
	}

	
}
