/*
 * Sends invite-member delete and update requests to the CMS server and returns the raw response
 * body. Each method builds a JSON parameter string around the passport stored by
 * PassportCmsService. It wraps that string with the user type and action name from CmsConfigParser
 * through JsonBuilder, then posts it with a new CmsRequest. Any status other than 200 becomes a
 * NetworkException, and parsing the body is left to the caller.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.http.CmsRequest;
import com.ixlerix.xinge.common.http.JsonBuilder;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.cmsconfig.CmsConfigParser;

/**
 *邀请联系人CMS服务
 */
public class InviteMemberCmsService extends JsonApiBase {

    /**
     * Lazily created shared instance; getInstance creates it on the first call and returns the
     * same object afterwards.
     */
    private static InviteMemberCmsService instance;

    private InviteMemberCmsService() {

    }

    public static InviteMemberCmsService getInstance() {
        if (instance == null) {
            instance = new InviteMemberCmsService();
        }
        return instance;
    }


    /**
     * Deletes an invitation identified by the member's group id and mobile, and returns the
     * unparsed response body.
     */
    public String doDeleteInviteMemberOnCMS(Context context, OrgMember om) throws NetworkException {

        String passport = PassportCmsService.getInstance().getPassportJsonFromSp(context);

        // The passport JSON and the group id are inserted as-is, while the mobile is quoted
        // through JSON.toJSONString. String.valueOf turns a null value into the quoted text null
        // rather than JSON null; a group id of 5 appears as "grpid":5.
        String params = "{\"passport\":" + passport + ", \"grpid\":" + om.getGroupid() + ", \"mobile\": " + JSON.toJSONString(String.valueOf(om.getMobile())) + "}";

        String reqStr = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getUser().getType(), CmsConfigParser.getInstance(context).getUser().getDelete_invite(), params);

        CmsRequest rRequest = new CmsRequest();
        rRequest.openHttp("", reqStr, "POST");
        int statusCode = rRequest.getResponseCode();
        // Only HTTP 200 counts as success; a server-side error code inside a 200 body still comes
        // back as a normal return value.
        if (statusCode != 200) {
            throw new NetworkException(context.getString(R.string.connect_server_error));
        }
        String ret = rRequest.getResponseBody();
        return ret;

    }

    /**
     * Same request sequence as the delete call, with a different action from the user config. It
     * also sends the name, quoted the same way as the mobile, and the member's context object
     * serialized whole with fastjson.
     */
    public String doUpdateInviteMemberOnCMS(Context context, OrgMember om) throws NetworkException {

        String passport = PassportCmsService.getInstance().getPassportJsonFromSp(context);
        String params = "{\"passport\":" + passport + ", \"grpid\":" + om.getGroupid() + ", \"mobile\": " + JSON.toJSONString(String.valueOf(om.getMobile())) + ", \"name\":" + JSON.toJSONString(String.valueOf(om.getName())) + ", \"context\":" + packageObject2Json(context, om.getContext()) + "}";

        String reqStr = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getUser().getType(), CmsConfigParser.getInstance(context).getUser().getUpdate_invite_memberinfo(), params);

        CmsRequest rRequest = new CmsRequest();
        rRequest.openHttp("", reqStr, "POST");
        int statusCode = rRequest.getResponseCode();
        if (statusCode != 200) {
            throw new NetworkException(context.getString(R.string.connect_server_error));
        }
        String ret = rRequest.getResponseBody();
        return ret;
    }

}
