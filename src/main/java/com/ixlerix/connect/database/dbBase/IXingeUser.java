/*
 * Declares the accessors for a contact record: its ids, display name, photo URL, profile details,
 * subscription status and type, star mark, status, two pinyin name forms and the time it was last
 * modified.
 */
package com.ixlerix.connect.database.dbBase;

/**
 * Unlike IChatRoom, this interface does not extend ManagedObject, so none of its methods give a
 * user a table or a row id.
 */
public interface IXingeUser {

	String getJid();

	void setJid(String jid);

	String getUID();

	void setUID(String uID);

	String getDisplayName();

	void setDisplayName(String displayName);

	String getPhotoUrl();

	void setPhotoUrl(String photoUrl);

	String getSex();

	void setSex(String sex);

	String getBirthday();

	void setBirthday(String birthday);

	String getUbscriptionStatus();

	void setUbscriptionStatus(String ubscriptionStatus);

	int getStar();

	void setStar(int star);

	String getPhone();

	void setPhone(String phone);

	String getHobby();

	void setHobby(String hobby);

	String getEmail();

	void setEmail(String email);

	String getStatus();

	void setStatus(String status);

	String getPinyinName();

	void setPinyinName(String value);

	String getSimplePYName();

	void setSimplePYName(String pinyinName);

	String getUbscriptionType();

	void setUbscriptionType(String ubscriptionType);

	/**
	 * 联系人最后一次修改时间
	 */
	long getModifyTime();

	void setModifyTime(long modifyTime);
}
