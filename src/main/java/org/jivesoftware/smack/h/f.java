package org.jivesoftware.smack.h;

import org.jivesoftware.smack.g.v;

public class f {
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
		builder.append("< file ");
		// Every field defaults to an empty string, so each attribute is written, empty, unless the
		// field is set to null.
		if (a != null) {
			builder.append(" mime-type=\"").append(
					v.escapeForXML(a)).append("\"");
		}
		if (b != null) {
			builder.append(" name=\"").append(
					v.escapeForXML(b)).append("\"");
		}
		if (c != null) {
			builder.append(" org_name=\"").append(
					v.escapeForXML(c)).append("\"");
		}
		if (d != null) {
			builder.append(" uid=\"").append(v.escapeForXML(d)).append("\"");
		}
		if (e != null) {
			builder.append(" mobile=\"").append(v.escapeForXML(e)).append("\"");
		}
		if (f != null) {
			builder.append(" tel=\"").append(v.escapeForXML(f)).append("\"");
		}
		if (g != null) {
			builder.append(" sex=\"").append(v.escapeForXML(g)).append("\"");
		}
		if (h != null) {
			builder.append(" signature=\"").append(
					v.escapeForXML(h)).append("\"");
		}
		if (i != null) {
			builder.append(" url=\"").append(v.escapeForXML(i)).append("\"");
		}
		if (j != null) {
			builder.append(" position=\"").append(
					v.escapeForXML(j)).append("\"");
		}
		if (k != null) {
			builder.append(" email=\"").append(
					v.escapeForXML(k)).append("\"");
		}
		if (l != null) {
			builder.append(" isInvite=\"").append(v.escapeForXML(l))
					.append("\"");
		}

		if (n != null) {
			builder.append(" org_info=\"").append(v.escapeForXML(n))
					.append("\"");
		}
		if (o != null) {
			builder.append(" custom_data=\"").append(
					v.escapeForXML(o)).append("\"");
		}
		builder.append("/>");
		return builder.toString();
	}
}
