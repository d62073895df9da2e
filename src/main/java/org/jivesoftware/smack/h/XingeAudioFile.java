/*
 * Turns a file description into a file element made of attributes, adding extra attributes
 * according to the MIME type.
 */
package org.jivesoftware.smack.h;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class XingeAudioFile {
	/**
	 * 文件名称
	 */
	public String name;
	/**
	 * 文件大小
	 */
	public long size;
	/**
	 * 文件持续时间，仅用于 audio 文件
	 */
	public int duration;
	/**
	 * 文件URL
	 */
	public String url;	
	/**
	 * 文件MIME类型
	 */
	public String mimeType;
	
	/**
	 * 图片是否是原图，仅用于 image 文件
	 */
	public String isOriginal;
	/**
	 * 文件到期日期，可选，仅用于 common/file 文件
	 */
	public String expires;
	/**
	 * 文件ID，可选，仅用于 common/file 文件
	 */
	public String fileid;
	/**
	 * 文件Hash值，可选，仅用于 common/file 文件
	 */
	public String filehash;
	
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<file");
		// name, mime-type and size are always written; the first two are escaped with
		// escapeForXML.
		sb.append(" name=\"").append(XingeStringUtils.escapeForXML(name)).append("\"");
		sb.append(" mime-type=\"").append(XingeStringUtils.escapeForXML(mimeType)).append("\"");
		sb.append(" size=\"").append(size).append("\"");
		
		// Because contains is used, any MIME type with audio in it matches, for example audio/amr;
		// duration is left out when it is zero.
		if(mimeType != null && mimeType.contains("audio")) {
			if(duration != 0) {
				sb.append(" duration=\"").append(duration).append("\"");
			}
			sb.append(" url=\"").append(XingeStringUtils.escapeForXML(url)).append("\"");
		}
		
		// This check runs independently of the audio one, so a type containing both words gets
		// both blocks.
		if(mimeType != null && mimeType.contains("image")){
			if(isOriginal != null) {
				sb.append(" isOriginal=\"").append(XingeStringUtils.escapeForXML(isOriginal)).append("\"");
			}
			sb.append(" url=\"").append(XingeStringUtils.escapeForXML(url)).append("\"");
		}
		// This is an exact match that ignores case: COMMON/FILE qualifies but common/file-x does
		// not. Each optional attribute appears only when it is non-null.
		if("common/file".equalsIgnoreCase(mimeType)) {
			if(expires != null) {
				sb.append(" expires=\"").append(XingeStringUtils.escapeForXML(expires)).append("\"");
			}
			if(fileid != null) {
			   sb.append(" file-id=\"").append(XingeStringUtils.escapeForXML(fileid)).append("\"");
			}
			if(filehash != null) {
			   sb.append(" file-hash=\"").append(XingeStringUtils.escapeForXML(filehash)).append("\"");
			}
		}
		// The element ends with an explicit closing tag rather than self-closing.
		sb.append("></file>");
		return sb.toString();
	}
}
