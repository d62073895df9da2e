/*
 * Background job, queued by OrganizationCmsService.updateOrgStruct, that fetches the full group
 * structure and parses it into local data; a network failure is only logged, and no reload
 * broadcast is sent.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.model.ApiResult2;

class OrgStructUpdateTask extends JJRunnable {
	final Context context;
	final OrganizationCmsService service;

	OrgStructUpdateTask(OrganizationCmsService service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			ApiResult2 api2 = ActionConstants.getInstance().getGroupStructFromCms(context);
			ActionConstants.getInstance().parserOrgStruct(context, api2, true, false);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}
}
