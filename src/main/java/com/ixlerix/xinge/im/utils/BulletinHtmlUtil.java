/*
 * Turns a stored bulletin message into a complete HTML page and extracts its title, image urls and
 * attachment data from the bulletin's JSON. getUnicodeContent loads the record for the message id,
 * wraps its whitespace-stripped body in a header that pulls scripts and styles from the app's
 * assets, and appends a script defining jsonFaces, jsonImgs and jsonFiles as JSON text. It also
 * caches the record's JSON, organisation JSON and content type in fields, so getRoomTitle and
 * getImgsLists give empty results until it has found a record. The parse methods catch their
 * errors and return empty lists, empty strings or null instead of throwing.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbmodel.BulletinHtmlInfo;
import com.ixlerix.xinge.im.emotion.XingeEmoticonUtils;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BulletinHtmlUtil {
	 private static final String TAG_FACES = "faces";
	 private static final String TAG_IMGS = "imgs";
	 private static final String TAG_FILES = "files";
	 private static final String TAG_INTRO = "introduction";
	 private static final String DRAWTAG = "file:///android_res/drawable/";
	 private Context context;
	 /**
	  * Empty until getUnicodeContent finds a record; cacheImgsJson holds the faces, imgs, files
	  * and introduction data, bulletinOrgJson the normal bulletin's group data.
	  */
	 String mMsgId = ""; 
	 String cacheImgsJson = "";
	 String msgContentType = "";
	 String bulletinOrgJson = "";

	public BulletinHtmlUtil(Context context, String mid) {
		this.context = context;
		mMsgId = mid;
	}

	/**
	 * With no record for the message id this returns an empty string and leaves the cache fields
	 * unchanged.
	 */
	public String getUnicodeContent() {
		
		String fullstr = "";
		BulletinHtmlInfo info = ManagedObjectFactory.ChatMessage.getBulletinHtmlInfo(mMsgId);
		if (info != null) {
			String tildaHtml = Utils.replaceBlank(info.bullhtml_body);
			cacheImgsJson = info.bullhtml_json;
			bulletinOrgJson = info.bullhtml_orgJson;
			msgContentType = info.bullhtml_btype;
			// The same cached JSON feeds all three script variables, since it carries the faces,
			// imgs and files arrays together.
			fullstr = getHeader() + tildaHtml + "</html>" + getJS(cacheImgsJson);
			Logger.iForIm("result::::" + fullstr);
		}
		return fullstr;
	}

	private String getHeader() {
		String str = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
		str += "<html xmlns=\"http://www.w3.org/1999/xhtml\" >";
		str += "<head>";
		str += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
		str += "<script src=\"file:///android_asset/htmlres/jquery-1.7.1.min.js\"></script>";
		str += "<script src=\"file:///android_asset/htmlres/json2.js\"></script>";
		str += "<script src=\"file:///android_asset/htmlres/bulletin.js\"></script>";
		str += "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/htmlres/bulletin.css\" />";
		str += " <title>bulletin</title>";
		str += "</head>";
		return str;
	}

	/**
	 * Each variable holds JSON array text inside a single-quoted JS literal, so escaping keeps a
	 * quote in a name from ending the literal. A failed conversion leaves empty text, giving var
	 * jsonImgs ='';.
	 */
	private String getJS(String json) {
		String script = "<script type=\"text/javascript\">var jsonFaces ='"+ escapeJsString(getJsonFacesTojs(json)) + "';var jsonImgs ='" + escapeJsString(getJsonImgsTojs(json))
				+ "';var jsonFiles ='" + escapeJsString(getJsonFilesTojs(json))
				+ "';</script>";
		return script;
	}

	/**
	 * 转义反斜杠和单引号，使内容可放入单引号JS字符串.
	 */
	private String escapeJsString(String value) {
		// Backslashes are doubled before quotes are escaped; in the reverse order the backslash
		// added before each quote would be doubled too. Example: it's becomes it\'s, and a\"b from
		// the JSON text becomes a\\"b, which the JS literal reads back as a\"b.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * 获取公告名称.
	 * 
	 * @return String 公告名称
	 */
	public String getRoomTitle() {
		String str = "";
		if(msgContentType.equals(XingeMessage.MessageContentType.normal_html.name())) {//普通公告
			str = parseNormalHtmlJson(bulletinOrgJson);
		}else if (msgContentType.equals(XingeMessage.MessageContentType.forward_html.name())) {//转发公告
			str = parseIntroductionJsonForward(cacheImgsJson);
		}
		
		return str;
	}

	/**
	 * Returns an empty string when the JSON is empty, not an object, or lacks groupname.
	 */
	private String parseNormalHtmlJson(String json) {

		String str = "";
		try {
			if (!Common.isNullOrEmpty(json)) {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject StructureObject = (JSONObject) jsonParser
						.nextValue();
				if (null != StructureObject) {
					str = StructureObject.getString("groupname");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 转发公告标题由json:introduction的groupname组成.
	 * 
	 * @param json
	 *            公告json
	 * @return String 公告名称
	 */
	public String parseIntroductionJsonForward(String json) {

		String str = "";
		try {
			if (!Common.isNullOrEmpty(json)) {
				JSONTokener jsonParser = new JSONTokener(json);
				// Any failure, including a missing introduction object, is caught and leaves the
				// empty string.
				str = ((JSONObject) jsonParser.nextValue()).getJSONObject(
						TAG_INTRO).getString("groupname");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 取出JSON中指定名称的数组，解析失败返回null.
	 */
	private JSONArray getMembersJsonArray(String json, String param) {
		// A top-level value that is not an object throws ClassCastException, caught like a missing
		// key, so callers see null for either.
		JSONArray jsonArray = null;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject StructureObject = (JSONObject) jsonParser.nextValue();
			jsonArray = StructureObject.getJSONArray(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * 解析JSON中的表情.
	 * 
	 * @param json
	 *            JSON数据
	 * @return List<BulletinHtmlInfo>: 表情对象List
	 */
	public List<BulletinHtmlInfo> parseFaceJson(String json) {
		List<BulletinHtmlInfo> arr = new ArrayList<BulletinHtmlInfo>();
		try {
			if (!Common.isNullOrEmpty(json)) {
				JSONArray membersJsonArray = getMembersJsonArray(json,
						TAG_FACES);
				if (null != membersJsonArray) {
					// A member that is not an object or lacks id or name ends the loop through the
					// catch; items parsed before it are still returned.
					for (int i = 0; i < membersJsonArray.length(); i++) {
						JSONObject jsonMember = (JSONObject) membersJsonArray
								.get(i);
						BulletinHtmlInfo Bean = new BulletinHtmlInfo();
						Bean.id = jsonMember.getString("id");
						Bean.name = jsonMember.getString("name");
						Logger.iForIm("parseFaceJson xx " + Bean.id + " name:" + Bean.name);
						arr.add(Bean);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}
	
	/**
	 * 生成表情的JS数组字符串.
	 * 
	 * @param json
	 *            JSON数据
	 * @return String: 表情JSON数组
	 */
	public String getJsonFacesTojs(String json) {
		// Empty or unparsable input yields [] since the loop never runs; each face's src comes
		// from its name through getEmotionPath.
		List<BulletinHtmlInfo> arr = parseFaceJson(json);
		String s = "";
		try {
			JSONArray jsArray = new JSONArray();
			for (int i = 0; i < arr.size(); i++) {
				JSONObject itemObject = new JSONObject();
				BulletinHtmlInfo info = arr.get(i);
				itemObject.put("id", info.id);
				itemObject.put("name", info.name); 
				itemObject.put("src",getEmotionPath(info.name)); 
				jsArray.put(itemObject);
			}
			Logger.iForIm("getJsonTojs faces:::" + jsArray.toString());
			s = jsArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 解析JSON中的图片.
	 * 
	 * @param json
	 *            JSON数据
	 * @return List<BulletinHtmlInfo>: 图片对象List
	 */
	public List<BulletinHtmlInfo> parseImgsJson(String json) {
		List<BulletinHtmlInfo> arr = new ArrayList<BulletinHtmlInfo>();
		try {
			if (!Common.isNullOrEmpty(json)) {
				JSONArray membersJsonArray = getMembersJsonArray(json, TAG_IMGS);
				if (null != membersJsonArray) {
					// As with faces, a bad member ends parsing but keeps earlier items; url is
					// required here, so an image without one stops the list at that point.
					for (int i = 0; i < membersJsonArray.length(); i++) {
						JSONObject jsonMember = (JSONObject) membersJsonArray
								.get(i);

						BulletinHtmlInfo Bean = new BulletinHtmlInfo();
						Bean.id = jsonMember.getString("id");
						Bean.name = jsonMember.getString("name");
						Bean.url = jsonMember.getString("url");
						arr.add(Bean);
						Logger.iForIm("parseImgsJson id " + Bean.id + " name:" + Bean.name);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}
	
	/**
	 * 生成图片的JS数组字符串.
	 * 
	 * @param json
	 *            JSON数据
	 * @return String: 图片JSON数组
	 */
	public String getJsonImgsTojs(String json) {
		List<BulletinHtmlInfo> arr = parseImgsJson(json);
		String s = "";
		try {
			JSONArray jsArray = new JSONArray();
			for (int i = 0; i < arr.size(); i++) {
				JSONObject itemObject = new JSONObject();
				BulletinHtmlInfo info = arr.get(i);
				itemObject.put("name", info.name); 
				itemObject.put("id", info.id);
				itemObject.put("src",info.url);
				jsArray.put(itemObject);
			}
			Logger.iForIm("getJsonTojs imgs:::" + jsArray.toString());
			s = jsArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 解析JSON中的文件.
	 * 
	 * @param json
	 *            JSON数据
	 * @return List<BulletinHtmlInfo>: 文件对象List
	 */
	public List<BulletinHtmlInfo> parseFileJson(String json) {
		List<BulletinHtmlInfo> arr = new ArrayList<BulletinHtmlInfo>();
		try {
			if (!Common.isNullOrEmpty(json)) {
				JSONArray membersJsonArray = getMembersJsonArray(json,
						TAG_FILES);
				if (null != membersJsonArray) {
					for (int i = 0; i < membersJsonArray.length(); i++) {
						JSONObject jsonMember = (JSONObject) membersJsonArray
								.get(i);

						BulletinHtmlInfo Bean = new BulletinHtmlInfo();
						Bean.fid = jsonMember.getString("fid");
						Bean.name = jsonMember.getString("name");
						Bean.hash = jsonMember.getString("hash");
						Bean.size = jsonMember.getString("size");
						Bean.expires = jsonMember.getString("expires");
						Logger.iForIm("parseFileJson fid: " + Bean.fid + " name:" + Bean.name);
						arr.add(Bean);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}
	
	/**
	 * 生成文件的JS数组字符串.
	 * 
	 * @param json
	 *            JSON数据
	 * @return String: 文件JSON数组
	 */
	public String getJsonFilesTojs(String json) {
		// The icon table is built fresh on each call and cleared once the array is done.
		HashMap<String, String> fileIcons = loadAllFileIcons();
		List<BulletinHtmlInfo> arr = parseFileJson(json);
		String s = "";
		try {
			JSONArray jsArray = new JSONArray();
			for (int i = 0; i < arr.size(); i++) {
				JSONObject itemObject = new JSONObject();
				BulletinHtmlInfo info = arr.get(i);
				itemObject.put("fid", info.fid);
				itemObject.put("name", info.name); 
				// src is an icon file name picked from the extension, not the file's own location.
				itemObject.put("src",getFileIconPath(fileIcons, info.name));
				itemObject.put("hash", info.hash);
				itemObject.put("size", info.size); 
				itemObject.put("expires",info.expires);
				jsArray.put(itemObject);
			}
			Logger.iForIm("getJsonTojs files:::" + jsArray.toString());
			fileIcons.clear();
			s = jsArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 解析添加图片参数JSON {value { 'src' }}
	 * 
	 * @param json
	 *            JSON: value { 'src' }
	 * @return String: 'src'
	 */
	public String parseImgParamJson(String json) {
		// Expects {"value":{"src":...}}; returns the src text, or an empty string if input is
		// empty or any part is missing.
		try {
			if (!Common.isNullOrEmpty(json)) {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject StructureObject = (JSONObject) jsonParser
						.nextValue();
				StructureObject = StructureObject.getJSONObject("value");
				String string = StructureObject.getString("src");
				Logger.iForIm("parseImgParamJson: " + " src:" + string);
				return string;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 解析添加文件参数JSON {value {'fid','name','hash','size','expires'}}
	 * 
	 * @param json
	 *            JSON: value {'fid','name','hash','size','expires'}
	 * @return BulletinHtmlInfo: {'fid','name','hash','size','expires'}
	 */
	public BulletinHtmlInfo parseFileParamJson(String json) {
		// Returns null, not a partial object, when input is empty or any of the five keys is
		// missing, because the exception skips the return.
		try {
			if (!Common.isNullOrEmpty(json)) {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject StructureObject = (JSONObject) jsonParser
						.nextValue();
				StructureObject = StructureObject.getJSONObject("value");

				BulletinHtmlInfo Bean = new BulletinHtmlInfo();
				Bean.fid = StructureObject.getString("fid");
				Bean.name = StructureObject.getString("name");
				Bean.hash = StructureObject.getString("hash");
				Bean.size = StructureObject.getString("size");
				Bean.expires = StructureObject.getString("expires");
				Logger.iForIm("parseImgParamJson:fid " + Bean.fid + " name:" + Bean.name);
				return Bean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<String> getImgsLists() {
		ArrayList<String> arr = new ArrayList<String>();

		// Urls keep their JSON order and empty ones are dropped; before a successful
		// getUnicodeContent the list is empty.
		if (!Common.isNullOrEmpty(cacheImgsJson)) {
			List<BulletinHtmlInfo> infos = parseImgsJson(cacheImgsJson);
			for (BulletinHtmlInfo info : infos) {
				if(!Common.isNullOrEmpty(info.url)) {
					arr.add(info.url);
				}
			}
		}

		return arr;
	}

	/**
	 * Looks up the lower-cased extension and falls back to the .other entry when it is empty or
	 * unknown. Example: an extension of .PDF becomes .pdf, maps to a_50pdf and gives a_50pdf.png.
	 */
	private String getFileIconPath(HashMap<String, String> icons, String fileName) {
		
		String id = null;
		String type = Utils.getExtensionName(fileName);
		if (!Common.isNullOrEmpty(type)
				&& icons.containsKey(type.toLowerCase())) {
			id = icons.get(type.toLowerCase());
		} else {
			id = icons.get(".other");
		}
		return id + ".png";
	}

	/**
	 * Keys carry a leading dot and values index into imgIds; audio types share index 5, image
	 * types index 7, while .rar uses index 6 and .zip index 9.
	 */
	private HashMap<String, String> loadAllFileIcons() {
		HashMap<String, String> mineType = new HashMap<String, String>();
		String[] imgIds = {"a_50doc",
		"a_50xls",
		"a_50ppt",
		"a_50pdf",
		"a_50txt",
		"a_50yy",
		"a_50rar",
		"a_50pic",
		"a_50general",
		"a_50zip"};
		mineType.put(".xls",imgIds[1]);
		mineType.put(".xlsx",imgIds[1]);
		mineType.put(".wps",imgIds[0]);
		mineType.put(".doc",imgIds[0]);
		mineType.put(".docx",imgIds[0]);
		mineType.put(".txt",imgIds[4]);
		mineType.put(".pdf",imgIds[3]);
		mineType.put(".ppt",imgIds[2]);
		mineType.put(".pptx",imgIds[2]);
		mineType.put(".mp3",imgIds[5]);
		mineType.put(".wav",imgIds[5]);
		mineType.put(".wma",imgIds[5]);
		mineType.put(".ogg",imgIds[5]);
		mineType.put(".ape",imgIds[5]);
		mineType.put(".acc",imgIds[5]);
		mineType.put(".zip",imgIds[9]);
		mineType.put(".rar",imgIds[6]);
		mineType.put(".jpeg",imgIds[7]);
		mineType.put(".jpg",imgIds[7]);
		mineType.put(".bmp",imgIds[7]);
		mineType.put(".png",imgIds[7]);
		mineType.put(".gif",imgIds[7]);
		mineType.put(".wbmp",imgIds[7]);
		mineType.put(".other",imgIds[8]);

		return mineType;
	}
	
	private String getEmotionPath(String text) {
		// The other emoticon set is tried only when the primary lookup returns null or empty; .png
		// is appended either way.
		String emotion = XingeEmoticonUtils.getEmotionResPath(context, text);
		if (Common.isNullOrEmpty(emotion)) {
			emotion = XingeEmoticonUtils.getOtherEmotionResPath(context, text);
        }

		return emotion + ".png";
	}
}
