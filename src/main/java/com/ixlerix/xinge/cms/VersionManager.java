/*
 * Wraps the version-check and feedback server calls behind one lazily created instance.
 * checkAppVersion and uploadFeedback each build a JSON body and wrap it with JsonBuilder, using
 * the request type and endpoint from CmsConfigParser's sys config. They POST it through a new
 * CmsRequest and return the raw response body, treating any status other than 200 as a
 * NetworkException. parserVersionUpgrade turns the upgrade object of a response into a
 * VersionInfo. The two checkIsNewestVersion overloads compare the installed version with a cached
 * or given VersionInfo.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.android.util.NetworkUtils;
import com.cynovel.android.util.PackageInfoUtil;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.http.CmsRequest;
import com.ixlerix.xinge.common.http.JsonBuilder;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.VersionInfo;
import com.ixlerix.xinge.model.cmsconfig.CmsConfigParser;

import org.apache.http.HttpStatus;
import org.json.JSONException;

/**
 * 版本检测管理类
 * 
 */
public class VersionManager extends JsonApiBase {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static VersionManager manager = null;

	private VersionManager() {

	}

	public static VersionManager getInstance() {
		if (manager == null) {
			manager = new VersionManager();
		}

		return manager;
	}

	/**
	 * Fields are read in order. If a key is missing or has the wrong type, the JSONException is
	 * caught, and the returned VersionInfo keeps the values set before it while the rest stay at
	 * their defaults. The result is never null.
	 */
	public VersionInfo parserVersionUpgrade(org.json.JSONObject json) {
		VersionInfo versionInfo = new VersionInfo();

		try {

			org.json.JSONObject upgrade = json.getJSONObject("upgrade");
			versionInfo.setCritical(upgrade.getInt("critical"));
			versionInfo.setMajor(upgrade.getInt("major"));
			versionInfo.setMinor(upgrade.getInt("minor"));
			versionInfo.setNew_feature(upgrade.getString("xg_new_feature"));
			versionInfo.setPatch(upgrade.getInt("patch"));
			versionInfo.setUpdate_url(upgrade.getString("update_url"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return versionInfo;
	}

	/**
	 * check appversion，返回服务器的响应内容；
	 * 未联网或请求失败时返回 null
	 */
	public String checkAppVersion(Context context) throws NetworkException {
		if (NetworkUtils.isConnected(context) == false) {
			return null;
		}

    	JSONObject obj = new JSONObject();
    	
    	obj.put("version_major", PackageInfoUtil.getVersionMajor(context));
    	obj.put("version_minor", PackageInfoUtil.getVersionMinor(context));
    	obj.put("version_patch", PackageInfoUtil.getVersionPatch(context));
 
    	// appinfo carries the installed version triple, for example
    	// {"version_major":2,"version_minor":1,"version_patch":0}, and deviceinfo comes from
    	// getDeviceInfo of JsonApiBase.
    	String content = "{\"appinfo\":" + obj.toString() + ", \"deviceinfo\":"
				+ getDeviceInfo(context).toString() + "}";

    	try {
			final String json = JsonBuilder.buildJson2String(
					CmsConfigParser.getInstance(context.getApplicationContext()).getSys().getType(),
					CmsConfigParser.getInstance(context.getApplicationContext()).getSys()
							.getCheck_app_version(), content);
			final CmsRequest request = new CmsRequest();
	 
			request.openHttp("", json, "POST");
	 
			// The NetworkException thrown here is caught by the catch below, so callers get null
			// for a bad status, just as for any other failure.
			if (request.getResponseCode() != HttpStatus.SC_OK) {
				throw new NetworkException(context.getString(R.string.service_error));
			}
			return request.getResponseBody();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }

	/**
	 * check 当前version是不是新的version
	 */
	public boolean checkIsNewestVersion(Context context) {
		// Starts true, so with no newest version cached in AppPreferences the app counts as
		// newest.
		boolean isNewestVersion = true;
		VersionInfo appNewestInfo = AppPreferences.getAppNewestVersion();

		if (null != appNewestInfo) {
			String localVersionName = PackageInfoUtil
					.getAppVersionName(context);
			String newestVersionName = appNewestInfo.getMajor()
					+ "."
					+ appNewestInfo.getMinor()
					+ "." + appNewestInfo.getPatch();
			// A version name that differs from the newest "major.minor.patch" first marks the app
			// as not newest; the three checks after it set true again when the installed version
			// is higher. For example, installed 2.1.0 against newest 2.0.5: the names differ, then
			// the majors match and minor 1 > 0, so the result is true. Installed 1.9.9 against
			// 2.0.0 stays false.
			if (null == localVersionName
					|| !localVersionName.equals(newestVersionName)) {
				isNewestVersion = false;
			}
			// 如果本地版本大于最新版本，仍然视为最新版本
			if (PackageInfoUtil.getVersionMajor(context) > appNewestInfo
					.getMajor()) {
				isNewestVersion = true;
			}
			if (appNewestInfo.getMajor() == PackageInfoUtil
					.getVersionMajor(context)
					&& PackageInfoUtil.getVersionMinor(context) > appNewestInfo
							.getMinor()) {
				isNewestVersion = true;
			}
			if (appNewestInfo.getMajor() == PackageInfoUtil
					.getVersionMajor(context)
					&& appNewestInfo.getMinor() == PackageInfoUtil
							.getVersionMinor(context)
					&& PackageInfoUtil.getVersionPatch(context) > appNewestInfo
							.getPatch()) {
				isNewestVersion = true;
			}
		}

		return isNewestVersion;
	}

	/**
	 * Applies the same comparison to a VersionInfo supplied by the caller, such as the result of
	 * parserVersionUpgrade; a null argument returns true.
	 */
	public boolean checkIsNewestVersion(Context context, VersionInfo serverVersionInfo) {
		boolean isNewestVersion = true;
		if (null != serverVersionInfo) {
			String localVersionName = PackageInfoUtil.getAppVersionName(context);
			String newestVersionName = serverVersionInfo.getMajor()
					+ "."
					+ serverVersionInfo.getMinor()
					+ "." + serverVersionInfo.getPatch();
			if (null == localVersionName || !localVersionName.equals(newestVersionName)) {
				isNewestVersion = false;
			}
			// 如果本地版本大于最新版本，仍然视为最新版本
			if (PackageInfoUtil.getVersionMajor(context) > serverVersionInfo.getMajor()) {
				isNewestVersion = true;
			}
			if (serverVersionInfo.getMajor() == PackageInfoUtil.getVersionMajor(context) &&
					PackageInfoUtil.getVersionMinor(context) > serverVersionInfo.getMinor()) {
				isNewestVersion = true;
			}
			if (serverVersionInfo.getMajor() == PackageInfoUtil.getVersionMajor(context) &&
					serverVersionInfo.getMinor() == PackageInfoUtil.getVersionMinor(context) &&
					PackageInfoUtil.getVersionPatch(context) > serverVersionInfo.getPatch()) {
				isNewestVersion = true;
			}
		}

		return isNewestVersion;
	}

    public String uploadFeedback(Context context, String feedback) throws NetworkException {
    	// Only the feedback text goes through JSON.toJSONString, so it arrives quoted and escaped.
    	// The passport is inserted as JSON text, and the other values are placed between quotes as
    	// they are.
    	String content = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context) + ", \"deviceid\":\"" 
						+ XingeStringUtils.getDeviceId(context)
						+ "\", \"content\":"
						+ JSON.toJSONString(feedback)
						+ ", \"osidentifier\":\""
						+ PackageInfoUtil.getOSIdentifier()
						+ "\", \"hardwareindentifier\":\""
						+ PackageInfoUtil.getHardwareIndentifier()
						+ "\", \"app_version\":\""
						+ PackageInfoUtil.getAppVersionName(context)						
						+ "\"}";

		final String json = JsonBuilder.buildJson2String(
				CmsConfigParser.getInstance(context).getSys().getType(),
				CmsConfigParser.getInstance(context).getSys()
						.getCommit_feedback(), content);

		final CmsRequest request = new CmsRequest();

		request.openHttp("", json, "POST");

		// Unlike checkAppVersion, a bad status here reaches the caller as a NetworkException.
		if (request.getResponseCode() != HttpStatus.SC_OK) {
			throw new NetworkException(
					context.getString(R.string.service_error));
		}

		return request.getResponseBody();
	}
}
