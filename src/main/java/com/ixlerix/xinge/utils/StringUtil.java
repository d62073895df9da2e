package com.ixlerix.xinge.utils;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.common.util.CommonUtils;

/**
 * The text helpers of CommonUtils (getAlpha, getXMLChar, getLength) under the name some screens
 * use, with isEmpty.
 */
public class StringUtil extends CommonUtils {

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return StringUtils.isNullOrEmpty(text);
    }
}
