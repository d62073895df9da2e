/*
 * Background job that refreshes one organization from a group-level query: it fetches the
 * structure for groupId and subGroupId. If the server reports no orgs, it deletes the local org
 * and may return the user to the main screen; otherwise it parses the result locally. It then
 * broadcasts "load_org_action" so listeners reload.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;
import android.content.Intent;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.model.ApiResult2;

import org.json.JSONException;

class GroupStructUpdateTask extends JJRunnable {
	final Context context;
	final OrganizationCmsService service;
	final int groupId;
	final int subGroupId;
	final int orgId;

	GroupStructUpdateTask(OrganizationCmsService service, Context context, int groupId,
			int subGroupId,
			int orgId) {
		this.service = service;
		this.context = context;
		this.groupId = groupId;
		this.subGroupId = subGroupId;
		this.orgId = orgId;

	}

	@Override
	public void run() {
		try {
			ApiResult2 api2 = ActionConstants.getInstance().getGroupStructByGroupIdFromCms(
					context, groupId, subGroupId);
			try {
				// A null rawdata or an empty "orgs" array both mean the org is gone; a rawdata
				// without an "orgs" key throws JSONException, which also skips the broadcast
				// below.
				if (api2.getRawData() == null || (api2.getRawData() != null && api2
						.getRawData().getJSONArray("orgs").length() == 0)) {
					ActionConstants.getInstance().deleteOrg(context, orgId);
					// Navigation runs only after the local delete, so the main screen no longer
					// shows the removed org.
					service.jumpToMainActivity(context, orgId);
				} else {
					ActionConstants.getInstance().parserOrgStruct(context, api2, false, false);
				}
				Intent intent = new Intent();
				intent.setAction("load_org_action");
				context.sendBroadcast(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}
}
