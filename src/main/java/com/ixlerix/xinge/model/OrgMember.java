/*
 * Models one organization member and moves its data between other member models, a database row
 * and a pinyin-sorted list. Constructors copy fields from a chat member, group invite, user info
 * or member info. The invite and user-info constructors then call initPyName, filling the
 * lower-case pinyin fields that compareTo sorts on and getContentValues stores. setContext copies
 * profile fields back into the member. Custom data is JSON text holding a CustomList array of
 * title and content objects, read into a map or a fixed 5x2 array and built from an array. Two
 * members are equal when either their uid or their mobile matches.
 */
package com.ixlerix.xinge.model;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.organization.db.dao.UserDao;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.HashMap;

public class OrgMember implements Serializable, Comparable<OrgMember> {

	private int uid;// 用户id
	private String jid;
	private int orgid;// 组织ID
	private int sex;// 用户性别
	private String pyName;// 取全拼用来显示
	private String firstPyName;// 取首字母拼排序用
	private String picture;// 用户头像
	private String name; // 用户名(昵称)
	private String mobile;// 手机号
	private String realName;// 真实用户名
	private int mid;
	private String realNamePyName;// 全拼
	private String realNameFirstPyName;// 首字母
	private int inviteId;
	private int fromUid;
	private int groupid;
	private int status;
	private String orgname;
	private int gid;
	private int top;

	/**
	 * email and telphone start as empty strings rather than null, unlike the other text fields.
	 */
	private String email = "";// 邮箱
	private String telphone = "";// 电话号码
	private String position;// 职位
	private String birthday;// 用户生日
	private String province;
	private String city;
	private String area;
	// 控制个人信息可见性
	private int openMobile;
	private String customData; //自定义信息

	/**
	 * Replaced with a fresh profile on every getContext call.
	 */
	private UserProfile context;

	/**
	 * Boxed Boolean, so setIsInOrg(null) makes getIsInOrg return null.
	 */
	private Boolean isInOrg = false;// 是否已经属于此组织

	public OrgMember() {
	}

	/**
	 * Copies the chat member's fields; only pyName is copied, so firstPyName and the real-name
	 * pinyin stay null.
	 */
	public OrgMember(ChatMember m) {
		uid = m.getUserId();
		orgid = m.getmOrgId();
		jid = m.getmJid();
		sex = 0;
		try {
			// Any failure converting getSex leaves sex at 0.
			sex = Integer.valueOf(m.getSex());
		} catch (Exception E) {
		}
		name = m.getmName();
		pyName = m.getmPinyinName();
		picture = m.getmImageUrl();
		mobile = m.getPhone();
		realName = m.getRealName();
	}

	/**
	 * 请求邀请转换
	 * @param invite
	 * @param context
	 * @param orgid
	 */
	public OrgMember(GroupInvite invite, Context context, int orgid) {
		// Status 0 takes the nested MemberInfo. Status 1 or 2 uses the invite's own fields and
		// records the current user as the inviter. Any other status sets only orgid, realName and
		// pinyin.
		if (invite.getStatus() == 0) {
			fillFromMemberInfo(invite.getMemberinfo());
			setGroupid(invite.getGrpid());
		} else if (invite.getStatus() == 1 || invite.getStatus() == 2) {
			// Requires the current user to exist in UserDao under the mobile stored in
			// UserPreferences.
			int self_uid = UserDao.getInstance().queryUserByMobile(context, UserPreferences.getMobile()).getuID();
			setFromUid(self_uid);
			setGroupid(invite.getGrpid());
			setInviteId(invite.getInvitedid());
			setMobile(invite.getMobile());
			setName(invite.getName());
			setUid(invite.getUid());
			setOpen_mobile(1);
		}
		setOrgid(orgid);
		// Runs after either branch, so getNameInOrg can fall back to the invite name when name is
		// empty.
		setRealName(invite.getName());
		initPyName();
	}
	/**
	 * Only the jid is set; ids stay 0 and pinyin stays null until set.
	 */
	public OrgMember(String myopenfireJid) {
		this.jid = myopenfireJid;
	}

	/**
	 * Builds a member from UserInfo with uid and orgid left at 0 and the mobile shown (open_mobile
	 * 1).
	 */
	public OrgMember(UserInfo myInfo){
		setName(myInfo.getName());
		setEmail(myInfo.getEmail());
		setMobile(myInfo.getMobile());
		setSex(myInfo.getSex());
		setOpen_mobile(1);
		setBirthday(myInfo.getBirthday());
		setPosition(myInfo.getPosition());
		setRealName(myInfo.getName());
		initPyName();
	}

	public OrgMember(MemberInfo memberinfo) {
		fillFromMemberInfo(memberinfo);
	}

	/**
	 * Leaves orgid, realName, customData and the pinyin fields for the caller to set.
	 */
	private void fillFromMemberInfo(MemberInfo info) {
		// 赋值基本属性
		setEmail(info.getEmail());
		setMid(info.getMid());
		setMobile(info.getMobile());
		setName(info.getName());
		setPosition(info.getPosition());
		setSex(info.getSex());
		setTelphone(info.getTelphone());
		setUid(info.getUid());
		setOpen_mobile(info.getOpen_mobile());
	}

	/**
	 * Rebuilds the profile from the current fields on each call, so a profile returned earlier
	 * does not see later changes.
	 */
	public UserProfile getContext() {
		context = new UserProfile(OrgMember.this);
		return context;
	}

	/**
	 * Overwrites email, telphone, sex, birthday, position, mobile visibility and custom data from
	 * the profile; name, mobile and ids are kept.
	 */
	public void setContext(UserProfile context) {
		this.context = context;
		// 基本信息填充到当前成员
		this.email = context.getEmail();
		this.telphone = context.getTelphone();
		this.sex = context.getSex();
		this.birthday = context.getBirthday();
		this.position = context.getPosition();
		this.openMobile = context.getOpen_mobile();
		this.customData = context.getCustom_data();
	}

	// 内容值
	public ContentValues getContentValues() {
		// Several keys differ from field names: sex goes to udata_sex, realName to udata_realname,
		// telphone to telephone. name is written raw, so a null name becomes a null column, unlike
		// getName.
		ContentValues values = new ContentValues();
		values.put("inviteid", inviteId);
		values.put("fromuid", fromUid);
		values.put("mobile", OrgMember.this.getMobile());
		values.put("name", this.name);
		values.put("name_full_py", OrgMember.this.getPyName());
		values.put("name_brief_py", OrgMember.this.getFirstPyName());
		values.put("orgid", OrgMember.this.getOrgid());
		values.put("email", OrgMember.this.getEmail());
		values.put("telephone", OrgMember.this.getTelphone());
		values.put("udata_sex", OrgMember.this.getSex());
		values.put("position", OrgMember.this.getPosition());
		values.put("open_mobile", OrgMember.this.getOpen_mobile());
		values.put("custom_data", OrgMember.this.getCustom_data());
		values.put("mid", this.mid);
		values.put("uid", this.uid);
		values.put("status", this.status);
		values.put("udata_realname", this.realName);
		values.put("realname_full_py", this.realNamePyName);
		values.put("realname_brief_py", this.realNameFirstPyName);
		return values;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	// 标记用户是否已属于组织
	public Boolean getIsInOrg() {
		return isInOrg;
	}

	public void setIsInOrg(Boolean isInOrg) {
		this.isInOrg = isInOrg;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public int getFromUid() {
		return fromUid;
	}

	public void setFromUid(int fromUid) {
		this.fromUid = fromUid;
	}

	public int getInviteId() {
		return inviteId;
	}

	public void setInviteId(int inviteid) {
		this.inviteId = inviteid;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPyName() {
		return pyName;
	}

	public void setPyName(String pyName) {
		this.pyName = pyName;
	}

	public String getFirstPyName() {
		return firstPyName;
	}

	public void setFirstPyName(String firstPyName) {
		this.firstPyName = firstPyName;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getName() {
		// Null becomes an empty string for callers, but the field itself stays null.
		return name == null ? "" : name;
	}

	/**
	 * 如果昵称为空，取真实姓名的值
	 */
	public String getNameInOrg() {
		// Still returns null when realName is also null.
		if(StringUtils.isNullOrEmpty(name))
			return realName;
		else
			return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getRealNamePyName() {
		return realNamePyName;
	}

	public void setRealNamePyName(String realNamePyName) {
		this.realNamePyName = realNamePyName;
	}

	public String getRealNameFirstPyName() {
		return realNameFirstPyName;
	}

	public void setRealNameFirstPyName(String realNameFirstPyName) {
		this.realNameFirstPyName = realNameFirstPyName;
	}

	// 缓存的哈希值
	private volatile int hashCache = 0;

	@Override
	public int hashCode() {
		// 0 means not yet computed. Every member gets the same value, because equals can match
		// two members on mobile alone even when their uids differ.
		if (0 == hashCache) {
			hashCache = 3059;
		}
		return hashCache;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (this == obj) {
			result = true;
		} else {
			if (obj instanceof OrgMember) {
				OrgMember mem = (OrgMember) obj;
				// Either test is enough. Example: uid 5 with mobile A equals uid 9 with mobile A.
				// The mobile test only runs when this member's mobile is non-null.
				if (this.getUid() == mem.getUid()
						|| (this.getMobile() != null && this.getMobile().equals(mem.getMobile()))) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Fills both pinyin pairs, lower-cased, from getNameInOrg and realName. If any call throws,
	 * pyName becomes "#", but any field set before the failure keeps its new value.
	 */
	public void initPyName() {
		try {
			String cn_name = this.getNameInOrg();
			this.setPyName(PinyinUtil.cn2Spell(cn_name).toLowerCase());
			this.setFirstPyName(PinyinUtil.cn2FirstSpell(cn_name).toLowerCase());
			// 真实姓名
			this.setRealNamePyName(PinyinUtil.cn2Spell(this.realName).toLowerCase());
			this.setRealNameFirstPyName(PinyinUtil.cn2FirstSpell(realName).toLowerCase());
		} catch (Exception e) {
			this.setPyName("#");
			e.printStackTrace();
		}

	}

	// 按拼音排序
	@Override
	public int compareTo(OrgMember another) {
		// A null argument compares as equal. A missing pinyin sorts before any pinyin.
		if (another == null)
			return 0;

		if (this.pyName == null || another.pyName == null) {
			return this.pyName == null ? (another.pyName == null ? 0 : -1) : 1;
		}
		// Case-insensitive, so "li" and "Li" tie; "wang" against "li" gives a positive result,
		// which places li first.
		return this.pyName.compareToIgnoreCase(another.pyName);
	}

	public int getOpen_mobile() {
		return openMobile;
	}

	public void setOpen_mobile(int open_mobile) {
		this.openMobile = open_mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * 切换openmobile值
	 */
	public void changOpenMobileMode() {
		// Any value other than 0 becomes 0. Example: 2 becomes 0 and 0 becomes 1.
		int i = getOpen_mobile() == 0 ? 1 : 0;
		setOpen_mobile(i);
	}

	public String getCustom_data() {
		return this.customData;
	}

	public void setCustom_data(String data) {
		this.customData = data;
	}

	/**
	 * Empty text gives an empty map. After a parse error the entries already read stay in the map.
	 * A repeated title keeps the last content.
	 */
	public HashMap parseCustomDataToMap() {
		HashMap hashMap = new HashMap();

		String data = this.customData;
		if (!TextUtils.isEmpty(data)) {
			try {
				// Parsed without the XML unescaping that parseCustomDataToArray applies.
				JSONArray customJsonObj = JSON.parseObject(data).getJSONArray("CustomList");
				if (null != customJsonObj) {
					JSONObject job;
					for (int i = 0; i < customJsonObj.size(); i++) {
						job = customJsonObj.getJSONObject(i);
						hashMap.put(job.getString("title"), job.getString("content"));
					}
				}
			} catch (JSONException je) {

			} catch (Exception e) {
			}
		}
		return hashMap;
	}

	/**
	 * Each row needs at least two elements. Rows with an empty title or content are skipped. Null
	 * or empty input gives an object with no CustomList. Example: {{"a","1"},{"","2"}} yields one
	 * CustomList entry.
	 */
	public static String customDataArray2Json(String[][] arrays) {
		JSONObject jb = new JSONObject();
		if (null != arrays && arrays.length > 0) {
			JSONArray jsonArray = new JSONArray();

			JSONObject job;
			for (int i = 0; i < arrays.length; i++) {
				if (!TextUtils.isEmpty(arrays[i][0]) && !TextUtils.isEmpty(arrays[i][1])) {
					job = new JSONObject();
					job.put("title", arrays[i][0]);
					job.put("content", arrays[i][1]);
					jsonArray.add(job);
				}
			}
			jb.put("CustomList", jsonArray);
		}

		return jb.toString();
	}


	/**
	 * 将customdata转为二维数组
	 * @param data
	 * @return
	 */
	public static String[][] parseCustomDataToArray(String data) {
		// Always 5 rows of 2; unused cells stay null. A sixth entry throws an index exception that
		// the catch swallows, so only the first five come back.
		String[][] strings = (String[][]) Array.newInstance(String.class, new int[]{5, 2});
		if (!TextUtils.isEmpty(data)) {
			try {
				// XML entities are unescaped first, so escaped stored text parses as plain JSON.
				JSONArray customJsonObj = JSON.parseObject(XingeStringUtils.unescapeFromXML(data)).getJSONArray("CustomList");
				if (null != customJsonObj) {
					JSONObject job;
					for (int i = 0; i < customJsonObj.size(); i++) {
						job = customJsonObj.getJSONObject(i);
						strings[i][0] = job.getString("title");
						strings[i][1] = job.getString("content");
					}
				}
				return strings;
			} catch (JSONException je) {

			} catch (Exception e) {
			}
			return strings;
		} else {
			return strings;
		}
	}

}
