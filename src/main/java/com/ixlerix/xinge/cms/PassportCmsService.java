/*
 * Manages the passport token that every CMS request carries. It is read from UserPreferences, or
 * from the current user in XingeDatabase when preferences hold none, and parsed into AuthToken.
 * Server calls check or regenerate it. Saving a new passport clears user data when its uid differs
 * from the stored one. A repeating alarm fires a broadcast to UpdatePassportReceiver once a day.
 */
package com.ixlerix.xinge.cms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.http.CmsRequest;
import com.ixlerix.xinge.common.http.JsonBuilder;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.AuthToken;
import com.ixlerix.xinge.model.cmsconfig.CmsConfigParser;
import com.ixlerix.xinge.receiver.BootCompleteReceiver;
import com.ixlerix.xinge.receiver.UpdatePassportReceiver;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PassportCmsService extends JsonApiBase {

    private static PassportCmsService instance;

    private PassportCmsService() {
        super();
    }

    public static PassportCmsService getInstance() {
        if (instance == null) {
            instance = new PassportCmsService();
        }
        return instance;
    }

    /**
     * Returns true only for HTTP 200 with result code 0; any other code returns false, while a
     * non-200 status throws.
     */
    public boolean checkPassport(Context context) throws NetworkException {
        String passport = getInstance().getPassportJsonFromSp(context);
        int path = CmsConfigParser.getInstance(context).getPassport()
                .getType();
        int action = CmsConfigParser.getInstance(context).getPassport()
                .getCheck();
        String json = "{\"passport\":" + passport + "}";
        final String realJson = JsonBuilder.buildJson2String(path, action, json);
        CmsRequest cmsRequest = new CmsRequest();
        cmsRequest.openHttp("", realJson, "POST");
        if (cmsRequest.getResponseCode() != 200) {
            throw new NetworkException(context.getString(R.string.CMS_CMS_RESPONSE_ERR));
        } else {
            String data = cmsRequest.getResponseBody();
            int resCode = getResultCode(data);
            return resCode == 0;
        }
    }

    /**
     * 从SP中获取passport
     *
     * @return String passport
     */
    public String getPassportJsonFromSp(Context context) {
        // Called only for its side effect, before the static getSharedPreferences accessor; keep
        // this order.
        UserPreferences.getInstance(context);
        SharedPreferences sp = UserPreferences.getSharedPreferences();
        String passport = sp.getString("passport", "");
        // Falls back to the database user token when preferences hold no passport.
        if (passport == null || "".equals(passport)) {
            passport = XingeDatabase.User.getCurrentUserToken();
        }
        return passport;
    }

    /**
     * 从SP中获取passport对象
     *
     * @return AuthToken passport object
     */
    public AuthToken getPassportObjFromSp(Context context) {
        String passport = getPassportJsonFromSp(context);
        if (passport == null || "".equals(passport)) {
            passport = XingeDatabase.User.getCurrentUserToken();
        }
        // Never returns null: parserPassport2Object turns an empty or unparsable passport into a
        // fresh AuthToken.
        return parserPassport2Object(passport);
    }

    /**
     * Expects rawdata.result.code and rawdata.passport; returns the passport object as JSON text
     * when the code is 0, and an empty string for any other code or a parse error.
     */
    public String parserPassport(Context context, String data) {
        JSONTokener jsonParser = new JSONTokener(data);
        try {
            JSONObject localJSONObject = (JSONObject) jsonParser.nextValue();
            JSONObject rawData = localJSONObject
                    .getJSONObject("rawdata");
            JSONObject result = rawData.getJSONObject("result");
            int code = result.getInt("code");
            if (code == 0) {
                String passport = rawData.getJSONObject("passport").toString();
                return passport;
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * passport string 2 object
     */
    public AuthToken parserPassport2Object(String passport) {
        AuthToken token = null;
        if (passport == null || "".equals(passport)) {
            token = new AuthToken();
        } else {
            try {
                token = JSON.parseObject(passport, AuthToken.class);
            } catch (Exception e) {
                Logger.e(e.getMessage());
                token = new AuthToken();
            }
        }
        return token;
    }

    /**
     * 保存passport到SP中
     */
    public void savePassport2Sp(Context context, String passport, boolean upxPassport) {
        // check if passport eligible
        AuthToken oldToken = null;
        AuthToken newToken = null;
        // An empty or null passport is ignored, so a blank value never overwrites the stored one.
        if (passport == null || "".equals(passport)) {
            return;
        }
        // When upxPassport is true and a live connection exists, the connection receives the new
        // passport before it is stored.
        if (upxPassport == true
                && XingeApplication.getInstance().getXingeConnect() != null) {
            XingeApplication.getInstance().getXingeConnect()
                    .setPassport(passport);
        }
        try {
            newToken = getInstance().parserPassport2Object(passport);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        try {
            oldToken = getPassportObjFromSp(context);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        // Both tokens are normally non-null because parsing falls back to new AuthToken; a change
        // of uid means another user, so old user data is cleared before the new passport is saved.
        if (oldToken != null && newToken != null
                && oldToken.getUid() != newToken.getUid()) {
            LoginManager.getInstance().clearUserInfo(context);
        }
        SharedPreferences.Editor editor = UserPreferences.getEditor();
        editor.putString("passport", passport);
        editor.commit();
    }

    public void sendUpdatePassportBroadcastByAlarmManager(Context context) {
        // The PendingIntent is cached in BootCompleteReceiver.alarmIntent, so later calls reuse it
        // and setRepeating replaces the earlier alarm instead of adding another.
        if (BootCompleteReceiver.alarmIntent == null) {
            Intent intent = new Intent(context.getApplicationContext(), UpdatePassportReceiver.class);
            intent.setAction("com.ixlerix.updatepassport.alarm");
            BootCompleteReceiver.alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                    intent, 0);
        }
        // The first trigger is the current elapsed time, so the alarm fires immediately and then
        // repeats.
        long firstTime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day between broadcasts.
        int interval = 24 * 60 * 60 * 1000;
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, interval,
                BootCompleteReceiver.alarmIntent);
    }

    /**
     * Sends the currently stored passport, not the parameter, with the regenerate action; on
     * result code 0 it saves rawdata.passport and pushes it to the connection.
     */
    public String updatePassport(Context context, String passport)
            throws NetworkException {
        String json = "{\"passport\":" + getInstance().getPassportJsonFromSp(context) + "}";
        int path = CmsConfigParser.getInstance(context).getPassport().getType();
        int action = CmsConfigParser.getInstance(context).getPassport().getRegenarate();
        json = JsonBuilder.buildJson2String(path, action, json);
        CmsRequest cmsRequest = new CmsRequest();
        cmsRequest.openHttp("", json, "POST");
        if (cmsRequest.getResponseCode() != 200) {
            throw new NetworkException(context.getString(R.string.CMS_CMS_RESPONSE_ERR));
        } else {
            String data = cmsRequest.getResponseBody();
            int resCode = getResultCode(data);
            if (resCode == 0) {
                try {
                    ApiResult2 result2 = getJsonModel(data);
                    savePassport2Sp(context, result2.getRawData().getString("passport"), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return data;
        }
    }
}
