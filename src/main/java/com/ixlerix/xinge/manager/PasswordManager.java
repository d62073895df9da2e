/*
 * Resets the user's password on the CMS and reads a saved password value from user preferences.
 * resetPwd puts the stored passport and MD5.md5_3 of the given value into the body for the user
 * section's reset_passwd action, and it throws NetworkException on a non-200 status.
 */
package com.ixlerix.xinge.manager;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.http.HttpConnect;
import com.ixlerix.xinge.common.http.JsonUserUtil;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.MD5;
import com.ixlerix.xinge.model.cmsjsonmodel.CMSJsonParser;

public class PasswordManager extends ModelManager {

    /**
     * Single shared instance, created by getInstance on its first call.
     */
    private static PasswordManager mPasswordManager;

    private PasswordManager() {

    }

    public static PasswordManager getInstance() {

        if (mPasswordManager == null)
            mPasswordManager = new PasswordManager();

        return mPasswordManager;
    }

    /**
     * Reads the passport straight from user preferences, without the database fallback in
     * PassportManager.getPassportJsonFromSp. The reply body is returned without a result-code
     * check.
     */
    public String resetPwd(Context context, String passwordmd5) throws NetworkException {

        String passport = UserSharedPreferencesHelper
                .getSharedPreferences().getString("passport", "");

        String rawdata = "{\"passport\":" + passport + ", \"passwd\":\""
                + MD5.md5_3(passwordmd5) + "\"" + "}";

        String content = JsonUserUtil.buildJson2String(CMSJsonParser
                        .getInstance(context).getUser().getType(),
                CMSJsonParser
                        .getInstance(context).getUser().getReset_passwd(), rawdata);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        if (connect.getResponseCode() != 200)
            throw new NetworkException(
                    context.getString(R.string.CONNECT_SERVER_TIMEOUT));
        String jsonResult = connect.getResponseBody();

        return jsonResult;
    }

    /**
     * Returns the "pwd" preference, or an empty string when the key is absent.
     */
    public String getPwdFromSp() {
        return UserSharedPreferencesHelper.getSharedPreferences().getString(
                "pwd", "");
    }

}
