/*
 * Opens the member card for a tapped organization. It takes the entry at the clicked position from
 * the activity's organizations list and passes its orgid to openMemberCard.
 */
package com.ixlerix.xinge.setting.activity;

import android.view.View;
import android.widget.AdapterView;


class OrganizationItemClickListener implements AdapterView.OnItemClickListener {
    final PersonalInfoActivity personalInfoActivity;

    OrganizationItemClickListener(PersonalInfoActivity personalInfoActivity){
        this.personalInfoActivity=personalInfoActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes the list directly, so the list order must match the order the adapter
        // displays.
        int orgid = personalInfoActivity.organizations.get(position).getOrgid();
        personalInfoActivity.openMemberCard(orgid);
    }
}
