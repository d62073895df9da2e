package org.jivesoftware.smack.h;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class XingeEmbeddedCard {
	/**
	 * 联系人mimetype
	 */
	public String a = "";
	/**
	 * 姓名
	 */
	public String b = "";
	/**
	 * 单位名称
	 */
	public String c = "";
	/**
	 * UID
	 */
	public String d = "";
	/**
	 * 手机
	 */
	public String e = "";
	/**
	 * 电话
	 */
	public String f = "";
	/**
	 * 性别
	 */
	public String g = "";
	/**
	 * 个人签名
	 */
	public String h = "";
	/**
	 * 联系人网址
	 */
	public String i = "";
	/**
	 * 职位
	 */
	public String j = "";
	/**
	 * 邮箱
	 */
	public String k = "";
	/**
	 * 是否邀请
	 */
	public String l = "";
	/**
	 * 头像图片数据，不写入 XML
	 */
	public String m = "";
	/**
	 * 单位、部门信息
	 */
	public String n = "";
	/**
	 * 自定义数据
	 */
	public String o = "";

	/**
	 * Writes one self-closing element with attributes in this fixed order; a null field drops its
	 * attribute.
	 */
	public String toXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<file ");
		// Every field defaults to an empty string, so each attribute is written, empty, unless the
		// field is set to null.
		if (a != null) {
			builder.append(" mime-type=\"").append(
					XingeStringUtils.escapeForXML(a)).append("\"");
		}
		if (b != null) {
			builder.append(" name=\"").append(
					XingeStringUtils.escapeForXML(b)).append("\"");
		}
		if (c != null) {
			builder.append(" org_name=\"").append(
					XingeStringUtils.escapeForXML(c)).append("\"");
		}
		if (d != null) {
			builder.append(" uid=\"").append(XingeStringUtils.escapeForXML(d)).append("\"");
		}
		if (e != null) {
			builder.append(" mobile=\"").append(XingeStringUtils.escapeForXML(e)).append("\"");
		}
		if (f != null) {
			builder.append(" tel=\"").append(XingeStringUtils.escapeForXML(f)).append("\"");
		}
		if (g != null) {
			builder.append(" sex=\"").append(XingeStringUtils.escapeForXML(g)).append("\"");
		}
		if (h != null) {
			builder.append(" signature=\"").append(
					XingeStringUtils.escapeForXML(h)).append("\"");
		}
		if (i != null) {
			builder.append(" url=\"").append(XingeStringUtils.escapeForXML(i)).append("\"");
		}
		if (j != null) {
			builder.append(" position=\"").append(
					XingeStringUtils.escapeForXML(j)).append("\"");
		}
		if (k != null) {
			builder.append(" email=\"").append(
					XingeStringUtils.escapeForXML(k)).append("\"");
		}
		if (l != null) {
			builder.append(" isInvite=\"").append(XingeStringUtils.escapeForXML(l))
					.append("\"");
		}

		if (n != null) {
			builder.append(" org_info=\"").append(XingeStringUtils.escapeForXML(n))
					.append("\"");
		}
		if (o != null) {
			builder.append(" custom_data=\"").append(
					XingeStringUtils.escapeForXML(o)).append("\"");
		}
		builder.append("/>");
		return builder.toString();
	}
}
