package com.ixlerix.xinge.common.util;

import com.ixlerix.connect.base.util.Md5Utils;

/**
 * The password digest sent to the server and kept in the preferences: the hex MD5 taken three
 * times over.
 */
public class Md5Util {

    public static String md5_3(String text) {
        return Md5Utils.md5(Md5Utils.md5(Md5Utils.md5(text)));
    }

    /** The same digest under the name the account requests use. */
    public static String md5Encode(String text) {
        return md5_3(text);
    }
}
