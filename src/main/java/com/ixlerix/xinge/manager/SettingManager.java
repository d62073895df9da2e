/*
 * Builds JSON requests about user feedback and app versions, sends them to the server, and
 * compares version numbers. uploadFeedback and checkAppVersion each assemble a raw JSON body and
 * wrap it with JsonUserUtil.buildJson2String, using the type and command from CMSJsonParser's sys
 * settings. Each then POSTs the result through a new HttpConnect and returns the response body.
 * parserVersionUpgrade turns a reply's "upgrade" object into a VersionInfo. The two
 * checkIsNewestVersion overloads compare such a VersionInfo, passed in or read from
 * AppSharedPreferencesHelper, against the installed app's numbers. The lazily created singleton is
 * the only shared state.
 */
package com.ixlerix.xinge.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cynovel.android.utils.AppUtil;
import com.cynovel.android.utils.NetWork;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.http.HttpConnect;
import com.ixlerix.xinge.common.http.JsonUserUtil;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.model.VersionInfo;
import com.ixlerix.xinge.model.cmsjsonmodel.CMSJsonParser;

import org.json.JSONException;

import java.net.HttpURLConnection;

public class SettingManager extends ModelManager {

	/**
	 * Created on the first getInstance call and returned unchanged on every later call.
	 */
	private static SettingManager manager ;

	private SettingManager() {
	}

	public static SettingManager getInstance() {
		if (manager == null) {
			manager = new SettingManager();
		}
		return manager;
	}

	/**
	 * Sends the text with the stored passport, device id, OS and hardware identifiers and app
	 * version name, and returns the raw response body. The passport is spliced into rawdata
	 * unquoted, so getPassportJsonFromSp must yield a JSON value for the body to parse.
	 */
	public String uploadFeedback(Context context,String str) throws NetworkException {

		// the feedback text is written as an escaped JSON string literal
		String rawdata = "{" + "\"passport\":"
				+ PassportManager.getInstance().getPassportJsonFromSp() + ", "
				+ "\"deviceid\":"+"\""+XingeStringUtils.getDeviceId(context)+"\", "
				+ "\"content\":" + JSONObject.toJSONString(str) + ", "
				+ "\"osidentifier\":" + "\"" + AppUtil.getOSIdentifier() + "\", "
				+ "\"hardwareindentifier\":" + "\""+AppUtil.getHardwareIndentifier()+"\", "
				+ "\"app_version\":"+"\""+AppUtil.getAppVersionName(context)+"\""+"}";

		String content = JsonUserUtil.buildJson2String(CMSJsonParser
				.getInstance(context).getSys().getType(), CMSJsonParser
				.getInstance(context).getSys().getCommit_feedback(), rawdata);

		String jsonResult;
		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		// Any status other than 200 counts as failure and throws with the server-timeout message;
		// the body is read only on success.
		if (connect.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new NetworkException(context
					.getString(R.string.CONNECT_SERVER_TIMEOUT));
		} else {
			jsonResult = connect.getResponseBody();
		}
		return jsonResult;
	}

	/**
	 * Returns the server's version reply, or null when the device is offline or when building,
	 * sending or reading the request throws. The NetworkException raised on a non-200 status is
	 * caught by the catch below, so callers get null then too, not an exception.
	 */
	public String checkAppVersion(Context context) throws NetworkException {
		String versionResult = null;
		if (NetWork.isConnected(context)) {
			JSONObject appinfo = new JSONObject();
			appinfo.put("version_major",
					Integer.valueOf(AppUtil.getVersionMajor(context)));
			appinfo.put("version_minor",
					Integer.valueOf(AppUtil.getVersionMinor(context)));
			appinfo.put("version_patch",
					Integer.valueOf(AppUtil.getVersionPatch(context)));
			// appinfo carries the installed version as three ints, for example 2, 3 and 1 for
			// version 2.3.1; deviceinfo comes from the inherited getDeviceInfo.
			String rawdata = "{" + "\"appinfo\":" + appinfo.toString() + ", "
					+ "\"deviceinfo\":" + getDeviceInfo(context).toString()
					+ "}";
			try {
				String content = null;
				content = JsonUserUtil.buildJson2String(CMSJsonParser
						.getInstance(context.getApplicationContext()).getSys().getType(),
						CMSJsonParser.getInstance(context.getApplicationContext()).getSys()
								.getCheck_app_version(), rawdata);
				HttpConnect connect = new HttpConnect();
				connect.openHttp("", content, "POST");
				if (connect.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new NetworkException(context
							.getString(R.string.CONNECT_SERVER_TIMEOUT));
				}
				versionResult = connect.getResponseBody();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionResult;
	}

	/**
	 * Never returns null. If a key is missing or has the wrong type, copying stops there and the
	 * fields after it keep their defaults. A missing "upgrade" object leaves every field unset.
	 */
	public VersionInfo parserVersionUpgrade(
			org.json.JSONObject rawObj) {
		VersionInfo model = new VersionInfo();
		try {
			org.json.JSONObject versionObj = rawObj.getJSONObject("upgrade");
			model.setCritical(versionObj.getInt("critical"));
			model.setMajor(versionObj.getInt("major"));
			model.setMinor(versionObj.getInt("minor"));
			model.setNew_feature(versionObj.getString("xg_new_feature"));
			model.setPatch(versionObj.getInt("patch"));
			model.setUpdate_url(versionObj.getString("update_url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return model;
	}

	/**
	 * Returns false when the server numbers are greater than or equal to the installed numbers,
	 * unless the installed version name equals "major.minor.patch" exactly. A null version, or a
	 * server version that is lower, gives true.
	 */
	public boolean checkIsNewestVersion(Context context,
			VersionInfo version) {
		boolean isNewestVersion = true;
		if (version != null) {
			String localVersion = com.cynovel.android.utils.AppUtil
					.getAppVersionName(context);
			String serverVersion = version.getMajor() + "."
					+ version.getMinor() + "." + version.getPatch();
			// An exact name match settles the result before any numbers are compared; a null name
			// goes on to the numeric walk.
			if (localVersion != null && localVersion.equals(serverVersion)) {
				isNewestVersion = true;
			} else {
				// Example traces: installed 2.3.1 against server 2.3.4 reaches the patch test, 1
				// <= 4, giving false. Installed 2.4.0 against 2.3.9 fails the minor test, 4 <= 3,
				// giving true. Installed 1.9.9 against 2.0.0 has a lower, unequal major, giving
				// false at once.
				if (com.cynovel.android.utils.AppUtil
						.getVersionMajor(context) <= version.getMajor()) {
					if (version.getMajor() == com.cynovel.android.utils.AppUtil
							.getVersionMajor(context)) {
						if (com.cynovel.android.utils.AppUtil
								.getVersionMinor(context) <= version
								.getMinor()) {
							if (version.getMinor() == com.cynovel.android.utils.AppUtil
									.getVersionMinor(context)) {
								if (com.cynovel.android.utils.AppUtil
										.getVersionPatch(context) <= version
										.getPatch()) {
									// Equal patches also land here, so equal numbers whose version
									// name differs from the dotted string still yield false.
									isNewestVersion = false;
								} else {
									isNewestVersion = true;
								}
							} else {
								isNewestVersion = false;
							}
						} else {
							isNewestVersion = true;
						}
					} else {
						isNewestVersion = false;
					}
				} else {
					isNewestVersion = true;
				}
			}
		}
		return isNewestVersion;
	}

	/**
	 * Runs the same field-by-field walk on the version returned by
	 * AppSharedPreferencesHelper.getAppNewestVersion; when that is null the result is true.
	 */
	public boolean checkIsNewestVersion(Context context) {
		boolean isNewestVersion = true;

		VersionInfo version = AppSharedPreferencesHelper
				.getAppNewestVersion();
		if (version != null) {
			String localVersion = com.cynovel.android.utils.AppUtil
					.getAppVersionName(context);
			String serverVersion = version.getMajor() + "."
					+ version.getMinor() + "." + version.getPatch();
			if (localVersion != null && localVersion.equals(serverVersion)) {
				isNewestVersion = true;
			} else {
				if (com.cynovel.android.utils.AppUtil
						.getVersionMajor(context) <= version.getMajor()) {
					if (version.getMajor() == com.cynovel.android.utils.AppUtil
							.getVersionMajor(context)) {
						if (com.cynovel.android.utils.AppUtil
								.getVersionMinor(context) <= version
								.getMinor()) {
							if (version.getMinor() == com.cynovel.android.utils.AppUtil
									.getVersionMinor(context)) {
								if (com.cynovel.android.utils.AppUtil
										.getVersionPatch(context) <= version
										.getPatch()) {
									isNewestVersion = false;
								} else {
									isNewestVersion = true;
								}
							} else {
								isNewestVersion = false;
							}
						} else {
							isNewestVersion = true;
						}
					} else {
						isNewestVersion = false;
					}
				} else {
					isNewestVersion = true;
				}
			}
		}

		return isNewestVersion;
	}

}
