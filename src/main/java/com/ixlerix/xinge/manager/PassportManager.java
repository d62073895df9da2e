/*
 * Keeps the login passport, an AuthToken in JSON form, and calls the CMS passport actions. The
 * passport JSON is stored under the "passport" key of the user preferences, and the current user's
 * token from XingeDatabase is used when that key is empty; request bodies here and in
 * OrganizationManger embed it unquoted. updatePassport asks the server for a new passport and
 * saves it through savePassport2Sp, which also pushes it to the app's connection object and clears
 * user info when the uid changes. checkPassport only asks the server whether the stored passport
 * is accepted, and sendUpdatePassportBroadcastByAlarmManager schedules a daily broadcast to
 * UpdatePassportReceiver.
 */
package com.ixlerix.xinge.manager;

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
import com.ixlerix.xinge.common.http.HttpConnect;
import com.ixlerix.xinge.common.http.JsonUserUtil;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.AuthToken;
import com.ixlerix.xinge.model.cmsjsonmodel.CMSJsonParser;
import com.ixlerix.xinge.receiver.BootCompleteReceiver;
import com.ixlerix.xinge.receiver.UpdatePassportReceiver;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PassportManager extends ModelManager {

    /**
     * Single shared instance, created by getInstance on its first call.
     */
    private static PassportManager mManager;

    private PassportManager() {

    }

    public static PassportManager getInstance() {

        if (mManager == null)
            mManager = new PassportManager();

        return mManager;
    }

    /**
     * Turns passport JSON into an AuthToken with fastjson. Null or empty input, and input that
     * fails to parse, each give a new empty AuthToken instead of an exception.
     */
    public AuthToken parserPassport2Object(String passportJson) {

        AuthToken pt = null;

        if (passportJson == null || "".equals(passportJson))
            return new AuthToken();
        else {
            try {

                pt = JSON.parseObject(passportJson, AuthToken.class);

            } catch (Exception e) {
                Logger.e(e.getMessage());
                pt = new AuthToken();

            }
            return pt;
        }
    }

    /**
     * Requests a new passport with the regenarate action, building the body from the stored
     * passport. On result code 0, the passport inside rawdata is saved and also set on the
     * connection, and failures while reading or saving it are only printed. The raw reply is
     * returned whenever the status is 200.
     */
    public String updatePassport(Context context, String passport) throws NetworkException {

        String rawdata = "{\"passport\":" + getInstance().getPassportJsonFromSp() + "}";

        String content = JsonUserUtil.buildJson2String(CMSJsonParser
                        .getInstance(context).getPassport().getType(),
                CMSJsonParser.getInstance(context).getPassport().getRegenarate(), rawdata);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        if (connect.getResponseCode() != 200)
            throw new NetworkException(
                    context.getString(R.string.CONNECT_SERVER_TIMEOUT));

        String jsonResult = connect.getResponseBody();
        if (getResultCode(jsonResult) == 0) {

            try {
                ApiResult2 jm = getJsonModel(jsonResult);
                String passportJson = jm.getRawData().getString("passport");

                savePassport2Sp(context, passportJson, true);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return jsonResult;

    }

    /**
     * Returns true only when the server answers 200 with result code 0 for the check action. Any
     * other code gives false, and a non-200 status throws.
     */
    public boolean checkPassport(Context context) throws NetworkException {

        String rawdata = "{\"passport\":" + getInstance().getPassportJsonFromSp() + "}";

        String content = JsonUserUtil.buildJson2String(CMSJsonParser
                        .getInstance(context).getPassport().getType(),
                CMSJsonParser.getInstance(context).getPassport().getCheck(), rawdata);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        if (connect.getResponseCode() != 200)
            throw new NetworkException(
                    context.getString(R.string.CONNECT_SERVER_TIMEOUT));
        String jsonResult = connect.getResponseBody();

        if (getResultCode(jsonResult) == 0) {

            return true;

        } else {

            return false;

        }

    }

    /**
     * Extracts the passport object from a reply shaped like
     * {"rawdata":{"result":{"code":0},"passport":{...}}} and returns it as JSON text. A nonzero
     * code, a missing key or a parse failure gives an empty string.
     */
    public String parserPassport(Context context, String jsonResult) {

        String passportJson = "";
        try {

            JSONTokener jsonParser = new JSONTokener(jsonResult);
            JSONObject passport = (JSONObject) jsonParser.nextValue();
            JSONObject rawdata = passport.getJSONObject("rawdata");
            int resultCode = rawdata.getJSONObject("result").getInt("code");

            if (resultCode == 0) {
                JSONObject jo = rawdata.getJSONObject("passport");
                passportJson = jo.toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            passportJson = "";
        }

        return passportJson;
    }

    /**
     * Stores a new passport and ignores null or empty input. With needSave2Connect, the connection
     * object, when present, receives the new passport first. If the stored passport and the new
     * one parse to different uids, UserManager clears the cached user info before the new passport
     * replaces the old one, so no user info from the previous account remains.
     */
    public void savePassport2Sp(Context context, String passportJson,
                                boolean needSave2Connect) {

        if (passportJson != null && !"".equals(passportJson)) {

            if (needSave2Connect) {
                if ((XingeApplication.getInstance().getXingeConnect()) != null)
                    XingeApplication.getInstance().getXingeConnect()
                            .setPassport(passportJson);

            }
            AuthToken passport = null;

            try {
                passport = parserPassport2Object(passportJson);
            } catch (Exception e) {
                Logger.e(e.toString());
            }

            AuthToken oldPassport = null;

            try {
                oldPassport = getPassportObjFromSp();
            } catch (Exception e) {
                Logger.e(e.toString());

            }

            // The old passport must be read before the commit below; otherwise the uid comparison
            // would compare the new passport with itself.
            if (oldPassport != null && passport != null) {

                if (oldPassport.getUid() != passport.getUid()) {

                    UserManager.getInstance().clearUserInfo(context);

                }

            }

            SharedPreferences.Editor editor = UserSharedPreferencesHelper.getEditor();
            editor.putString("passport", passportJson);
            // commit writes synchronously and returns only after the preferences have been
            // written.
            editor.commit();

        }
    }

    /**
     * Reads the passport JSON from user preferences and falls back to the current user's token in
     * XingeDatabase when the key is missing or empty.
     */
    public String getPassportJsonFromSp() {
        String passport = UserSharedPreferencesHelper.getSharedPreferences()
                .getString("passport", "");
        if (passport == null || "".equals(passport)) {
            passport = XingeDatabase.User.getCurrentUserToken();
        }
        return passport;
    }

    public AuthToken getPassportObjFromSp() {

        String passport = getPassportJsonFromSp();

        if (passport == null || "".equals(passport)) {
            passport = XingeDatabase.User.getCurrentUserToken();
        }
        return parserPassport2Object(passport);
    }

    /**
     * Schedules UpdatePassportReceiver with a repeating wakeup alarm on elapsed real time, every
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which is 24 hours. The PendingIntent is built once and
     * kept in BootCompleteReceiver.alarmIntent, so repeated calls replace the same alarm instead
     * of adding more.
     */
    public void sendUpdatePassportBroadcastByAlarmManager(Context context) {

        Logger.iForOrganization("passport : schedule update alarm");
        if (BootCompleteReceiver.alarmIntent == null) {
            Intent intent = new Intent(context.getApplicationContext(),
                    UpdatePassportReceiver.class);
            intent.setAction("com.ixlerix.updatepassport.alarm");
            BootCompleteReceiver.alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                    0, intent, 0);
        }

        // The start time is the current elapsed time, so the first broadcast is due immediately.
        long firstime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
                1000 * 60 * 60 * 24, BootCompleteReceiver.alarmIntent);

    }

}
