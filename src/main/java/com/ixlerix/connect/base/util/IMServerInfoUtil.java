/*
 * Stores login results as local settings: a passport JSON naming the user id, and a provisioning
 * JSON listing server allocations, with the app's manifest metadata copied into the SDK
 * configuration first. setPassportAndProvisionInfo drives everything and calls initMetadata as its
 * first step. Each allocation's resource_type selects which group of server keys receives its host
 * and port, and the current user, carrier and token are saved afterwards. Parse errors are logged
 * but do not stop the carrier, token and logout-flag updates that follow the try block.
 */
package com.ixlerix.connect.base.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cynovel.common.util.StringUtil;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.model.XingeJid;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbTable.DBSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 * IM server地址信息相关类
 */
public class IMServerInfoUtil {

    //meta信息加到数据库
    private static void initMetadata() {
        // Any failure, including a missing package, is printed and swallowed, so login storage
        // continues without metadata.
        try {
            PackageManager packageManager =  XingeConnectContext.getAppContext().getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(XingeConnectContext.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info != null  && info.metaData != null) {
                Set<String> keys = info.metaData.keySet();
                for (String key : keys) {
                    // Every manifest meta-data entry is pushed under its own key, whatever its
                    // value type.
                    XingeDatabase.SDKConfiguration.pushObject(key, info.metaData.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * passportInfo must be a JSON object with an integer "uid". provisionInfo may be empty, in
     * which case no server settings change but the user is still recorded.
     */
    public static void setPassportAndProvisionInfo(String passportInfo, String provisionInfo) {
        // The same carrier value forms the domain of the user's bare JID and is stored as the
        // current carrier.
        String carrier = "im.example";
        Logger.iForLogin("HW_PASSPORT UserInfoUtil passport received, provisionInfo is : " + provisionInfo);
        try {
            // Metadata is pushed before the passport is parsed, so it is stored even when the JSON
            // later proves invalid.
            initMetadata();
            JSONObject json = new JSONObject(passportInfo);
            // getInt throws JSONException if "uid" is missing or non-numeric, which skips both the
            // server settings and the current-user storage.
            XingeJid jid = new XingeJid(String.valueOf(json.getInt("uid")), carrier);
            if (!TextUtils.isEmpty(provisionInfo)) {
                JSONArray array = JSON.parseObject(provisionInfo).getJSONArray("allocations");
                // A missing "allocations" array yields null and the loop runs zero times; entries
                // without a host are skipped.
                for (int i = 0; array != null && i < array.size(); i++) {
                    com.alibaba.fastjson.JSONObject object = array.getJSONObject(i);
                    String host = object.getString("host");
                    if (StringUtil.isNullOrEmpty(host))
                        continue;
                    String port = object.getString("port");
                    String protocal = object.getString("protocal");
                    String type = object.getString("resource_type");
                    // The signup, file, CMS and VOIP branches write the host to both the main key
                    // and the BK key, so the backup starts equal to the primary. The remaining
                    // types store only host and port, and types matching no key are ignored.
                    if (XingeDatabase.SDKConfiguration.SignupServer.key().equals(type)) {
                        Logger.iForLogin("HW_SAVE_SERVER host = " + host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.SignupServer.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.SignupServerBK.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.SignupServerPort.key(), port);
                    } else if (XingeDatabase.SDKConfiguration.FileServer.key().equals(type)) {
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.FileServer.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.FileServerBK.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.FileServerPort.key(), port);
                    } else if (XingeDatabase.SDKConfiguration.CMSServer.key().equals(type)) {
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.CMSServer.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.CMSServerBK.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.CMSServerPort.key(), port);
                    } else if (XingeDatabase.SDKConfiguration.VOIPServer.key().equals(type)) {
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.VOIPServer.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.VOIPServerBK.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.VOIPServerPort.key(), port);

                        JSONArray attrs = object.getJSONArray("attributes");
                        String stunPort = "";
                        // Attributes are scanned from the end, so if stunPort appears twice the
                        // last one wins; if none is found, an empty string is stored.
                        for (int j = attrs.size() - 1; j >= 0; j--) {
                            com.alibaba.fastjson.JSONObject joAttr = attrs.getJSONObject(j);
                            if (joAttr.get("name").equals("stunPort")) {
                                stunPort = (String) joAttr.get("value");
                                break;
                            }
                        }
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.VOIPStunPort.key(), stunPort);
                    } else if (XingeDatabase.SDKConfiguration.AFFAIRServer.key().equals(type)) {
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.AFFAIRServer.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.AFFAIRServerPort.key(), port);
                    } else if (XingeDatabase.SDKConfiguration.OFFLINEFILEServer.key().equals(type)) {
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.OFFLINEFILEServer.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.OFFLINEFILEServerPort.key(), port);
                    } else if (XingeDatabase.SDKConfiguration.TOPICServer.key().equals(type)) {
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.TOPICServer.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.TOPICServerPort.key(), port);
                    }
                }
            }
            String currentUser = jid.toBareJid();
            // Only reached when parsing succeeded, so a bad passport leaves the previous current
            // user in place.
            DBSetting.set("com.ixlerix.user.current.user", currentUser);
        } catch (JSONException | com.alibaba.fastjson.JSONException ex) {
            ex.printStackTrace();
            Logger.eForException("setPassportAndProvisionInfo error.", ex);
        }
        // This runs after the try block, so the carrier is stored even when parsing failed.
        DBSetting.set("com.ixlerix.user.current.carrier", carrier);

        // The raw passport string is saved as the token, and the logout flag is cleared.
        XingeDatabase.User.setCurrentUserToken(passportInfo);
        XingeConnectImpl.getInstance().getConfiguration().setLogout(false);
    }

}
