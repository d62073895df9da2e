/*
 * Reads organizations from the local database off the UI thread and shows them in
 * OrgCreateFromOrgActivity. The result becomes activity.organizations. When the activity's group
 * has parent id 0, the loop removes an organization whose id matches the group's org id, so the
 * group's own organization is not offered. A nonempty list gets a new OrganizationAdapter2 on the
 * list view; an empty one shows the empty state.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.adapter.OrganizationAdapter2;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import java.util.List;

public class OrgLoadTask extends AsyncTask<Void, Void, List<Organization>> {
    final OrgCreateFromOrgActivity activity;

    public OrgLoadTask(OrgCreateFromOrgActivity activity) {
        this.activity = activity;
    }

    protected List<Organization> loadOrgs(Void... arg0) {
        return OrganizationDao.queryOrgsWitoutMcount(activity.context);
    }

    protected void showOrgs(List<Organization> organizations) {
        super.onPostExecute(organizations);
        activity.organizations = organizations;
        if (activity.group != null && activity.group.getParentId() == 0) {
            for (int i = 0; i < activity.organizations.size(); i++) {
                Organization x = activity.organizations.get(i);
                if (x.getOrgid() == activity.group.getOrgId()) {
                    activity.organizations.remove(x);
                }
            }
        }

        // The size check runs after the removal, so a list that held only the group's own
        // organization shows the empty state.
        if (activity.organizations.size() > 0) {
            activity.adapter = new OrganizationAdapter2(activity.context);
            activity.adapter.setDatas(activity.organizations);
            activity.listView.setAdapter(activity.adapter);
            activity.emptyLayout.setVisibility(View.GONE);
        } else {
            // In the empty case, the content and hint are hidden, and the empty text shows
            // group_empty_hinttext.
            activity.contentLayout.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.hintText.setVisibility(View.GONE);
            activity.emptyText.setVisibility(View.VISIBLE);
            activity.emptyText.setText(R.string.group_empty_hinttext);
        }
    }

    @Override
    protected List<Organization> doInBackground(Void... params) {
        return loadOrgs(params);
    }

    @Override
    protected void onPostExecute(List<Organization> result) {
        showOrgs(result);
    }
}
