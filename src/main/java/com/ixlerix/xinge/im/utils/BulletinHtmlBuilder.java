/*
 * Turns a stored bulletin into a standalone HTML page, and offers the JSON helpers used for its
 * faces, images and files. getUnicodeContent loads the record for bulletinId from ImDbFacade and
 * caches its json, orgJson and content type in fields. It then joins a fixed head, the stored body
 * and a script that defines jsonFaces, jsonImgs and jsonFiles. getRoomTitle and getImgsLists read
 * those cached fields, so they return empty results until getUnicodeContent has found a record.
 * The parse methods turn JSON text into BulletinHtmlInfo lists, and the getJson...Tojs methods
 * rebuild those lists as the arrays the page script reads.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbmodel.BulletinHtmlInfo;
import com.ixlerix.xinge.im.emoji.EmoticonUtils;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BulletinHtmlBuilder {
	String bulletinId = "";
	/**
	 * Cached bullhtml_json, read for the faces, imgs and files arrays and, for forwarded
	 * bulletins, for the introduction object.
	 */
	String json = "";
	String contentType = "";
	/**
	 * Cached bullhtml_orgJson; only getRoomTitle reads it, for the top-level groupname of normal
	 * bulletins.
	 */
	String orgJson = "";
	private Context context;

	public BulletinHtmlBuilder(Context context, String id) {
		this.context = context;
		this.bulletinId = id;
	}

	/**
	 * Fixed head with an XHTML doctype, a UTF-8 meta tag, the jQuery, json2 and bulletin.js
	 * scripts and bulletin.css, all loaded from the app's htmlres assets folder.
	 */
	private String buildHtmlHead() {
		String htmlHead = "";
		htmlHead = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" >";
		htmlHead += "<head>";
		htmlHead += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";

		String jqueryFile = "<script src=\"file:///android_asset/htmlres/jquery-1.7.1.min.js\"></script>";
		htmlHead += jqueryFile;

		String json2Js = "<script src=\"file:///android_asset/htmlres/json2.js\"></script>";
		htmlHead += json2Js;

		String bulletinJs = "<script src=\"file:///android_asset/htmlres/bulletin.js\"></script>";
		htmlHead += bulletinJs;

		String cssFile = "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/htmlres/bulletin.css\" />";
		htmlHead += cssFile;
		String title = " <title>bulletin</title>";
		htmlHead += title;

		htmlHead += "</head>";

		return htmlHead;

	}

	/**
	 * Each array is embedded as a single-quoted JavaScript string literal, so the page receives
	 * text rather than objects; an array that failed to build is embedded as an empty string.
	 */
	private String buildJsonScript(String json) {
		String scripts = "";
		String facesJson = getJsonFacesTojs(json);
		String imgsJosn = getJsonImgsTojs(json);
		String fileJson = getJsonFilesTojs(json);

		scripts = "<script type=\"text/javascript\">var jsonFaces ='"
				+ escapeJsString(facesJson) + "';var jsonImgs ='"
				+ escapeJsString(imgsJosn) + "';var jsonFiles ='"
				+ escapeJsString(fileJson) + "';</script>";

		return scripts;
	}

	/**
	 * Backslashes are doubled first so that the backslashes added by the later steps are not
	 * doubled again. Quotes are escaped to keep the literal closed, and '<' becomes \x3c so that a
	 * closing script tag inside the data cannot end the script element. Example: a'b<c becomes
	 * a\'b\x3cc.
	 */
	private String escapeJsString(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("<", "\\x3c");
	}

	/**
	 * The extension is lowercased before lookup, so upper- and lower-case forms share one entry.
	 * No extension, or one missing from the map, falls back to the .other entry, which gives
	 * a_50general.png.
	 */
	private String getFileIconPath(HashMap<String, String> map, String name) {
		String icon = "";
		String extName = ScheduleTextUtils.getExtensionName(name);
		if (!StringUtils.isNullOrEmpty(extName)
				&& map.containsKey(extName.toLowerCase())) {
			icon = map.get(extName.toLowerCase());
		} else {
			icon = map.get(".other");
		}
		icon += ".png";
		return icon;
	}

	/**
	 * Parses info as a JSON object and returns its array under label. Bad JSON, a non-object value
	 * or a missing key is printed and yields null, which the parse methods treat as no items.
	 */
	private JSONArray getJsonArray(String info, String label) {
		JSONArray array = null;
		try {
			JSONTokener jsonParser = new JSONTokener(info);
			JSONObject bulletinInfoObj = (JSONObject) jsonParser.nextValue();
			array = bulletinInfoObj.getJSONArray(label);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return array;
	}

	private String parseGroupName(String info) {
		JSONTokener jsonParser;
		String name = "";
		try {
			if (!StringUtils.isNullOrEmpty(info)) {
				jsonParser = new JSONTokener(info);
				JSONObject bulletinInfoObj = (JSONObject) jsonParser
						.nextValue();
				if (bulletinInfoObj != null)
					name = bulletinInfoObj.getString("groupname");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

	/**
	 * Maps lowercase dotted extensions to icon base names by index into the array. Office formats
	 * share entries (.wps uses the .doc icon), audio formats use a_50yy and image formats use
	 * a_50pic. A new map is built on every getJsonFilesTojs call.
	 */
	private HashMap<String, String> buildExtensionIconMap() {
		HashMap<String, String> icons = new HashMap<String, String>();
		String[] array = { "a_50doc", "a_50xls", "a_50ppt", "a_50pdf",
				"a_50txt", "a_50yy", "a_50rar", "a_50pic", "a_50general",
				"a_50zip" };

		icons.put(".xls", array[1]);
		icons.put(".xlsx", array[1]);
		icons.put(".wps", array[0]);
		icons.put(".doc", array[0]);
		icons.put(".docx", array[0]);
		icons.put(".txt", array[4]);
		icons.put(".pdf", array[3]);
		icons.put(".ppt", array[2]);
		icons.put(".pptx", array[2]);
		icons.put(".mp3", array[5]);
		icons.put(".wav", array[5]);
		icons.put(".wma", array[5]);
		icons.put(".ogg", array[5]);
		icons.put(".ape", array[5]);
		icons.put(".acc", array[5]);
		icons.put(".zip", array[9]);
		icons.put(".rar", array[6]);
		icons.put(".jpeg", array[7]);
		icons.put(".jpg", array[7]);
		icons.put(".bmp", array[7]);
		icons.put(".png", array[7]);
		icons.put(".gif", array[7]);
		icons.put(".wbmp", array[7]);
		icons.put(".other", array[8]);
		return icons;
	}

	/**
	 * Tries getOtherEmotionResPath only when the first lookup returns null or empty, and always
	 * appends .png.
	 */
	private String getEmotionIconPath(String name) {
		String icon = EmoticonUtils.getEmotionResPath(context, name);
		if (StringUtils.isNullOrEmpty(icon)) {
			icon = EmoticonUtils.getOtherEmotionResPath(context, name);
		}
		icon += ".png";
		return icon;
	}

	/**
	 * Reads the cached json field, so it returns an empty list before getUnicodeContent has loaded
	 * a record; images with an empty url are skipped.
	 */
	public ArrayList<String> getImgsLists() {
		ArrayList<String> imgs = new ArrayList<String>();
		List<BulletinHtmlInfo> list;
		if (!StringUtils.isNullOrEmpty(json)) {
			list = parseImgsJson(json);

			for (BulletinHtmlInfo info : list) {
				if (!StringUtils.isNullOrEmpty(info.url))
					imgs.add(info.url);
			}
		}

		return imgs;
	}

	/**
	 * Rebuilds the faces as {id, name, src} objects, where src is the emoticon image path. No
	 * faces gives "[]", while an exception leaves the result empty.
	 */
	public String getJsonFacesTojs(String info) {
		String jsonResult = "";
		List<BulletinHtmlInfo> list = parseFaceJson(info);

		try {

			JSONArray userlistObj = new JSONArray();
			BulletinHtmlInfo imgsInfo;
			JSONObject itemObject;
			for (int i = 0; i < list.size(); i++) {
				itemObject = new JSONObject();
				imgsInfo = list.get(i);
				itemObject.put("id", imgsInfo.id);
				itemObject.put("name", imgsInfo.name);
				itemObject.put("src", getEmotionIconPath(imgsInfo.name));
				userlistObj.put(itemObject);
			}
			jsonResult = userlistObj.toString();
			Logger.iForIm("getJsonTojs faces:::" + jsonResult);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonResult;
	}

	/**
	 * Rebuilds the files as {fid, name, src, hash, size, expires} objects, with src chosen from
	 * the extension icon map by file name.
	 */
	public String getJsonFilesTojs(String info) {
		String jsonResult = "";
		HashMap<String, String> map = buildExtensionIconMap();
		List<BulletinHtmlInfo> list = parseFileJson(info);

		try {

			JSONArray userlistObj = new JSONArray();
			BulletinHtmlInfo fileInfo;
			JSONObject itemObject;
			for (int i = 0; i < list.size(); i++) {
				itemObject = new JSONObject();
				fileInfo = list.get(i);
				itemObject.put("fid", fileInfo.fid);
				itemObject.put("name", fileInfo.name);
				itemObject.put("src", getFileIconPath(map, fileInfo.name));
				itemObject.put("hash", fileInfo.hash);
				itemObject.put("size", fileInfo.size);
				itemObject.put("expires", fileInfo.expires);
				userlistObj.put(itemObject);
			}
			jsonResult = userlistObj.toString();
			Logger.iForIm("getJsonTojs files:::" + jsonResult);
			map.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonResult;
	}

	/**
	 * Rebuilds the images as {name, id, src} objects, with url renamed to src.
	 */
	public String getJsonImgsTojs(String info) {
		String jsonResult = "";
		List<BulletinHtmlInfo> list = parseImgsJson(info);

		try {

			JSONArray userlistObj = new JSONArray();
			BulletinHtmlInfo imgsInfo;
			JSONObject itemObject;
			for (int i = 0; i < list.size(); i++) {
				itemObject = new JSONObject();
				imgsInfo = list.get(i);
				itemObject.put("name", imgsInfo.name);
				itemObject.put("id", imgsInfo.id);
				itemObject.put("src", imgsInfo.url);
				userlistObj.put(itemObject);
			}
			jsonResult = userlistObj.toString();

			Logger.iForIm("getJsonTojs imgs:::" + jsonResult);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonResult;
	}

	/**
	 * normal_html reads groupname from orgJson, forward_html reads introduction.groupname from
	 * json, and any other type gives an empty string.
	 */
	public String getRoomTitle() {
		String result = "";

		if (contentType
				.equals(MessageContentType.normal_html.name())) {
			result = parseGroupName(orgJson);
		} else if (contentType
				.equals(MessageContentType.forward_html.name())) {
			result = parseIntroductionJsonForward(json);
		}

		return result;
	}

	/**
	 * replaceBlank strips whitespace from the body before use. The page is the head, the body, a
	 * closing html tag and then the data script. When no record exists, the method returns an
	 * empty string and leaves the fields unchanged.
	 */
	public String getUnicodeContent() {
		String result = "";

		BulletinHtmlInfo htmlInfo = ImDbFacade.getBulletinHtmlInfo(bulletinId);
		if (htmlInfo != null) {
			String body = htmlInfo.bullhtml_body;
			body = ScheduleTextUtils.replaceBlank(body);
			json = htmlInfo.bullhtml_json;
			orgJson = htmlInfo.bullhtml_orgJson;
			contentType = htmlInfo.bullhtml_btype;
			String htmlHead = buildHtmlHead();
			String jsonScript = buildJsonScript(json);
			result = htmlHead + body + "</html>" + jsonScript;
			Logger.iForIm("result::::" + result);
		}
		return result;
	}

	/**
	 * Each face needs both id and name. The try wraps the whole loop, so a malformed item ends
	 * parsing and only the items before it are returned.
	 */
	public List<BulletinHtmlInfo> parseFaceJson(String info) {
		JSONObject itemObj;
		List<BulletinHtmlInfo> proList = new ArrayList<BulletinHtmlInfo>();

		try {

			if (!StringUtils.isNullOrEmpty(info)) {
				JSONArray filesArray = getJsonArray(info, "faces");
				if (filesArray != null) {
					BulletinHtmlInfo fileInfo;
					for (int i = 0; i < filesArray.length(); i++) {
						itemObj = (JSONObject) filesArray.get(i);
						fileInfo = new BulletinHtmlInfo();
						fileInfo.id = itemObj.getString("id");
						fileInfo.name = itemObj.getString("name");
						Logger.iForIm("parseFaceJson xx " + fileInfo.id
								+ " name:" + fileInfo.name);
						proList.add(fileInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return proList;
	}

	/**
	 * All five keys are required per item; the first malformed item stops the loop and the earlier
	 * items are kept.
	 */
	public List<BulletinHtmlInfo> parseFileJson(String info) {
		JSONObject itemObj;
		List<BulletinHtmlInfo> proList = new ArrayList<BulletinHtmlInfo>();

		try {

			if (!StringUtils.isNullOrEmpty(info)) {
				JSONArray filesArray = getJsonArray(info, "files");
				if (filesArray != null) {
					BulletinHtmlInfo fileInfo;
					for (int i = 0; i < filesArray.length(); i++) {
						itemObj = (JSONObject) filesArray.get(i);
						fileInfo = new BulletinHtmlInfo();
						fileInfo.fid = itemObj.getString("fid");
						fileInfo.name = itemObj.getString("name");
						fileInfo.hash = itemObj.getString("hash");
						fileInfo.size = itemObj.getString("size");
						fileInfo.expires = itemObj.getString("expires");
						Logger.iForIm("parseFileJson " + "fid: " + fileInfo.fid
								+ " name:" + fileInfo.name);
						proList.add(fileInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return proList;
	}

	/**
	 * Expects an object whose value member holds fid, name, hash, size and expires. Returns null
	 * on empty input or on any failure, so a partly filled record is never returned.
	 */
	public BulletinHtmlInfo parseFileParamJson(String info) {
		JSONTokener jsonParser;
		JSONObject fileInfoObj;
		BulletinHtmlInfo fileInfo = null;
		try {

			if (!StringUtils.isNullOrEmpty(info)) {
				jsonParser = new JSONTokener(info);
				fileInfoObj = (JSONObject) jsonParser.nextValue();
				JSONObject itemObj = fileInfoObj.getJSONObject("value");
				fileInfo = new BulletinHtmlInfo();
				fileInfo.fid = itemObj.getString("fid");
				fileInfo.name = itemObj.getString("name");
				fileInfo.hash = itemObj.getString("hash");
				fileInfo.size = itemObj.getString("size");
				fileInfo.expires = itemObj.getString("expires");
				Logger.iForIm("parseImgParamJson:" + "fid " + fileInfo.fid
						+ " name:" + fileInfo.name);

			}
		} catch (Exception e) {
			e.printStackTrace();
			fileInfo = null;
		}

		return fileInfo;
	}

	/**
	 * Returns value.src, or an empty string when the input is empty or the path is missing.
	 */
	public String parseImgParamJson(String info) {
		JSONTokener jsonParser;
		JSONObject fileInfoObj;
		String src = "";
		try {

			if (!StringUtils.isNullOrEmpty(info)) {
				jsonParser = new JSONTokener(info);
				fileInfoObj = (JSONObject) jsonParser.nextValue();
				JSONObject itemObj = fileInfoObj.getJSONObject("value");
				src = itemObj.getString("src");
				Logger.iForIm("parseImgParamJson: " + " src:" + src);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return src;
	}

	/**
	 * Each image needs id, name and url; a malformed item stops parsing and the earlier items are
	 * kept.
	 */
	public List<BulletinHtmlInfo> parseImgsJson(String info) {
		JSONObject itemObj;
		List<BulletinHtmlInfo> proList = new ArrayList<BulletinHtmlInfo>();

		try {

			if (!StringUtils.isNullOrEmpty(info)) {
				JSONArray imgsArray = getJsonArray(info, "imgs");
				if (imgsArray != null) {
					BulletinHtmlInfo imgsInfo;
					for (int i = 0; i < imgsArray.length(); i++) {
						itemObj = (JSONObject) imgsArray.get(i);
						imgsInfo = new BulletinHtmlInfo();
						imgsInfo.id = itemObj.getString("id");
						imgsInfo.name = itemObj.getString("name");
						imgsInfo.url = itemObj.getString("url");
						proList.add(imgsInfo);
						Logger.iForIm("parseImgsJson id " + imgsInfo.id
								+ " name:" + imgsInfo.name);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return proList;
	}

	/**
	 * Reads introduction.groupname; empty input or a missing member gives an empty string.
	 */
	public String parseIntroductionJsonForward(String info) {
		JSONTokener jsonParser;
		JSONObject forwardObj;
		String name = "";
		try {
			if (!StringUtils.isNullOrEmpty(info)) {
				jsonParser = new JSONTokener(info);
				forwardObj = (JSONObject) jsonParser.nextValue();
				JSONObject fileInfoJson = forwardObj
						.getJSONObject("introduction");
				name = fileInfoJson.getString("groupname");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

}
