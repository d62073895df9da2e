/*
 * Opens OrganizationSearchListActivity for the current group. The group goes into the bundle as a
 * Serializable under "group" and the activity's fromTag under "mode_org", and the intent is
 * started through PreviewLauncher with activity.context.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;

class ShowListOpenSearchClickListener implements View.OnClickListener {

    final GroupShowListActivity activity;

    ShowListOpenSearchClickListener(GroupShowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,
                OrganizationSearchListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", activity.group);
        bundle.putString("mode_org", activity.fromTag);
        intent.putExtras(bundle);

        PreviewLauncher.startPreviewActivity(activity.context, intent);
    }
}
