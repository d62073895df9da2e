package org.jivesoftware.smack.h;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class XingeAudioFile {
	/**
	 * 文件名称
	 */
	public String a;
	/**
	 * 文件大小
	 */
	public long c;
	/**
	 * 文件持续时间，仅用于 audio 文件
	 */
	public int e;
	/**
	 * 文件URL
	 */
	public String d;	
	/**
	 * 文件MIME类型
	 */
	public String b;
	
	/**
	 * 图片是否是原图，仅用于 image 文件
	 */
	public String f;
	/**
	 * 文件到期日期，可选，仅用于 common/file 文件
	 */
	public String g;
	/**
	 * 文件ID，可选，仅用于 common/file 文件
	 */
	public String h;
	/**
	 * 文件Hash值，可选，仅用于 common/file 文件
	 */
	public String i;
	
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<file");
		sb.append(" name=\"").append(XingeStringUtils.escapeForXML(a)).append("\"");
		sb.append(" mime-type=\"").append(XingeStringUtils.escapeForXML(b)).append("\"");
		// Size is always written, including 0.
		sb.append(" size=\"").append(c).append("\"");
		
		// Audio and image are matched by substring; a null mime type writes no url.
		if(b != null && b.contains("audio")) {
			// A duration of 0 counts as unset and is omitted.
			if(e != 0) {
				sb.append(" duration=\"").append(e).append("\"");
			}
			sb.append(" url=\"").append(XingeStringUtils.escapeForXML(d)).append("\"");
		}
		
		if(b != null && b.contains("image")){
			if(f != null) {
				sb.append(" isOriginal=\"").append(XingeStringUtils.escapeForXML(f)).append("\"");
			}
			sb.append(" url=\"").append(XingeStringUtils.escapeForXML(d)).append("\"");
		}
		// Only an exact common/file type, ignoring case, gets the optional expires, file-id and
		// file-hash attributes.
		if("common/file".equalsIgnoreCase(b)) {
			if(g != null) {
				sb.append(" expires=\"").append(XingeStringUtils.escapeForXML(g)).append("\"");
			}
			if(h != null) {
			   sb.append(" file-id=\"").append(XingeStringUtils.escapeForXML(h)).append("\"");
			}
			if(i != null) {
			   sb.append(" file-hash=\"").append(XingeStringUtils.escapeForXML(i)).append("\"");
			}
		}
		sb.append("></file>");
		return sb.toString();
	}
}
