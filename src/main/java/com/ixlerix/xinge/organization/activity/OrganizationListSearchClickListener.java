/*
 * Opens the organization search screen, passing the activity's orgKeyword as the "mode_org" extra
 * and starting it through PreviewLauncher.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;

class OrganizationListSearchClickListener implements View.OnClickListener {

	final OrganizationListActivity activity;
	
	OrganizationListSearchClickListener(final OrganizationListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		   Intent intent = new Intent(activity, OrganizationSearchListActivity.class);					
		   Bundle bundle = new Bundle();
		   bundle.putString("mode_org",activity.orgKeyword);
		   intent.putExtras(bundle);					
		   PreviewLauncher.startPreviewActivity(activity.context, intent);						
	}
}
