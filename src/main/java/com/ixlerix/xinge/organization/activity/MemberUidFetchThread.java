/*
 * Resolves a member's account uid from the CMS by mobile and records whether that uid is a friend,
 * then sends message 9 so the detail screen redraws.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.model.ApiResult2;

import org.json.JSONException;
import org.json.JSONObject;

class MemberUidFetchThread extends Thread {
    final MemberInfoDetailActivity activity;

    MemberUidFetchThread(MemberInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        try {
            LoginManager lm = LoginManager.getInstance();
            // The lookup runs for a regular member (invite id 0) or for any member without a
            // positive uid. An invited member that already has a uid skips it.
            if (this.activity.member.getInviteId() == 0 || this.activity.member.getUid() <= 0) {
                ApiResult2 model = JsonApiBase.getJsonModel(lm.getRealNameByMobileFromCMS(this.activity.context.getApplicationContext(), this.activity.member.getMobile()));
                if (model.getCode() == 0) {
                    JSONObject info = model.getRawData();
                    // getInt throws JSONException when uid is missing, and that exception is only
                    // printed.
                    this.activity.uid = info.getInt("uid");
                    this.activity.member.setUid(this.activity.uid);
                    // relationState becomes 2 for a friend and 1 otherwise. A uid of 0 or less
                    // still overwrites activity.uid and the member's uid, but sends no message and
                    // leaves relationState unchanged.
                    if (this.activity.uid > 0) {
                        if (ImDbFacade.isMyFriendByUid(String.valueOf(this.activity.uid))) {
                            this.activity.relationState = 2;
                        } else {
                            this.activity.relationState = 1;
                        }
                        Message message = new Message();
                        message.what = 9;
                        this.activity.mHandler.sendMessage(message);
                    }
                }
            }
        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
