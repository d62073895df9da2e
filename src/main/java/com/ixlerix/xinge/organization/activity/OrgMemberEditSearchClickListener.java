/*
 * Launches the organization search screen in "look" mode scoped to the current group, passing both
 * in a Bundle and starting it through PreviewLauncher.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;

class OrgMemberEditSearchClickListener implements View.OnClickListener {

	final OrgMemberEditActivity activity;
	
	OrgMemberEditSearchClickListener(final OrgMemberEditActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
      Intent intent = new Intent(activity, OrganizationSearchListActivity.class);    
      Bundle bundle = new Bundle();
      bundle.putString("mode_org", "look");
      // The group travels as a Serializable extra.
      bundle.putSerializable("group", activity.group);               	
      intent.putExtras(bundle);									
      PreviewLauncher.startPreviewActivity(activity.context, intent);		
	}
}
