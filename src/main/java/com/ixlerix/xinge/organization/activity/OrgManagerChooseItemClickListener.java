/*
 * On choosing an organization, stores its id under "last_org" in app preferences and opens the
 * manager group list at that organization's root group.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

class OrgManagerChooseItemClickListener implements AdapterView.OnItemClickListener {

	final OrgManagerChooseActivity activity;
	
	OrgManagerChooseItemClickListener(final OrgManagerChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, 
			                 final View view, 
			                 final int position, 
			                 final long id) {
         ListView listView = (ListView) parent;
         // Positions are shifted down by one, so row 1 maps to organizations index 0 and row 0
         // would give -1.
         int clickIndex = position - 1;
         final Organization org = activity.organizations.get(clickIndex);
         SharedPreferences.Editor edt = AppPreferences.getEditor();
         edt.putInt("last_org", org.getOrgid());
         // commit writes the preference synchronously, so it is stored before the next screen
         // opens.
         edt.commit();
         // The root group of the chosen organization is looked up locally and opened in "manager"
         // mode.
         OrgGroup  orgGroup = GroupDao.getInstance().queryRootGroupIdByOrgId(activity.context, org.getOrgid());
         GroupManagerListActivity.LaunchSelf(activity.context, orgGroup, "manager", false);
	}
}
