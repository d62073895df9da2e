/*
 * Contract for a user record: paired getters and setters for a jid, contact details, profile text
 * fields and pinyin name forms. It also covers subscription type and status, a star marker and a
 * modify time. DBXingeUser implements it over its table columns.
 */
package com.ixlerix.connect.database;

/**
 * 用户对象接口
 * 
 */
public interface IXingeUser {

	public String getJid();

	public void setJid(String jid);

	public String getPhone();

	public void setPhone(String phone);

	public String getStatus();

	public void setStatus(String status);

	public String getEmail();

	public void setEmail(String email);

	public String getBirthday();

	public void setBirthday(String birthday);

	public String getPhotoUrl();

	public void setPhotoUrl(String photoUrl);

	public String getDisplayName();

	public void setDisplayName(String displayName);
	
	public String getUID();
	
	public void setUID(String uid);
	
	/**
	 * The Ubscription names stand as declared; in DBXingeUser they map to the subscribeType and
	 * subscription_status columns.
	 */
	public String getUbscriptionType();
	
	public void setUbscriptionType(String type);
	
	public String getUbscriptionStatus();
	
	public void setUbscriptionStatus(String status);
	
	public String getPinyinName();
	
	public void setPinyinName(String pinyinName);
	
	public String getHobby();
	
	public void setHobby(String hobby);
	
	public String getSimplePYName();
	
	public void setSimplePYName(String simplePYName);
	
	public String getSex();
	
	public void setSex(String sex);

	/**
	 * In DBXingeUser the star is 0 for NOT_STAR_FRIEND or 1 for STAR_FRIEND, and modify time is
	 * stored as text and parsed to a long.
	 */
	public int getStar();
	
	public void setStar(int star);
	
	public long getModifyTime();

	public void setModifyTime(long modifyTime);

	
}
