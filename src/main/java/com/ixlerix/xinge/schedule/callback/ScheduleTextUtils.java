/*
 * Static text and file helpers for the schedule screens. Both addClickablePart methods wrap each
 * user mention in a MentionSpan. getContentAlterMsg builds a message from a comma-separated val
 * whose items are 'uid:name', using parseUid, parseContent and isSpecialId. getThumbUrl builds a
 * thumbnail address from the host and port read by getServerAndPort, which tries the stored
 * DBSetting value before a fallback. The other methods format sizes, rename files to avoid
 * clashes, check platform versions and storage, and hash files.
 */
package com.ixlerix.xinge.schedule.callback;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.database.dbBase.XingeDatabase.SDKConfiguration;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用text工具类
 */
public class ScheduleTextUtils {

	/**
	 * 读取全局配置值
	 */
	private static String readMetaData(String key) {
		// Reads the key from the app's manifest meta-data; a missing app context, missing bundle,
		// absent key or unknown package all yield the empty string.
		try {
			if (XingeConnectContext.getAppContext() != null) {
				ApplicationInfo appInfo = XingeConnectContext.getAppContext()
						.getPackageManager()
						.getApplicationInfo(XingeConnectContext.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					Object appKeyObject = appInfo.metaData.get(key);
					String appKey = appKeyObject == null ? "" : appKeyObject.toString();
					Logger.iForSchedule("z--------------------------R value="+appKey);
					return appKey;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("Failed to read meta-data", e);
		}

		return "";
	}

	/**
	 * 添加高亮效果
	 */
	private static void setClickableSpan(SpannableStringBuilder spannableString, int start, int end, Integer uid, String userName, final AlterClickListener listener) {
		MentionSpan myClickableSpan = new MentionSpan(listener, uid, userName);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the mention.
		spannableString.setSpan(myClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static boolean isSpecialId(int uid) {
		// getContentAlterMsg shows a resource title instead of a name for this id; parseUid also
		// returns it when an item has no id before its colon.
		return uid == ScheduleState.affairCount;
	}

	/**
	 * 处理@内容并变色显示
	 */
	public static SpannableStringBuilder addClickablePart(ArrayList<TopicUser> userList, CharSequence text, final AlterClickListener listener) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		for (TopicUser user : userList){
			StringBuilder patten = new StringBuilder();
			patten.append("@").append(user.getUsername());
			StringBuilder approveHeader = new StringBuilder();
			approveHeader.append(user.getUsername()).append(":");
			Logger.iForSchedule("patten=" + patten.toString());
			if (style.toString().contains(patten.toString())){
				int start = -1;
				// Each search restarts one past the last hit, so every "@name" is spanned: in "@Li
				// hi @Li" spans start at 0 and 7.
				while (((start = style.toString().indexOf(patten.toString(), start + 1)) >= 0)) {
					int end = start + patten.toString().length();
					setClickableSpan(style, start, end, user.getuId(), user.getUsername(), listener);
				}
				Logger.iForSchedule("ALT set span end!!!!");
			}
			// The else branch runs only when the header length plus 1 equals the first colon's
			// index, so both branches end the span at that colon. For "> Li: ok" and name "Li",
			// the span covers 2..4, "Li".
			if (user.isHighlight()){
				if (approveHeader.toString().length() + 1 != style.toString().indexOf(":")){
					setClickableSpan(style, 2, style.toString().indexOf(":"), user.getuId(), user.getUsername(), listener);
				} else {
					setClickableSpan(style, 2, approveHeader.toString().length() + 1, user.getuId(), user.getUsername(), listener);
				}
			}
		}
		return style;
	}

	public static SpannableStringBuilder addClickablePart(HashMap<Integer, String> inputSelectdUserMap,
			CharSequence text, Context context, final AlterClickListener listener) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// Offsets found in the sanitized copy are applied to style directly, which works because
		// sanitizeForRegex keeps the length unchanged.
		String srcText = sanitizeForRegex(style.toString());
		if (inputSelectdUserMap != null) {
			for (Map.Entry<Integer, String> entry : inputSelectdUserMap.entrySet()) {
				StringBuilder userbuilder = new StringBuilder();
				// A mention here is '@', the name and a tab, so the span includes the trailing
				// tab.
				userbuilder.append("@").append(entry.getValue()).append("\t");
				userbuilder = new StringBuilder(sanitizeForRegex(userbuilder
						.toString()));
				Pattern name = Pattern.compile(Pattern.quote(userbuilder.toString()));
				Matcher nameMatcher = name.matcher(srcText);
				while (nameMatcher.find()) {
					setClickableSpan(style, nameMatcher.start(), nameMatcher.end(), entry.getKey(),
							entry.getValue(), listener);
				}
			}
		}
		return style;
	}

	/**
	 * The part before the first colon is parsed as the id: "12:Li" gives 12. No colon, or a
	 * leading one, gives affairCount; a non-numeric prefix makes parseInt throw.
	 */
	private static int parseUid(String data) {
		if (data.indexOf(":") > 0) {
			return Integer.parseInt(data.substring(0, data.indexOf(":")));
		}
		return ScheduleState.affairCount;
	}

	/**
	 * With no colon indexOf gives -1, so the whole string comes back; "12:Li" gives "Li".
	 */
	private static String parseContent(String data) {
		return data.substring(data.indexOf(":") + 1, data.length());
	}

	public static String convertFileSize(long size) {
		String unit;
		int divisor;
		if (size >= 1048576L) {
			unit = "MB";
			divisor = 1048576;
		} else if (size >= 1024L) {
			unit = "KB";
			divisor = 1024;
		} else {
			divisor = 1;
			unit = "Bytes";
		}
		if (divisor == 1) {
			return size + " " + unit;
		}
		// Hundredths are truncated, not rounded: 1536 bytes gives 100*512/1024 = 50, so "1.50 KB";
		// 1034 gives 0, padded to "1.00 KB".
		String fraction = "" + 100L * (size % divisor) / divisor;
		// two decimal places: pad single-digit hundredths
		if (fraction.length() < 2) {
			fraction = "0" + fraction;
		}
		String decimals = fraction == "" ? ".0" : fraction;
		return size / divisor + "." + decimals + " " + unit;
	}

	/**
	 * rebuild filter regular rules
	 */
	private static String sanitizeForRegex(String sourceString) {
		// Each of *, $, % and ^ becomes one underscore, so the output is as long as the input.
		return sourceString.replaceAll("\\*", "_").replaceAll("\\$", "_")
				.replaceAll("%", "_").replaceAll("\\^", "_");
	}
	
	/**
	 * 组装修改类型提示文字
	 */
	public static String getContentAlterMsg(Context context, int alterType, String name,
			String val, int uid) {
		// alterType chooses how val is read: 0 and unlisted types return it unchanged, 1 and 2
		// read it as a list of 'uid:name' items, 3 uses the first item, 4 an operator and a quoted
		// value, and -1 ignores it.
		StringBuilder showTxt = new StringBuilder();
		switch (alterType) {
		case 0:
			showTxt.append(val);
			break;
		case 1:
			String showCount = "";
			String[] chatNamesStr = null;
			showTxt.append(
					isSpecialId(uid) ? context.getString(R.string.affair_admin_title) : name)
					.append(" ").append(context.getString(R.string.schedule_member_modified)).append(" ");
			// start marks where names begin, so a special id in a multi-item list inserts
			// member_name ahead of names already appended.
			int start = showTxt.length();
			chatNamesStr = val.split(",");

			for (int i = 0, size = chatNamesStr.length; i < size; i++) {
				int id = parseUid(chatNamesStr[i]);
				if (isSpecialId(id)) {
					if (size > 1) {
						showCount = context.getString(R.string.member_name); 
						showTxt.insert(start, showCount);
					} else {
						showTxt.append(context.getString(R.string.affair_admin_title));
					}
				} else {
					// Each ordinary name gets a trailing '、', and the last one is removed after
					// the loop: "3:Li,4:Wu" yields "Li、Wu".
					showTxt.append(parseContent(chatNamesStr[i])).append("、");
				}
			}

			if (showTxt.lastIndexOf("、") > 0) {
				showTxt.deleteCharAt(showTxt.lastIndexOf("、"));
			}
			showTxt.append(" ").append(context.getString(R.string.join_group));
			break;
		case 2:
			chatNamesStr = val.split(",");
			int outSize = chatNamesStr.length;
			if (isSpecialId(uid)) {
				showTxt.append(context.getString(R.string.admin_out_group));
			} else {
				showTxt.append(name).append("将");
			}
			// A special id among the items throws away everything built so far and restarts the
			// message with fixed text; later items are still appended after it.
			for (int i = 0; i < outSize; i++) {
				if (isSpecialId(uid)) {
					int id = parseUid(chatNamesStr[i]);
					if (isSpecialId(id)) {
						showTxt = new StringBuilder();
						showTxt.append(" ").append(context.getString(R.string.affair_admin_out));
					} else {
						showTxt.append(" ").append(parseContent(chatNamesStr[i])).append("、");
					}
				} else {
					int id = parseUid(chatNamesStr[i]);
					if (isSpecialId(id)) {
						showTxt = new StringBuilder();
						showTxt.append(context.getString(R.string.all_text))
								.append(" ").append(name);
						showTxt.append(" ").append(context.getString(R.string.con_add));
					} else {
						showTxt.append(" ").append(parseContent(chatNamesStr[i])).append("、");
					}
				}
			}
			// con_add is appended here only when some ordinary name left a separator.
			if (showTxt.lastIndexOf("、") > 0) {
				showTxt.deleteCharAt(showTxt.lastIndexOf("、"));
				showTxt.append(context.getString(R.string.con_add));
			}
			break;
		case 3:
			if (isSpecialId(uid)) {
				showTxt.append(context.getString(R.string.affair_admin_title));
			} else {
				chatNamesStr = val.split(",");
				showTxt.append(parseContent(chatNamesStr[0]));
			}
			showTxt.append(" ").append(context.getString(R.string.chat_title_join));
			break;
		case 4:
			// val is split at its first comma: "3:Li,title:New" gives operator "Li" and quoted
			// value "New", since parseContent keeps text after the first colon of each part.
			int first = val.indexOf(",");
			String operator = isSpecialId(uid) ? context.getString(R.string.affair_admin_title)
					: val.substring(0, first);

			val = val.substring(first, val.length());
			showTxt.append(parseContent(operator)).append(" ")
					.append(context.getString(R.string.chat_title_alter))
					.append("\"").append(parseContent(val)).append("\"");
			break;
		case -1:
			if (isSpecialId(uid)) {
				showTxt.append(" ").append(context.getString(R.string.affair_admin_out));
			} else {
				showTxt.append(context.getString(R.string.all_text)).append(" ").append(name);
				showTxt.append(" ").append(context.getString(R.string.con_add));
			}
			break;
		default:
			showTxt.append(val);

		}
		return showTxt.toString();
	}

	/**
	 * 获取文本宽度超出部分 控制省略号
	 */
	public static String getEllilsisText(TextView content, int ellilsisLines, int start) {
		// Keeps text up to the end of line ellilsisLines minus start characters, then adds "...";
		// line end 40 with start 3 keeps 37 characters. Any exception, such as a null layout
		// before the view is measured, returns the full text.
		String showTxt = content.getText().toString();
		try {
			int enterCount = content.getLayout().getLineEnd(ellilsisLines -1);
			StringBuilder builder = new StringBuilder();
			Logger.iForSchedule("ellilsisLines=" + ellilsisLines + "text=" + showTxt.subSequence(0, enterCount - start).toString() );
			builder.append(showTxt.subSequence(0, enterCount - start)).append("...");
			showTxt = builder.toString();
		} catch (Exception e) {
		}
		return showTxt;
	}
	
	/**
	 * 修改名称
	 * 
	 * @param inputCode 原文件名
	 * @param renameChar 插入到后缀名之前的文字
	 */
	public static String rename(String inputCode, String renameChar
			) {
		// Inserts renameChar before the last dot: "a.b.txt" with "(1)" becomes "a.b(1).txt". A
		// name without a dot, or ending in one, is returned unchanged.
		StringBuffer outputCode = new StringBuffer();
		if (inputCode != null && inputCode.length() > 0) {
			int m = inputCode.lastIndexOf('.');
			if (m > -1 && m < inputCode.length() - 1) {
				outputCode.append(inputCode.substring(0, m));
				outputCode.append(renameChar);
				outputCode.append(inputCode.substring(m));
				inputCode = outputCode.toString();
			}
		}
		return inputCode;
	}

	/**
	 * Each suffix is built from the original name, giving "a(2).txt" rather than "a(1)(2).txt"; a
	 * name rename cannot change gets it at the end, as "notes(1)". A free name comes back as is.
	 */
	public static String renameFile(String savePath, String fileName) {
		File file = new File(savePath,fileName);
		String newName = fileName;
		int suffix = 0;
		while (file != null && file.exists()) {
			suffix ++;
			newName = rename(fileName, "("+suffix+")");
			if (newName.equals(fileName)) {
				newName = fileName + "(" + suffix + ")";
			}
			file = new File(savePath,newName);
		}
		return newName;
	}
	
	/**
	 * 获取视频图片
	 */
	public static String getThumbUrl(String transId, int uid, String token, String url) {
		// An empty url, or one containing "transId", yields a getThumbnail.do address on host and
		// port from types 3 and 4 with transId, uid and token as parameters.
		StringBuffer sb = new StringBuffer();
		try {
			if (StringUtils.isNullOrEmpty(url) || url.contains("transId")) {
				sb.append("http://")
				.append(ScheduleTextUtils.getServerAndPort(3))
				.append(":")
				.append(ScheduleTextUtils.getServerAndPort(4))
				.append("/")
				.append("getThumbnail.do?")
				.append("transId=").append(transId).append("&")
				.append("uid=").append(uid).append("&")
				.append("token=").append(token);
				
			}else {
				if (!StringUtils.isNullOrEmpty(url)) {
					// A dot counts only after the last slash: "/p/a.jpg" becomes "/p/a_thumb.jpg",
					// while "/p.d/a" becomes "/p.d/a_thumb".
					int dot = url.lastIndexOf(".");
					String extension = dot > url.lastIndexOf("/") ? url.substring(dot, url.length()) : "";
					url = url.substring(0, url.length() - extension.length());
					sb.append(url).append("_thumb").append(extension);
				}
			}
		} catch (Exception e) {
		}
		Logger.iForSchedule("z_r image url="+sb.toString());
		return sb.toString();
	}

	/**
	 * 获取对应ip和port
	 */
	public static String getServerAndPort(int type) {
		// Types 1–4 and 7–10 fall back to the SDKConfiguration default when the stored value is
		// null or empty; 5 and 6 fall back to manifest meta-data. Types 9 and 10 read the same
		// keys as 7 and 8; any other type returns "".
		String value = "";
		switch (type) {
		case 1:
			value = DBSetting.get(SDKConfiguration.AFFAIRServer.key());
			if (StringUtils.isNullOrEmpty(value)) {
				value = SDKConfiguration.AFFAIRServer.value();
			}
			break;
		case 2:
			value = DBSetting.get(SDKConfiguration.AFFAIRServerPort.key());
			if (StringUtils.isNullOrEmpty(value)) {
				value = SDKConfiguration.AFFAIRServerPort.value();
			}
			break;
		case 3:
			value = DBSetting.get(SDKConfiguration.OFFLINEFILEServer.key());
			if (StringUtils.isNullOrEmpty(value)) {
				value = SDKConfiguration.OFFLINEFILEServer.value();
			}
			break;
		case 4:
			value = DBSetting.get(SDKConfiguration.OFFLINEFILEServerPort.key());
			if (StringUtils.isNullOrEmpty(value)) {
				value = SDKConfiguration.OFFLINEFILEServerPort.value();
			}
			break;
		case 5:
			value = DBSetting.get(SDKConfiguration.TOPICServer.key());
			if (StringUtils.isNullOrEmpty(value)) {
				value = readMetaData("com.ixlerix.resource.topic");
			}
			break;
		case 6:
			value = DBSetting.get(SDKConfiguration.TOPICServerPort.key());
			if (StringUtils.isNullOrEmpty(value)) {
				value = readMetaData("com.ixlerix.resource.topic.port");
			}
			break;
		case 7:
			value = DBSetting.get(SDKConfiguration.FileServer.key());
			if (StringUtils.isNullOrEmpty(value)) {
				value = SDKConfiguration.FileServer.value();
			}
			break;
		case 8:
			value = DBSetting.get(SDKConfiguration.FileServerPort.key());
			if (StringUtils.isNullOrEmpty(value)) {
				value = SDKConfiguration.FileServerPort.value();
			}
			break;
		case 9:
			value = DBSetting.get(SDKConfiguration.FileServer.key());
			if (StringUtils.isNullOrEmpty(value)) {
				value = SDKConfiguration.FileServer.value();
			}
			break;
		case 10:
			value = DBSetting.get(SDKConfiguration.FileServerPort.key());
			if (StringUtils.isNullOrEmpty(value)) {
				value = SDKConfiguration.FileServerPort.value();
			}
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * 512 and 2048 give "512 Bytes/2.00 KB".
	 */
	public static String getTextProcess(long process, long total) {
		StringBuilder builder = new StringBuilder();
		builder.append(ScheduleTextUtils.convertFileSize(process));
		builder.append("/");
		builder.append(ScheduleTextUtils.convertFileSize(total));
		return builder.toString();
	}
	
	
	/**
	 * 将制表符和换行符替换为空格
	 */
	public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Each character is replaced separately, so "\r\n" becomes two spaces; null gives the
            // empty string.
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll(" ");
        }
        return dest;
    }

	/**
	 * Keeps the first 5 and last 8 characters: "averylongfilename.pdf" becomes "avery...name.pdf".
	 * A name shorter than 8 characters makes substring throw.
	 */
	public static String subString(String fileName) {
		StringBuilder showTxt = new StringBuilder();
		showTxt.append(fileName.substring(0, 5)).append("...");
		showTxt.append(fileName.substring(fileName.length() - 8));
		return showTxt.toString();
	}


	/**
	 * 控制view的可见与不可见
	 */
	public static void setViewVisible(View v, boolean show, boolean gone) {
		// show wins over gone; with both false the view is hidden but keeps its layout space.
		if (show) {
			v.setVisibility(View.VISIBLE);
		} else if (gone) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * 设置缓存目录
	 */
	@SuppressLint("NewApi")
	public static File getExternalCacheDir(Context context) {
		if (ScheduleTextUtils.hasExternalCacheDir()) {
			// Context.getExternalCacheDir returns null when shared storage is unavailable.
			return context.getExternalCacheDir();
		}

		// Before Froyo we need to construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName()
				+ "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath()
				+ cacheDir);
	}

	/**
	 * 判断SDK版本不低于8时才可以使用ExternalCacheDir
	 */
	public static boolean hasExternalCacheDir() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * 判断SDK版本是否低于8（2.2）
	 */
	public static boolean hasHttpConnectionBug() {
		// Exact complement of hasExternalCacheDir.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
	}

	/**
	 * 判断sdk版本不低于11：honeycomb 或更高时才可支持ActionBar以及相关API
	 */
	public static boolean hasActionBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 * 获取文件后缀名
	 */
	public static String getExtensionName(String fileName) {
		// Returns the last dot and what follows, lowercased: "A.TAR.GZ" gives ".gz". Null, empty
		// or dotless names, or names ending in a dot, come back unchanged.
		if (fileName != null && fileName.length() > 0) {
			int dot = fileName.lastIndexOf('.');
			if (dot > -1 && dot < fileName.length() - 1) {
				fileName = fileName.substring(dot).toLowerCase();
			}
		}
		return fileName;
	}
	
	/**
	 * 判断SD卡是否可被移除：SDK版本不低于9，也就是2.3以上才可以运行。
	 */
	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return Environment.isExternalStorageRemovable();
		}
		// Below API 9 storage is assumed removable.
		return true;
	}
	
	/**
	 * 获取存储空间的可用容量
	 * @param path 存储的路径，可取Environment.getDataDirectory()和Environment.getExternalStorageDirectory()
	 */
	@SuppressLint("NewApi")
	public static long getUsableSpace(File path) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			return path.getUsableSpace();
		}
		final StatFs stats = new StatFs(path.getPath());
		// Both factors are cast to long before multiplying so the byte count cannot overflow int.
		return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
	}

	/**
	 * 获取虚拟机内存阀值
	 */
	public static int getMemoryClass(Context context) {
        // ActivityManager reports the per-app heap limit in megabytes.
        return ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
    }
	
	
	/**
	 * 获取文件的MD5值用于校验
	 */
	public static String getFileMD5(File file) {
		// Null is returned for a path that is not a regular file or when hashing fails; the file
		// is read in 1024-byte chunks rather than all at once.
		String md5 = null;
		if (file.isFile()) {
			int readBufferSize = 1024;
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				FileInputStream in = new FileInputStream(file);
				byte[] buffer = new byte[readBufferSize];
				int len;
				while ((len = in.read(buffer, 0, readBufferSize)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
				BigInteger bigInt = new BigInteger(1, digest.digest());
				// Signum 1 keeps the value positive. Leading zeros are padded to 32 characters.
				md5 = String.format("%032x", bigInt);
			} catch (Exception e) {
				e.printStackTrace();
				return md5;
			}
		}
		return md5;
	}
}
