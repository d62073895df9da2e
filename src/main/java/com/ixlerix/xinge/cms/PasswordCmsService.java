/*
 * Password helpers for the CMS user API. One reads the stored "pwd" value. The other sends a
 * hashed new password to the reset_passwd action, using the passport stored in UserPreferences.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.http.CmsRequest;
import com.ixlerix.xinge.common.http.JsonBuilder;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.Md5Util;
import com.ixlerix.xinge.model.cmsconfig.CmsConfigParser;

public class PasswordCmsService extends JsonApiBase {

    private static PasswordCmsService instance;

    private PasswordCmsService() {
        super();
    }

    public static PasswordCmsService getInstance() {
        if (instance == null) {
            instance = new PasswordCmsService();
        }
        return instance;
    }

    /**
     * 从SP中获取pwd
     *
     * @return String pwd
     */
    public String getPwdFromSp(Context context) {
        UserPreferences.getInstance(context);
        SharedPreferences sp = UserPreferences.getSharedPreferences();
        return sp.getString("pwd", "");
    }

    /**
     * Reads "passport" straight from preferences, so unlike getPassportJsonFromSp there is no
     * fallback to the database user token.
     */
    public String resetPwd(Context context, String new_pwd) throws NetworkException {
        UserPreferences.getInstance(context);
        SharedPreferences sp = UserPreferences.getSharedPreferences();
        // The new password leaves the device only as Md5Util.md5_3 output, written as a quoted
        // JSON string in "passwd".
        String json = "{\"passport\":" + sp.getString("passport", "") + ", \"passwd\":" + "\""
                + Md5Util.md5_3(new_pwd) + "\"" + "}";
        int path = CmsConfigParser.getInstance(context).getUser().getType();
        int action = CmsConfigParser.getInstance(context).getUser().getReset_passwd();
        final String realJson = JsonBuilder.buildJson2String(path, action, json);
        CmsRequest cmsRequest = new CmsRequest();
        cmsRequest.openHttp("", realJson, "POST");
        // Only the HTTP status is checked; the caller must read the result code in the returned
        // body to know whether the reset succeeded.
        if (cmsRequest.getResponseCode() != 200) {
            throw new NetworkException(context.getString(R.string.CMS_CMS_RESPONSE_ERR));
        } else {
            String data = cmsRequest.getResponseBody();
            return data;
        }
    }
}
