/*
 * Holds a contact card as strings and writes it as one file element with escaped attributes.
 * XingeMsgProtocal.toXML appends it, and its Provider builds a card from a file element with a uid
 * attribute, reading back every attribute written here; isRegister is neither written nor read.
 */
package org.jivesoftware.smack.h;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class XingeEmbeddedCard {
	/**
	 * 联系人mimetype
	 */
	public String mimeType = "";
	/**
	 * 姓名
	 */
	public String name = "";
	/**
	 * 单位名称
	 */
	public String org_name = "";
	/**
	 * UID
	 */
	public String uid = "";
	/**
	 * 手机
	 */
	public String mobile = "";
	/**
	 * 电话
	 */
	public String tel = "";
	/**
	 * 性别
	 */
	public String sex = "";
	/**
	 * 个人签名
	 */
	public String signature = "";
	/**
	 * 联系人网址
	 */
	public String url = "";
	/**
	 * 职位
	 */
	public String position = "";
	/**
	 * 邮箱
	 */
	public String email = "";
	/**
	 * 是否邀请
	 */
	public String isInvite = "";
	/**
	 * 是否注册，不写入 XML
	 */
	public String isRegister = "";
	/**
	 * 单位、部门信息
	 */
	public String orgInfo = "";
	/**
	 * 自定义数据
	 */
	public String custom_data = "";

	/**
	 * Writes one self-closing element with attributes in this fixed order; a null field drops its
	 * attribute.
	 */
	public String toXML() {
		// A card read from a message holds null for each attribute that was missing, so writing it
		// again leaves those attributes out instead of writing them empty.
		StringBuilder builder = new StringBuilder();
		builder.append("<file ");
		// Every field defaults to an empty string, so each attribute is written, empty, unless the
		// field is set to null.
		if (mimeType != null) {
			// On read, a mime-type starting with emotion/ makes the element an emotion whatever
			// else it carries, so a card must not use such a type.
			builder.append(" mime-type=\"").append(
					XingeStringUtils.escapeForXML(mimeType)).append("\"");
		}
		if (name != null) {
			builder.append(" name=\"").append(
					XingeStringUtils.escapeForXML(name)).append("\"");
		}
		if (org_name != null) {
			builder.append(" org_name=\"").append(
					XingeStringUtils.escapeForXML(org_name)).append("\"");
		}
		// The reader tells a card from other file elements by this attribute. A card writes no
		// size attribute, so with uid null the element would be read back as html text.
		if (uid != null) {
			builder.append(" uid=\"").append(XingeStringUtils.escapeForXML(uid)).append("\"");
		}
		if (mobile != null) {
			builder.append(" mobile=\"").append(XingeStringUtils.escapeForXML(mobile)).append("\"");
		}
		if (tel != null) {
			builder.append(" tel=\"").append(XingeStringUtils.escapeForXML(tel)).append("\"");
		}
		if (sex != null) {
			builder.append(" sex=\"").append(XingeStringUtils.escapeForXML(sex)).append("\"");
		}
		if (signature != null) {
			builder.append(" signature=\"").append(
					XingeStringUtils.escapeForXML(signature)).append("\"");
		}
		if (url != null) {
			builder.append(" url=\"").append(XingeStringUtils.escapeForXML(url)).append("\"");
		}
		if (position != null) {
			builder.append(" position=\"").append(
					XingeStringUtils.escapeForXML(position)).append("\"");
		}
		if (email != null) {
			builder.append(" email=\"").append(
					XingeStringUtils.escapeForXML(email)).append("\"");
		}
		if (isInvite != null) {
			builder.append(" isInvite=\"").append(XingeStringUtils.escapeForXML(isInvite))
					.append("\"");
		}

		// The orgInfo field goes out as org_info, the name the reader looks for.
		if (orgInfo != null) {
			builder.append(" org_info=\"").append(XingeStringUtils.escapeForXML(orgInfo))
					.append("\"");
		}
		if (custom_data != null) {
			builder.append(" custom_data=\"").append(
					XingeStringUtils.escapeForXML(custom_data)).append("\"");
		}
		builder.append("/>");
		return builder.toString();
	}
}
