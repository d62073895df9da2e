package com.ixlerix.connect.base.util;

import android.content.Context;

import org.jivesoftware.smack.util.StringUtils;

import java.text.DateFormat;

/**
 * String helpers for JIDs, XML text and ids.
 */
public class XingeStringUtils {

    public static final DateFormat XEP_0082_UTC_FORMAT = StringUtils.XEP_0082_UTC_FORMAT;

    public static String parseBareAddress(String jid) {
        return StringUtils.parseBareAddress(jid);
    }

    /** The local part of the JID's bare address (a resource may itself hold an "@"). */
    public static String parseName(String jid) {
        return StringUtils.parseName(StringUtils.parseBareAddress(jid));
    }

    public static String parseServer(String jid) {
        return StringUtils.parseServer(StringUtils.parseBareAddress(jid));
    }

    public static String escapeForXML(String text) {
        return StringUtils.escapeForXML(text);
    }

    /**
     * Reverses escapeForXML; null stays null.
     */
    public static String unescapeFromXML(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * Escapes text put into a message element: the XML special characters, leaving any entity
     * already in the text (such as one escapeForXML wrote) as it is.
     */
    public static String escapeForMessage(String text) {
        if (text == null) {
            return null;
        }
        String escaped = text.replaceAll("&(?!(#\\d+|#x[0-9a-fA-F]+|[a-zA-Z]+);)", "&amp;");
        return escaped.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Escapes text for a JSON string value written by hand; null gives "".
     */
    public static String jsonReplaceStr(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
                .replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * Tabs and line breaks become spaces; null gives "".
     */
    public static String replaceBlank(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\t|\r|\n", " ");
    }

    public static String randomString(int length) {
        return StringUtils.randomString(length);
    }

    public static String getUUID() {
        return UUIDGenerator.getUUID();
    }

    /**
     * The user id is the number before "@"; 0 when there is none.
     */
    public static int jid2uidInt(String jid) {
        if (jid == null) {
            return 0;
        }
        try {
            return Integer.parseInt(parseName(jid));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getDeviceId(Context context) {
        return new DeviceInfoHelper(context).getUniqueIdentifier();
    }

    public static String getPinYin(String text) {
        return PinyinUtil.cn2Spell(text);
    }
}
