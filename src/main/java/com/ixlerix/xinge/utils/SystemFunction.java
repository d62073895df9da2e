package com.ixlerix.xinge.utils;

import android.content.Context;

import com.ixlerix.xinge.common.util.CommonUtils;

/**
 * The system helpers of CommonUtils (refreshGallery, inviteFriendsBySMS, isMINUSystem, getPath,
 * clearNotification) under the name some screens use.
 */
public class SystemFunction extends CommonUtils {

    public static int getStatusBarHeiht(Context context) {
        return getStatusBarHeight(context);
    }
}
