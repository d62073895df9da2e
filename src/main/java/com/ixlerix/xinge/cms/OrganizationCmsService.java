/*
 * CMS calls for organizations, their members and admins, all built the same way: a JSON body with
 * the stored passport, wrapped by JsonBuilder with the type and action from CmsConfigParser, then
 * POSTed through CmsRequest. Structure refreshes are handed to background tasks, which call back
 * into jumpToMainActivity. Some calls validate both the HTTP status and the body's result code and
 * throw NetworkException on either failure. Others check only the HTTP status and leave the result
 * code to the caller.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.http.CmsRequest;
import com.ixlerix.xinge.common.http.JsonBuilder;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.cmsconfig.CmsConfigParser;
import com.ixlerix.xinge.organization.activity.OrganizationListActivity;

public class OrganizationCmsService extends JsonApiBase {

    /**
     * Lazily created in getInstance; every caller shares this one object.
     */
    private static OrganizationCmsService instance;

    private OrganizationCmsService() {
        super();
    }

    public static OrganizationCmsService getInstance() {
        if (instance == null) {
            instance = new OrganizationCmsService();
        }
        return instance;
    }

    /**
     * Parameters arrive as orgId, groupId, subGroupId but the task constructor takes groupId,
     * subGroupId, orgId, so keep the reordering intact; synchronized covers only the hand-off, not
     * the network work.
     */
    public synchronized void updateOrgStructByGroupId(final Context context,
            final int orgId, final int groupId, final int subGroupId) {

        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
                new GroupStructUpdateTask(this ,context, groupId, subGroupId, orgId));

    }

    /**
     * Called by GroupStructUpdateTask after an org is deleted; it navigates only when both checks
     * below hold, otherwise it does nothing.
     */
    void jumpToMainActivity(Context context, int orgId) {
        String orgClsName = OrganizationListActivity.class.getPackage().getName();
        // Any activity whose class name contains the package of OrganizationListActivity counts as
        // being on top, not just that one class.
        boolean isOrgListActivitAtTop = CommonUtils.getCurrentActivity(context).topActivity
                .getClassName().toString().contains(orgClsName);
        String lastOrgName = "last_org";
        // With nothing stored the default is -1, so an orgId of -1 would also match.
        int lastOrgId = AppPreferences.getSharedPreferences().getInt(lastOrgName, -1);
        boolean isLastOrg = (orgId == lastOrgId);
        if (isOrgListActivitAtTop && isLastOrg) {
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("which_activity",
                    2);
            context.startActivity(intent);
        }
    }

    /**
     * Two failure levels: a non-200 status throws with the localized CMS error text, and a 200
     * whose result code is not 0 throws with the server's own message; only a code of 0 returns
     * the body.
     */
    private static String checkResponse(Context context, CmsRequest c)
            throws NetworkException {
        if (c.getResponseCode() != 200) {
            throw new NetworkException(
                    context.getString(R.string.CMS_CMS_RESPONSE_ERR));
        } else {
            String response = c.getResponseBody();
            if (getResultCode(response) == 0) {
                return response;
            } else {
                throw new NetworkException(getResultMessage(response));
            }
        }
    }

    /**
     * 获取机构信息
     */
    public synchronized void updateOrgStruct(Context context) {

        // Returns at once; the fetch and parse run on the cache executor's background thread.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new OrgStructUpdateTask(this, context));

    }

    /**
     * Looks members up by orgid with the get_memberinfo action; the response check is the same as
     * checkResponse, written inline.
     */
    public String getMemberInfoFromCMS2(Context context, int orgId, int uid)
            throws NetworkException {
        // The passport is inserted unquoted because getPassportJsonFromSp returns JSON object
        // text, not a plain string.
        String json = "{"
                + "\"passport\":"
                + PassportCmsService.getInstance().getPassportJsonFromSp(
                context) + ", \"orgid\":" + orgId + ", \"uid\":" + uid
                + "}";
        json = JsonBuilder.buildJson2String(
                CmsConfigParser.getInstance(context).getOrg().getType(),
                CmsConfigParser.getInstance(context).getOrg()
                        .getGet_memberinfo(), json);
        CmsRequest cmsRequest = new CmsRequest();
        cmsRequest.openHttp("", json, "POST");
        if (cmsRequest.getResponseCode() != 200) {
            throw new NetworkException(
                    context.getString(R.string.CMS_CMS_RESPONSE_ERR));
        } else {
            String response = cmsRequest.getResponseBody();
            if (getResultCode(response) == 0) {
                return response;
            } else {
                throw new NetworkException(getResultMessage(response));
            }
        }
    }

    /**
     * Same as getMemberInfoFromCMS2 but keyed by grpid and using the get_memberinfo_by_grpid
     * action.
     */
    public String getMemberInfoFromCMS(Context context, int grpid, int uid)
            throws NetworkException {
        String json = "{"
                + "\"passport\":"
                + PassportCmsService.getInstance().getPassportJsonFromSp(
                context) + ", \"grpid\":" + grpid + ", \"uid\":" + uid
                + "}";
        json = JsonBuilder.buildJson2String(
                CmsConfigParser.getInstance(context).getOrg().getType(),
                CmsConfigParser.getInstance(context).getOrg()
                        .getGet_memberinfo_by_grpid(), json);
        CmsRequest cmsRequest = new CmsRequest();
        cmsRequest.openHttp("", json, "POST");
        if (cmsRequest.getResponseCode() != 200) {
            throw new NetworkException(
                    context.getString(R.string.CMS_CMS_RESPONSE_ERR));
        } else {
            String response = cmsRequest.getResponseBody();
            if (getResultCode(response) == 0) {
                return response;
            } else {
                throw new NetworkException(getResultMessage(response));
            }
        }
    }

    /**
     * Uses the user config section rather than org; mobile is written as a quoted JSON string.
     */
    public String getInvitedMemberInfoFromCMS2(Context context,
                                               int groupid, String mobile) throws NetworkException {
        String json = "{"
                + "\"passport\":"
                + PassportCmsService.getInstance().getPassportJsonFromSp(
                context) + ", \"grpid\":" + groupid + ", \"mobile\":\""
                + mobile + "\"}";
        json = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getUser().getType(),
                CmsConfigParser.getInstance(context).getUser().getGet_inviteinfo(), json);
        CmsRequest cmsRequest = new CmsRequest();
        cmsRequest.openHttp("", json, "POST");
        String response = checkResponse(context, cmsRequest);
        return response;
    }

    /**
     * Only the HTTP status is checked here, so a body with a nonzero result code is still returned
     * and the caller must inspect it.
     */
    public String inviteInstallXinge(Context context, String mobile, int orgid) throws NetworkException {
        String json = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"mobile\":" + mobile + ", \"orgid\":" + orgid + "}";
        json = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context.getApplicationContext()).
                getSys().getType(), CmsConfigParser.getInstance(context.getApplicationContext()).
                getSys().getInvite_install(), json);

        CmsRequest cmsRequest = new CmsRequest();
        cmsRequest.openHttp("", json, "POST");
        if (cmsRequest.getResponseCode() != 200) {
            throw new NetworkException(
                    context.getString(R.string.CMS_CMS_RESPONSE_ERR));
        } else {
            String response = cmsRequest.getResponseBody();
            return response;
        }
    }

    public String doQuitOrganizationOnCMS(Context context, int orgid, int uid)
            throws NetworkException {
        String json = "{" + "\"passport\":"
                + PassportCmsService.getInstance().getPassportJsonFromSp(context) + ", "
                + "\"orgid\":" + orgid + ", " + "\"uid\":" + uid + "}";
        json = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getOrg().getType(),
                CmsConfigParser.getInstance(context).getOrg().getQuit(), json);
        CmsRequest c = new CmsRequest();
        c.openHttp("", json, "POST");
        return checkResponse(context, c);
    }

    /**
     * Static, unlike the other calls; uids and dis_uids are serialized with buildArray2String into
     * the "uids" and "invited" fields, using the quit_v2 action.
     */
    public static String doQuitOrganizationV2OnCMS(Context context, int orgid, int[] uids, int[] dis_uids)
            throws NetworkException {
        String json = "{" + "\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context) + ", "
                + "\"orgid\":" + orgid + ", " + "\"uids\":" + buildArray2String(uids) + ", " +
                "\"invited\":" + buildArray2String(dis_uids) + "}";
        json = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getOrg().getType(),
                CmsConfigParser.getInstance(context).getOrg().getQuit_v2(), json);
        CmsRequest c = new CmsRequest();
        c.openHttp("", json, "POST");
        return checkResponse(context, c);
    }

    /**
     * Sends both the org and the creating member; only the HTTP status is checked, and the body is
     * meant for parserSaveOrganizationOnCMSResult.
     */
    public String doSaveOrganizationOnCMS(Context context, Organization org,
                                          OrgMember ome) throws NetworkException {
        String json = "{"
                + "\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"orginfo\":" + packageObject2Json(context, org)
                + ", \"memberinfo\":" + packageObject2Json(context, ome) + "}";
        json = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getOrg().getType(),
                CmsConfigParser.getInstance(context).getOrg().getCreate(), json);
        CmsRequest cmsRequest = new CmsRequest();
        cmsRequest.openHttp("", json, "POST");
        if (cmsRequest.getResponseCode() != 200) {
            throw new NetworkException(
                    context.getString(R.string.CMS_CMS_RESPONSE_ERR));
        } else {
            String data = cmsRequest.getResponseBody();
            return data;
        }
    }

    /**
     * Reads rawdata.orgid and rawdata.grpid into a new Organization; fastjson's getIntValue yields
     * 0 for a missing key, and a parse error returns null.
     */
    public Organization parserSaveOrganizationOnCMSResult(String data) {
        Organization org = new Organization();
        try {
            JSONObject result_obj = JSON.parseObject(data).getJSONObject("rawdata");
            org.setOrgid(result_obj.getIntValue("orgid"));
            org.setGrpid(result_obj.getIntValue("grpid"));
            return org;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds and removes admins in one request: add becomes add_uids and del becomes del_uids.
     */
    public String updateAdmin2Cms(Context context, int orgid, int[] add, int[] del) throws NetworkException {

        String json = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context) + ", \"orgid\":" + orgid +
                ", \"add_uids\":" + buildArray2String(add) + ", \"del_uids\":" + buildArray2String(del) + "}";

        json = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getOrg().getType(),
                CmsConfigParser.getInstance(context).getOrg().getSet_admin(), json);
        CmsRequest cmsRequest = new CmsRequest();
        cmsRequest.openHttp("", json, "POST");
        String response = checkResponse(context, cmsRequest);
        return response;
    }

    /**
     * Like doSaveOrganizationOnCMS it checks only the HTTP status and returns the raw body.
     */
    public String doUpdateOrganizationOnCMS(Context context, Organization org)
            throws NetworkException {
        String json = "{"
                + "\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"orginfo\":" + packageObject2Json(context, org) + "}";
        json = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getOrg().getType(),
                CmsConfigParser.getInstance(context).getOrg().getUpdate(), json);
        CmsRequest cmsRequest = new CmsRequest();
        cmsRequest.openHttp("", json, "POST");
        if (cmsRequest.getResponseCode() != 200) {
            throw new NetworkException(
                    context.getString(R.string.CMS_CMS_RESPONSE_ERR));
        } else {
            String data = cmsRequest.getResponseBody();
            return data;
        }
    }
}
