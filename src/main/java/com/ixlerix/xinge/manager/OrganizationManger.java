/*
 * Sends organization requests to the CMS server and turns some of the replies into model objects
 * or local updates. Each request method builds a raw JSON body as text, with the stored passport
 * JSON first. It wraps that body with JsonUserUtil.buildJson2String, using a type and action name
 * from the org, user or sys section of CMSJsonParser, and posts it through a new HttpConnect. A
 * reply whose HTTP status is not 200 raises NetworkException with the server-timeout message, and
 * some methods also reject a 200 body whose result code is not 0, either through parseResult or
 * the same check written inline. The two updateOrgStruct methods run on a background executor and
 * hand the fetched structures to GroupManager.
 */
package com.ixlerix.xinge.manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.http.HttpConnect;
import com.ixlerix.xinge.common.http.JsonUserUtil;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.cmsjsonmodel.CMSJsonParser;
import com.ixlerix.xinge.organization.activity.OrganizationListActivity;

public class OrganizationManger extends ModelManager {

    /**
     * Single shared instance, created by getInstance on its first call.
     */
    private static OrganizationManger mManager;

    private OrganizationManger() {

    }

    /**
     * Returns the one instance, creating it on the first call; later calls return the same object.
     */
    public static OrganizationManger getInstance() {
        if (mManager == null)
            mManager = new OrganizationManger();

        return mManager;
    }

    /**
     * Creates an organization on the server, sending the organization and the login member as
     * separate JSON objects next to the passport. Only the HTTP status is checked here, so a 200
     * reply carrying an error result code is returned as is, and the caller must parse it, for
     * instance with parserSaveOrganizationOnCMSResult.
     */
    public String doSaveOrganizationOnCMS(Context context, Organization org, OrgMember loginMember)
            throws NetworkException {
        // The passport is spliced in without quotes, so the stored passport string must itself be
        // a JSON object for the body to be valid JSON.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp()
                + ", \"orginfo\":" + packageObject2Json(context, org) + ", \"memberinfo\":"
                + packageObject2Json(context, loginMember) + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getOrg().getType(),
                CMSJsonParser.getInstance(context).getOrg().getCreate(), rawdata);
        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");
        if (connect.getResponseCode() != 200)
            throw new NetworkException(
                    context.getString(R.string.CONNECT_SERVER_TIMEOUT));

        String jsonResult = connect.getResponseBody();

        return jsonResult;
    }

    /**
     * Follows the same flow as the create call, but uses the org update action and sends no member
     * info.
     */
    public String doUpdateOrganizationOnCMS(Context context, Organization org)
            throws NetworkException {
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp()
                + ", \"orginfo\":" + packageObject2Json(context, org) + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getOrg().getType(),
                CMSJsonParser.getInstance(context).getOrg().getUpdate(), rawdata);
        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");
        if (connect.getResponseCode() != 200)
            throw new NetworkException(
                    context.getString(R.string.CONNECT_SERVER_TIMEOUT));

        String jsonResult = connect.getResponseBody();

        return jsonResult;
    }

    /**
     * Reads the ids that the server assigned from the rawdata object of a create reply. Returns
     * null when rawdata is missing or the text fails to parse, and a missing orgid or grpid
     * becomes 0 through getIntValue. The ver field is not read.
     */
    public Organization parserSaveOrganizationOnCMSResult(String result) {
        Organization org = new Organization();
        /**
         * "orgid":245, "grpid":341, "ver":0
         */
        try {
            JSONObject jo = JSON.parseObject(result);
            JSONObject sub = jo.getJSONObject("rawdata");
            if (sub == null)
                return null;
            org.setOrgid(sub.getIntValue("orgid"));
            org.setGrpid(sub.getIntValue("grpid"));
        } catch (JSONException e) {
            e.printStackTrace();
            org = null;
        }

        return org;
    }
    /*
     * while the user is a admin we have to update the admin informations on CMS
	 * when this user add some member or delete some member
	 */

    public String updateAdmin2Cms(Context context, int orgid, int[] muids, int[] duids)
            throws NetworkException {
        // Sends the org id together with the lists of users to add and remove under the set_admin
        // action. Unlike the create and update calls, the reply goes through parseResult, so a
        // nonzero result code also becomes a NetworkException.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp()
                + ", \"orgid\":" + orgid + ", \"add_uids\":" + buildArray2String(muids) + ", \"del_uids\":"
                + buildArray2String(duids) + "}";

        String content = JsonUserUtil.buildJson2String(CMSJsonParser.getInstance(context).getOrg()
                        .getType(),
                CMSJsonParser.getInstance(context).getOrg().getSet_admin(), rawdata);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");
        return parseResult(context, connect);
    }

    /**
     * Removes one user from an organization with the quit action; parseResult rejects both a
     * non-200 status and a nonzero result code.
     */
    public String doQuitOrganizationOnCMS(Context context, int orgid, int uid)
            throws NetworkException {
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp()
                + ", \"orgid\":" + orgid + ", \"uid\":" + uid + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getOrg().getType(),
                CMSJsonParser.getInstance(context).getOrg().getQuit(), rawdata);
        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");
        return parseResult(context, connect);
    }

    /*
	 * 退出组织V2，uids 和 invited 以数组形式提交
	 */
    public static String doQuitOrganizationV2OnCMS(Context context, int orgid, int[] uids, int[] invited)
            throws NetworkException {
        // This method is static, unlike most request methods here, so it uses only the static
        // helpers buildArray2String and parseResult. The v2 quit action takes user ids and invited
        // ids as arrays, so several can be removed in one request.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp()
                + ", \"orgid\":" + orgid + ", \"uids\":" + buildArray2String(uids)
                + ", \"invited\":" + buildArray2String(invited) + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getOrg().getType(),
                CMSJsonParser.getInstance(context).getOrg().getQuit_v2(), rawdata);
        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");
        return parseResult(context, connect);
    }

    /**
     * Refetches the whole organization structure on a background thread and lets GroupManager
     * parse and store it. The method returns at once, and synchronized covers only the submission
     * to the executor, not the background work. A NetworkException from the fetch is printed and
     * dropped, and parserOrgStruct is then not called.
     */
    public synchronized void updateOrgStruct(final Context context) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {

            @Override
            public void run() {
                ApiResult2 jm;
                try {

                    jm = GroupManager.getInstance().getGroupStructFromCms(context);

                    GroupManager.getInstance().parserOrgStruct(context, jm, true, false);
                } catch (NetworkException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Refetches one group's structure by group id and version in the background. If the reply has
     * a non-empty orgs array, GroupManager parses it; if rawdata is null or orgs is empty, the
     * organization is deleted locally and the UI may be sent back to the main screen. A
     * load_org_action broadcast follows either branch.
     */
    public synchronized void updateOrgStructByGroupId(final Context context, final int orgid,
                                                      final int grpid, final int version) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {

            @Override
            public void run() {
                ApiResult2 jm;
                try {

                    jm = GroupManager.getInstance().getGroupStructByGroupIdFromCms(context, grpid,
                            version);

                    try {
                        // A rawdata object without an orgs key makes getJSONArray throw
                        // org.json.JSONException, which skips both branches and the broadcast
                        // below.
                        if (jm.getRawData() != null
                                && (jm.getRawData() == null || jm.getRawData().getJSONArray("orgs")
                                .length() != 0)) {
                            GroupManager.getInstance().parserOrgStruct(context, jm, false, false);
                        } else {
                            // RawData为null 或者 orgs长度为0
                            GroupManager.getInstance().deleteOrg(context, orgid);
                            // Runs on the background thread right after the local delete; it
                            // starts MainActivity only when the deleted org is the one stored as
                            // last opened.
                            updateUIAfterDataChanged(context, orgid);
                        }

                        // Sent after either branch so that receivers registered for
                        // load_org_action can reload organization data.
                        Intent intent = new Intent();
                        intent.setAction("load_org_action");
                        context.sendBroadcast(intent);
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }

                } catch (NetworkException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 更新主界面等界面.
     */
    private void updateUIAfterDataChanged(Context c, int updateLastOrgId) {
        // Returns to the main screen only when both conditions hold: the top activity's class name
        // contains the package of OrganizationListActivity, and the changed org id equals the
        // last_org preference, which defaults to -1. For example, deleting org 245 while an
        // organization screen is on top and last_org is 245 starts MainActivity with
        // which_activity 2; if last_org is 300, nothing happens.
        ActivityManager.RunningTaskInfo currentActivity = Utils.getCurrentActivity(c);
        ComponentName topActivity = currentActivity.topActivity;
        boolean contain = topActivity.getClassName().toString()
                .contains(OrganizationListActivity.class.getPackage().getName());
        boolean isLastOrg = updateLastOrgId == AppSharedPreferencesHelper.getSharedPreferences()
                .getInt("last_org", -1);
        if (contain && isLastOrg) {
            // 回到主界面
            Intent mainIntent = new Intent(c, MainActivity.class);
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, and the context passed in here is not guaranteed to be an
            // Activity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra("which_activity", 2);
            c.startActivity(mainIntent);

        }
    }

    /**
     * Fetches one member's info by group id and user id. It repeats parseResult's checks inline: a
     * non-200 status raises the timeout error, and a nonzero result code raises NetworkException
     * with the server's message.
     */
    public String getMemberInfoFromCMS(Context context, int grpid, int uid)
            throws NetworkException {
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp()
                + ", \"grpid\":" + grpid + ", \"uid\":" + uid + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getOrg().getType(),
                CMSJsonParser.getInstance(context).getOrg().getGet_memberinfo_by_grpid(), rawdata);
        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        if (connect.getResponseCode() != 200)
            throw new NetworkException(
                    context.getString(R.string.CONNECT_SERVER_TIMEOUT));

        String jsonResult = connect.getResponseBody();
        if (getResultCode(jsonResult) != 0)
            throw new NetworkException(getResultMessage(jsonResult));
        return jsonResult;
    }

    /**
     * Works the same way as getMemberInfoFromCMS, but is keyed by organization id and uses the
     * get_memberinfo action.
     */
    public String getMemberInfoFromCMS2(Context context, int orgid, int uid)
            throws NetworkException {
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp()
                + ", \"orgid\":" + orgid + ", \"uid\":" + uid + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getOrg().getType(),
                CMSJsonParser.getInstance(context).getOrg().getGet_memberinfo(), rawdata);
        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        if (connect.getResponseCode() != 200)
            throw new NetworkException(
                    context.getString(R.string.CONNECT_SERVER_TIMEOUT));

        String jsonResult = connect.getResponseBody();
        if (getResultCode(jsonResult) != 0)
            throw new NetworkException(getResultMessage(jsonResult));
        return jsonResult;
    }

    /**
     * Looks up an invited person by phone number within a group, using the user section of
     * CMSJsonParser rather than the org section.
     */
    public String getInvitedMemberInfoFromCMS2(Context context, int grpid, String mobile)
            throws NetworkException {
        // The mobile value is wrapped in quotes here, so it is sent as a JSON string.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp()
                + ", \"grpid\":" + grpid + ", \"mobile\":\"" + mobile + "\"" + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getUser().getType(),
                CMSJsonParser.getInstance(context).getUser().getGet_inviteinfo(), rawdata);
        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");
        String result = parseResult(context, connect);
        return result;
    }

    /**
     * Shared reply check. A non-200 status raises NetworkException with the timeout text, and a
     * 200 reply whose result code is not 0 raises one carrying getResultMessage of the body.
     * Otherwise the raw body is returned.
     */
    private static String parseResult(Context context, HttpConnect connect)
            throws NetworkException {
        if (connect.getResponseCode() != 200)
            throw new NetworkException(
                    context.getString(R.string.CONNECT_SERVER_TIMEOUT));

        String jsonResult = connect.getResponseBody();
        if (getResultCode(jsonResult) != 0)
            throw new NetworkException(getResultMessage(jsonResult));
        return jsonResult;
    }

    /**
     * Asks the server to invite a phone number to install the app for an organization, using the
     * sys section's invite_install action. Only the HTTP status is checked, and the body is
     * returned without a result-code check.
     */
    public String inviteInstallXinge(Context context, String mobile, int orgid)
            throws NetworkException {
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp()
                + ", \"mobile\":" + mobile + ", \"orgid\":" + orgid + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context.getApplicationContext()).getSys().getType(),
                CMSJsonParser.getInstance(context.getApplicationContext()).getSys()
                        .getInvite_install(), rawdata);
        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        if (connect.getResponseCode() != 200)
            throw new NetworkException(
                    context.getString(R.string.CONNECT_SERVER_TIMEOUT));

        String jsonResult = connect.getResponseBody();
        return jsonResult;
    }

}
