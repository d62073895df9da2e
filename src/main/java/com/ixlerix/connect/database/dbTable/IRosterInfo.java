/*
 * Contract for roster entries: contact fields read for display, plus a star flag that can be set
 * and queried.
 */
package com.ixlerix.connect.database.dbTable;

public interface IRosterInfo {
	public String getRstJid();
	public String getRstPhone();
	public String getRstDisplayName();
	public String getRstPhotoUrl();
	public String getRstPinyinName();
	
	public String getAlpha();
	
	
	public void setRstStart(int star);
	public boolean isStarRoster();
	 public int getDefaultImageResId();
}
