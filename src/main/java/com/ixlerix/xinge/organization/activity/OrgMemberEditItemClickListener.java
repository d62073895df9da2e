/*
 * Opens a member card in "look" mode for the tapped row, unless the organization is new or no
 * members are loaded.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.cms.AppNavigator;

class OrgMemberEditItemClickListener implements AdapterView.OnItemClickListener {

	final OrgMemberEditActivity activity;
	
	OrgMemberEditItemClickListener(final OrgMemberEditActivity activity){
		this.activity = activity;
	}
	
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
      if (activity.isNewOrg || activity.members.size() <= 0) {        
			    return;
      }

      // Header rows are subtracted so the position indexes members; with one header, position 3
      // maps to member 2, and header taps go negative and return.
      int pos = position - activity.listView.getHeaderViewsCount();
      if (pos < 0) {       
			  return;
      }
      /*
       * Open member card activity
       */
       AppNavigator.getInstance().gotoMemberCardActivity(activity.context, "group_known", activity.group,
          activity.members.get(pos), "look");
    }
	
}
