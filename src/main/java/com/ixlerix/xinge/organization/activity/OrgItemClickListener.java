/*
 * Opens the add-from-organization screen for a tapped organization, passing the activity's group,
 * that organization's id and titleType.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.model.Organization;

class OrgItemClickListener implements AdapterView.OnItemClickListener {
    final OrgCreateFromOrgActivity activity;

    OrgItemClickListener(OrgCreateFromOrgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift list positions, so subtracting the header count maps a tap back to
        // activity.organizations: with one header, position 1 is index 0.
        int headCount = activity.listView.getHeaderViewsCount();
        Organization org = activity.organizations.get(position - headCount);

        AppNavigator.getInstance().gotoMemberAddFromOrgActivity(activity.context, activity.group,
                org.getOrgid(), activity.titleType);
    }
}
