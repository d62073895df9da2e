/*
 * Static helpers for the schedule and topic screens: Android version and storage checks, file-name
 * and size formatting, server address lookup, thumbnail URL building, MD5 hashing, topic change
 * messages and clickable @mention spans. Server lookup reads saved settings first and falls back
 * to built-in or manifest defaults. No instance state is kept; current-user checks read the static
 * GlobalParamers.userId. getContentAlterMsg parses comma-separated "uid:name" entries through
 * getUid and subContentString. Both addClickablePart overloads mark their matches through
 * setOnClickListener, which forwards clicks to an OnAlterClickListener.
 */
package com.ixlerix.xinge.schedule.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.GlobalParamers;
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
 * 工具类
 */
public class Utils {
    @SuppressLint("NewApi")
    public static boolean isExternalStorageRemovable() {
        // API level 9 added Environment.isExternalStorageRemovable. On older levels the storage is
        // taken as removable, so callers get true.
        if (Build.VERSION.SDK_INT >= 9) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    @SuppressLint("NewApi")
    public static File getExternalCacheDir(Context context) {
        if (hasExternalCacheDir()) {
            return context.getExternalCacheDir();
        }

        // Without the platform call, the same app-specific cache path is built by hand under the
        // external storage root. The directory is not created here.
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    @SuppressLint("NewApi")
    public static long getUsableSpace(File path) {
        // File.getUsableSpace exists from API level 9; older levels compute the figure from
        // StatFs.
        if (Build.VERSION.SDK_INT >= 9) {
            return path.getUsableSpace();
        }
        final StatFs stats = new StatFs(path.getPath());
        // Both factors are cast to long before multiplying so large volumes don't overflow int.
        // For example, 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, which is
        // beyond Integer.MAX_VALUE.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }

    public static int getMemoryClass(Context context) {
        // Returns the per-app heap limit in megabytes as reported by ActivityManager.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }
    
    /**
     * Check if OS version has a http URLConnection bug.
     */
    public static boolean hasHttpConnectionBug() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
    }

    public static boolean hasExternalCacheDir() {
        // getExternalCacheDir uses this to choose between the platform call and the hand-built
        // path.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
    
    public static boolean hasActionBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static final int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * 获取文件的扩展名
     */
    public static String getExtensionName(String filename) {
        // Returns the text from the last dot, lower-cased: "Photo.JPG" gives ".jpg". A null or
        // empty name, a name without a dot, or one ending in a dot such as "name." is returned
        // unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot).toLowerCase();
            }
        }
        return filename;
    }

    /**
     * 文件重命名
     */
    public static String rename(String filename, String add) {
        // Inserts add just before the last dot: rename("a.txt", "(1)") gives "a(1).txt". Without a
        // usable extension (no dot, or a trailing dot) the name comes back unchanged, and
        // renameFile checks for that.
        StringBuffer sb = new StringBuffer();
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                sb.append(filename.substring(0, dot));
                sb.append(add);
                sb.append(filename.substring(dot));
                filename = sb.toString();
            }
        }
        return filename;
    }

    /**
     * 转换为可读的数据单位
     */
    public static String convertFileSize(long filesize) {
        String strUnit = "Bytes";
        int intDivisor = 1;
        // Picks the largest unit that fits, MB then KB, with 1024-based divisors. Below 1024 bytes
        // the raw count is printed with "Bytes".
        if (filesize >= 1024 * 1024)
        {
            strUnit = "MB";
            intDivisor = 1024 * 1024;
        }
        else if (filesize >= 1024)
        {
            strUnit = "KB";
            intDivisor = 1024;
        }
        String s = "";
        if (intDivisor == 1) {
            s = filesize + " " + strUnit;
        }
        else {
            // The two-digit fraction is the remainder scaled to hundredths and truncated. 1536
            // bytes gives 100*512/1024 = 50, so "1.50 KB". 1025 bytes gives 0, printed as "1.00
            // KB".
            String strAfterComma = String.format("%02d", 100 * (filesize % intDivisor) / intDivisor);
            if (strAfterComma == "") {
                strAfterComma = ".0";
            }
            s = (filesize / intDivisor + "." + strAfterComma + " " + strUnit);
        }
        return s;
    }

    public static String getTextProcess(long trans, long size) {
        // Formats both values with convertFileSize; trans 1536 and size 2097152 give "1.50 KB/2.00
        // MB".
        String transStr = convertFileSize(trans);
        String sizeStr = convertFileSize(size);
        return transStr + "/" + sizeStr;
    }

    /**
     * 截取文件名
     */
    public static String subString(String fileName) {
        StringBuilder builder = new StringBuilder();
        // Keeps the first 5 and last 8 characters around "...", so "abcdefghijklmnop" becomes
        // "abcde...ijklmnop". fileName needs at least 8 characters or substring throws. Between 8
        // and 12 characters the two parts overlap.
        builder.append(fileName.substring(0, 5)).append("...");
        builder.append(fileName.substring(fileName.length() - 8));
        return builder.toString();
    }

    /**
     * Selectors for getServerAndPort. Odd values pick a host and each following even value picks
     * its port.
     */
    public static final int TYPE_SERVER = 1;
    public static final int TYPE_SERVER_PORT = 2;
    public static final int TYPE_FILE_SERVER = 3;
    public static final int TYPE_FILE_SERVER_PORT = 4;
    public static final int TYPE_TOPIC_SERVER = 5;
    public static final int TYPE_TOPIC_PORT = 6;
    public static final int TYPE_IMAGE_SERVER = 7;
    public static final int TYPE_IMAGE_PORT = 8;
    public static final int TYPE_EMOTION_SERVER = 9;
    public static final int TYPE_EMOTION_SERVER_PORT = 10;

    /**
     * 获取略缩图地址
     */
    public static String getThumbUrl(String fileId, int uid, String token, String url) {
        StringBuffer buffer = new StringBuffer();
        try {
            // An empty url, or one that already contains "transId", is replaced by a
            // getThumbnail.do request on the file server. The request carries the file id, uid and
            // token as query parameters.
            if (Common.isNullOrEmpty(url) || url.contains("transId")) {
                buffer.append("http://").append(getServerAndPort(TYPE_FILE_SERVER)).append(":")
                        .append(getServerAndPort(TYPE_FILE_SERVER_PORT)).append("/getThumbnail.do?");
                buffer.append("transId").append("=").append(fileId);
                buffer.append("&").append("uid").append("=").append(uid).append("&");
                buffer.append("token").append("=").append(token);
            }
            else {
                if (!Common.isNullOrEmpty(url)) {
                    // Otherwise "_thumb" goes before the extension, and a dot only counts when it
                    // comes after the last slash. So "dir/img.png" becomes "dir/img_thumb.png",
                    // while "dir.v2/img" becomes "dir.v2/img_thumb".
                    int dot = url.lastIndexOf(".");
                    String filetype = dot > url.lastIndexOf("/") ? url.substring(dot, url.length()) : "";
                    buffer.append(url.substring(0, url.length() - filetype.length())).append("_thumb").append(filetype);
                }
            }
        }
        catch (Exception e) {
        }
        String thumbUrl = buffer.toString();
        // 日志中不输出token
        Logger.iForSchedule("z_r image url=" + (Common.isNullOrEmpty(token) ? thumbUrl : thumbUrl.replace(token, "***")));
        return thumbUrl;
    }

    /**
     * 获取服务器相关地址
     */
    public static String getServerAndPort(int type) {
        // Each case prefers the value saved in DBSetting under the configuration key and falls
        // back when that is null or empty. An unknown type returns the empty string.
        String server = "";
        switch (type) {
            case TYPE_SERVER:
                server = DBSetting.get(XingeDatabase.SDKConfiguration.AFFAIRServer.key());
                if (Common.isNullOrEmpty(server)) {
                    server = XingeDatabase.SDKConfiguration.AFFAIRServer.value();
                }
                break;
            case TYPE_SERVER_PORT:
                server = DBSetting.get(XingeDatabase.SDKConfiguration.AFFAIRServerPort.key());
                if (Common.isNullOrEmpty(server)) {
                    server = XingeDatabase.SDKConfiguration.AFFAIRServerPort.value();
                }
                break;
            case TYPE_FILE_SERVER: // 文件服务器
                server = DBSetting.get(XingeDatabase.SDKConfiguration.OFFLINEFILEServer.key());
                if (Common.isNullOrEmpty(server)) {
                    server = XingeDatabase.SDKConfiguration.OFFLINEFILEServer.value();
                }
                break;
            case TYPE_FILE_SERVER_PORT: // 文件服务器端口
                server = DBSetting.get(XingeDatabase.SDKConfiguration.OFFLINEFILEServerPort.key());
                if (Common.isNullOrEmpty(server)) {
                    server = XingeDatabase.SDKConfiguration.OFFLINEFILEServerPort.value();
                }
                break;
            case TYPE_TOPIC_SERVER:
                server = DBSetting.get(XingeDatabase.SDKConfiguration.TOPICServer.key());
                if (Common.isNullOrEmpty(server)) {
                    // Topic host and port have no built-in default here. They are read from the
                    // application's manifest meta-data instead, which can also give an empty
                    // string.
                    server = getIpAndPortFromMeta("com.ixlerix.resource.topic");
                }
                break;
            case TYPE_TOPIC_PORT:
                server = DBSetting.get(XingeDatabase.SDKConfiguration.TOPICServerPort.key());
                if (Common.isNullOrEmpty(server)) {
                    server = getIpAndPortFromMeta("com.ixlerix.resource.topic.port");
                }
                break;
            case TYPE_IMAGE_SERVER:
                server = DBSetting.get(XingeDatabase.SDKConfiguration.FileServer.key());
                if (Common.isNullOrEmpty(server)) {
                    server = XingeDatabase.SDKConfiguration.FileServer.value();
                }
                break;
            case TYPE_IMAGE_PORT:
                server = DBSetting.get(XingeDatabase.SDKConfiguration.FileServerPort.key());
                if (Common.isNullOrEmpty(server)) {
                    server = XingeDatabase.SDKConfiguration.FileServerPort.value();
                }
                break;
            case TYPE_EMOTION_SERVER:
                // Emotion host and port read the same FileServer keys as the image server, so the
                // two types resolve to the same address.
                server = DBSetting.get(XingeDatabase.SDKConfiguration.FileServer.key());
                if (Common.isNullOrEmpty(server)) {
                    server = XingeDatabase.SDKConfiguration.FileServer.value();
                }
                break;
            case TYPE_EMOTION_SERVER_PORT:
                server = DBSetting.get(XingeDatabase.SDKConfiguration.FileServerPort.key());
                if (Common.isNullOrEmpty(server)) {
                    server = XingeDatabase.SDKConfiguration.FileServerPort.value();
                }
                break;
            default:
                break;
        }
        return server;
    }

    /**
     * 从meta中获取域名和端口号
     */
    private static String getIpAndPortFromMeta(String key) {
        try {
            // Uses the running XingeService as the Context. The result is the empty string if the
            // service is missing, the manifest has no meta-data bundle, or the key is absent.
            if (null != XingeService.getInstance()) {
                ApplicationInfo appInfo =
                        XingeService.getInstance().getPackageManager()
                                .getApplicationInfo(XingeService.getInstance().getPackageName(), PackageManager.GET_META_DATA);

                if (null != appInfo && null != appInfo.metaData) {
                    Object value = appInfo.metaData.get(key);
                    if (null == value) {
                        return "";
                    }
                    Logger.iForSchedule("z--------------------------R value=" + value.toString());
                    // Any meta-data value is turned into text with toString, so an integer port
                    // stored in the manifest comes back as its decimal digits.
                    return value.toString();
                }
            }
            return "";
        }
        catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is logged and treated like a missing value.
            Logger.e("Failed to read meta-data", e);
            return "";
        }
    }

    /**
     * 将制表符和换行符替换为空格
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Each tab, carriage return or line feed is replaced on its own, so "a\r\nb" becomes
            // "a  b" with two spaces. Null input gives the empty string.
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll(" ");
        }
        return dest;
    }

    /**
     * 重命名文件
     */
    public static String renameFile(String path, String fileName) {
        // Each numbered variant is built from the original name, not from the previous attempt. If
        // "a.txt" and "a(1).txt" exist, the result is "a(2).txt". Only existence is checked; no
        // file is created.
        int append = 0;
        String newName = fileName;
        File fileNew = new File(path, fileName);
        while (null != fileNew && fileNew.exists()) {
            newName = rename(fileName, "(" + ++append + ")");
            // When rename cannot insert the counter before an extension, it is appended at the end
            // instead, so "readme" becomes "readme(1)".
            if (newName.equals(fileName)) {
                newName = fileName + "(" + append + ")";
            }
            fileNew = new File(path, newName);
        }
        return newName;
    }

    /**
     * @param view
     *            视图
     * @param isShow
     *            是否显示
     * @param isGone
     *            不显示的情况是否隐藏(GONE)
     */
    public static void setViewVisible(View view, boolean isShow, boolean isGone) {
        // isGone only matters when isShow is false: GONE frees the layout space and INVISIBLE
        // keeps it.
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        }
        else {
            if (isGone) {
                view.setVisibility(View.GONE);
            }
            else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取文件的MD5值
     */
    public static String getFileMD5(File file) {
        // Returns null for a directory or missing path, and also for any read or digest error.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads the file in 1024-byte chunks so a large file is never held in memory whole.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // BigInteger drops leading zero bytes, so %032x pads the hex back to the full 32
        // characters of a 128-bit MD5.
        return String.format("%032x", bigInt);
    }

    /**
     * 指定行号，减offset的省略位置
     * 
     * @param tv 文本控件
     * @param ellilsisLines 指定在n行处，省略
     * @param offset 减Offset的地方
     * @return 处理后的字符串
     */
    public static String getEllilsisText(TextView tv, int ellilsisLines, int offset) {
        String text = tv.getText().toString();
        try {
            // getLineEnd(ellilsisLines - 1) is the character index just past that line, with lines
            // counted from 1 by the caller. offset characters are cut from there and "..." is
            // added, so a line end of 40 with offset 3 keeps 37 characters. A null layout or an
            // out-of-range index ends in the catch, and the full text is returned.
            int size = tv.getLayout().getLineEnd(ellilsisLines - 1);
            StringBuilder builder = new StringBuilder();
            Logger.iForSchedule("ellilsisLines=" + ellilsisLines + "text=" + text.subSequence(0, size - offset).toString());
            builder.append(text.subSequence(0, size - offset)).append("...");
            text = builder.toString();
        }
        catch (Exception e) {
            // do nothing
        }
        return text;
    }

    /**
     * Change types accepted by getContentAlterMsg.
     */
    public static final int MSG_TYPE_REPLY = 0;
    public static final int MSG_TYPE_QUIT = -1;
    public static final int MSG_TYPE_ADD_MEMBER = 1;
    public static final int MSG_TYPE_DEL_MEMBER = 2;
    public static final int MSG_TYPE_MODIFY_CONTENT = 3;
    public static final int MSG_TYPE_MODIFY_TITLE = 4;

    /**
     * 获取修改帖子的信息
     * 
     * @param userName 用户名称
     */
    public static String getContentAlterMsg(Context context, int type, String userName, String content, int optionUid) {
        StringBuilder builder = new StringBuilder();
        // For the member and content types, content is a comma-separated list of "uid:name"
        // entries. getUid and subContentString split each entry at its first colon.
        switch (type) {
            case MSG_TYPE_REPLY:// 回复
                builder.append(content);
                break;
            case MSG_TYPE_QUIT:// 退出
                if (isCurrentUserOption(optionUid)) {
                    builder.append(" ").append(context.getString(R.string.a_topic_quit));
                }
                else {
                    builder.append(context.getString(R.string.a_topic_you)).append(" ").append(userName);
                    builder.append(" ").append(context.getString(R.string.a_topic_alter_del));
                }
                break;
            case MSG_TYPE_ADD_MEMBER:// 添加共同者
                String option = "";
                if (isCurrentUserOption(optionUid)) {// 当前用户操作
                    option = context.getString(R.string.you);
                }
                else {// 其他用户操作
                    option = userName;
                }
                builder.append(option).append(" ").append(context.getString(R.string.a_topic_alter_invite)).append(" ");
                // Records where the member list starts. When the current user is one of several
                // invitees, the a_topic_alter_and text is inserted here, before the other names
                // rather than after them.
                int offset = builder.length();
                String[] msgs = content.split(",");

                int length = msgs.length;
                for (int i = 0; i < length; i++) {
                    String temp = msgs[i];
                    int uid = getUid(temp);
                    if (isCurrentUserOption(uid)) {
                        if (length > 1) {
                            builder.insert(offset, context.getString(R.string.a_topic_alter_and));
                        }
                        else {
                            builder.append(context.getString(R.string.you));
                        }
                    }
                    else {
                        // Each other invitee gets its name plus "、", and the last separator is
                        // removed after the loop. With actor "Zhao" and content "7:Li,9:Wang",
                        // neither being the current user, the result is "Zhao", the invite text,
                        // "Li、Wang", then the a_topic_alter_jion text.
                        builder.append(subContentString(temp)).append("、");
                    }
                }
                if (builder.lastIndexOf("、") > 0) {
                    builder.deleteCharAt(builder.lastIndexOf("、"));
                }
                builder.append(" ").append(context.getString(R.string.a_topic_alter_jion));
                break;
            case MSG_TYPE_DEL_MEMBER:// 删除共同者
                String[] delMsgs = content.split(",");
                int dellength = delMsgs.length;
                // When the current user removed people, the message starts with
                // a_topic_you_option. Each removed name follows with "、", and the last one is
                // replaced by a_topic_alter_del.
                if (isCurrentUserOption(optionUid)) {// 自身操作
                    builder.append(context.getString(R.string.a_topic_you_option));
                }
                for (int i = 0; i < dellength; i++) {
                    String temp = delMsgs[i];
                    int uid = getUid(temp);
                    if (isCurrentUserOption(optionUid)) {
                        if (isCurrentUserOption(uid)) {// 删除自己
                            // If the current user removed themselves, everything built so far is
                            // dropped and replaced by the quit text. Entries after this one are
                            // still appended to the new builder.
                            builder = new StringBuilder();
                            builder.append(" ").append(context.getString(R.string.a_topic_quit));
                        }
                        else {// 删除其他人
                            builder.append(" ").append(subContentString(temp)).append("、");
                        }
                    }
                    else {
                        // When someone else acted, only the current user's entry produces text and
                        // other removed members are left out, so the result can be empty.
                        if (isCurrentUserOption(uid)) {
                            builder.append(context.getString(R.string.a_topic_you)).append(" ").append(userName);
                            builder.append(" ").append(context.getString(R.string.a_topic_alter_del));
                        }
                    }
                }
                if (isCurrentUserOption(optionUid) && builder.lastIndexOf("、") > 0) {
                    builder.deleteCharAt(builder.lastIndexOf("、"));
                    builder.append(context.getString(R.string.a_topic_alter_del));
                }
                break;
            case MSG_TYPE_MODIFY_CONTENT:// 修改帖子内容
                String optionName = "";
                if (isCurrentUserOption(optionUid)) {
                    optionName = context.getString(R.string.you);
                }
                else {
                    // Another user's name is taken from the first comma-separated field, after its
                    // colon.
                    optionName = content.split(",")[0];
                    optionName = subContentString(optionName);
                }
                builder.append(optionName).append(" ").append(context.getString(R.string.a_topic_alter_content));
                break;
            case MSG_TYPE_MODIFY_TITLE:// 修改帖子标题
                // content must contain a comma. The actor part ends before the first comma and the
                // title part starts at it; without a comma substring throws.
                int index = content.indexOf(",");
                String optionTitle = "";
                if (isCurrentUserOption(optionUid)) {
                    optionTitle = context.getString(R.string.you);
                }
                else {
                    optionTitle = content.substring(0, index);
                }
                String title = content.substring(index, content.length());
                builder.append(subContentString(optionTitle)).append(" ").append(context.getString(R.string.a_topic_alter_title));
                builder.append("\"").append(subContentString(title)).append("\"");
                break;
            default:
                builder.append(content);
                break;
        }
        return builder.toString();
    }
    
    /**
     * 是否是当前用户的操作
     */
    private static boolean isCurrentUserOption(int optionUid) {
        // Compares against the static GlobalParamers.userId, so results depend on that being set
        // before messages are built.
        return optionUid == GlobalParamers.userId;
    }

    /**
     * 获取用户的UID
     */
    private static int getUid(String content) {
        // An entry without a colon, or with the colon first, counts as the current user. A
        // non-numeric prefix makes Integer.parseInt throw NumberFormatException.
        int uid = 0;
        int endIndex = content.indexOf(":");
        if (endIndex > 0) {
            String temp = content.substring(0, content.indexOf(":"));
            uid = Integer.parseInt(temp);
        }
        else {
            uid = GlobalParamers.userId;
        }
        return uid;
    }

    /**
     * 截取内容
     */
    private static String subContentString(String content) {
        // Returns the text after the first colon. With no colon indexOf gives -1, so the whole
        // string is returned.
        return content.substring(content.indexOf(":") + 1, content.length());
    }

    /**
     * 设置可点击区域
     * 
     * @param names
     * @param content
     * @param context
     * @param listener
     */
    public static SpannableStringBuilder addClickablePart(final HashMap<Integer, String> names, CharSequence content,
            final Context context, final OnAlterClickListener listener) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        String temp = ssb.toString();
        // *, $, % and ^ are swapped for "_" in both the text and each pattern. Each swap replaces
        // one character with one, so match offsets in the altered copy stay valid for ssb.
        temp = convertRxgStr(temp);

        if (null != names) {
            for (Map.Entry<Integer, String> entry : names.entrySet()) {
                StringBuilder patten = new StringBuilder();
                // A mention is "@", the name and a tab, and the span covers all three.
                // Pattern.quote makes the rest of the name match literally.
                patten.append("@").append(entry.getValue()).append("\t");
                String input = patten.toString();
                input = convertRxgStr(input);
                final Pattern p = Pattern.compile(Pattern.quote(input));
                final Matcher m = p.matcher(temp);

                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    setOnClickListener(ssb, start, end, entry.getKey(), entry.getValue(), listener);
                }
            }
        }
        return ssb;
    }

    /**
     * 将正则特殊字符替换掉
     */
    private static String convertRxgStr(String temp) {
        String tmp = "_";
        temp = temp.replaceAll("\\*", tmp).replaceAll("\\$", tmp).replaceAll("%", tmp).replaceAll("\\^", tmp);
        return temp;
    }

    /**
     * 设置可点击区域
     * 
     * @param alts
     * @param content
     * @param listener
     */
    public static SpannableStringBuilder addClickablePart(ArrayList<TopicUser> alts, CharSequence content,
            final OnAlterClickListener listener) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        for (TopicUser member : alts) {
            int index = -1;
            StringBuilder patten = new StringBuilder();
            int end = 0;
            patten.append("@").append(member.getUsername());

            StringBuilder patten2 = new StringBuilder();
            patten2.append(member.getUsername()).append(":");
            Logger.iForSchedule("patten=" + patten.toString());
            if (ssb.toString().contains(patten.toString())) {
                while (true) {
                    // Searching from index + 1 finds every occurrence, overlapping ones included.
                    // Each one gets its own span for the member's uid and name.
                    index = ssb.toString().indexOf(patten.toString(), index + 1);
                    if (index < 0) {
                        break;
                    }
                    end = index + patten.toString().length();
                    setOnClickListener(ssb, index, end, member.getuId(), member.getUsername(), listener);
                }
                Logger.iForSchedule("ALT set span end!!!!");
            }
            // 高亮时为冒号前的名字设置点击区域
            if (member.isHighlight()) {
                // end always ends up as the index of the first colon in the text, because the
                // computed length is replaced whenever it differs. The span always starts at index
                // 2.
                end = patten2.toString().length() + 1;
                int tempIndex = ssb.toString().indexOf(":");
                if (end != tempIndex) {
                    end = tempIndex;
                }
                setOnClickListener(ssb, 2, end, member.getuId(), member.getUsername(), listener);
            }
        }
        return ssb;
    }

    /**
     * 设置点击的地方
     * 
     * @param ssb
     * @param start
     * @param end
     * @param uid
     * @param name
     * @param listener
     */
    private static void setOnClickListener(SpannableStringBuilder ssb, int start, int end, final Integer uid,
            final String name, final OnAlterClickListener listener) {
        // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted later at either edge is not added to the
        // clickable range.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A non-null view tag swallows exactly one click: the tag is cleared and the
                // listener is not called.
                if (null != widget.getTag()) {
                    widget.setTag(null);
                    Logger.iForSchedule("VH common onAlterClick return ");
                    return;
                }

                if (null != listener) {
                    Logger.iForSchedule("VH common onAlterClick = ");
                    listener.onAlterClick(uid, name);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Linked names are drawn blue and without the default underline.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
