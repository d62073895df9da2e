/*
 * Loads the organizations for CreateRoomSelectOrgActivity off the main thread, then decides
 * whether to show the list, the empty container or the empty view stub. doInBackground stores the
 * loaded list directly in the activity's organizations field and returns the mode it was given.
 * onPostExecute reads that field back and, according to the mode, sets checkedFlag, the view
 * visibility and the adapter data. Modes 0 and 1 query the same organizations, but mode 1 may add
 * an invitation entry at the front and wires the list and the empty-screen button for clicks.
 */
package com.ixlerix.xinge.im.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.dao.InvitedGroupDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

class OrgLoadTask extends AsyncTask<Integer, Void, Integer> {
    final CreateRoomSelectOrgActivity activity;

    OrgLoadTask(CreateRoomSelectOrgActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the first parameter is read. A mode other than 0 or 1 loads nothing and is returned
     * unchanged, so applyResult then changes nothing.
     */
    protected Integer loadOrganizations(Integer... params) {
        if (isCancelled()) {
            return null;
        }

        if (params[0] == 0) {
            activity.organizations = OrganizationDao.queryOrganizations(activity.context);
        } else if (params[0] == 1) {
            activity.organizations = OrganizationDao.queryOrganizations(activity.context);
            Organization organization = new Organization();
            // When at least one invited group exists, a new Organization whose only set field is
            // the invite label is placed at index 0, ahead of the queried organizations.
            int count = InvitedGroupDao.queryInvitedGroup2(activity.context);
            if (count > 0) {
                organization.setName(activity.getString(R.string.im_room_type_invite));
                activity.organizations.add(0, organization);
            }
        }
        return params[0];
    }

    protected void applyResult(Integer result) {
        super.onPostExecute(result);
        if (isCancelled()) {

        } else {
            if (result == 0) {
                // A null list and an empty list are treated alike; checkedFlag false means the
                // adapter is not refilled below.
                if (activity.organizations == null || activity.organizations.size() <= 0) {
                    activity.checkedFlag = false;
                    // Only shows an empty activity after synchronization is done.
                    UserPreferences.getInstance(activity.getApplicationContext());
                    SharedPreferences preferences = UserPreferences.getSharedPreferences();
                    // The "org_updated_cms_ok" preference decides which empty screen appears.
                    // While it is false, the plain empty container stays visible. Once it is true,
                    // the empty view stub is shown with its bottom button and text layout hidden
                    // and the create-empty text set.
                    boolean cmsDone = preferences.getBoolean("org_updated_cms_ok", false);
                    if (cmsDone) {
                        activity.orgListView.setVisibility(View.GONE);
                        activity.emptyContainer.setVisibility(View.GONE);
                        activity.emptyViewStub.setVisibility(View.VISIBLE);
                        activity.bottomButton = (Button) activity.findViewById(R.id.btn_bottom);
                        activity.bottomLayout = (LinearLayout) activity.findViewById(R.id.ll_bottom_text);
                        activity.bottomText = (TextView) activity.findViewById(R.id.tv_bottom_text);
                        activity.bottomButton.setVisibility(View.GONE);
                        activity.bottomLayout.setVisibility(View.GONE);
                        activity.bottomText.setText(R.string.org_create_empty_text);
                    } else {
                        activity.orgListView.setVisibility(View.GONE);
                        activity.emptyViewStub.setVisibility(View.GONE);
                        activity.emptyContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    activity.checkedFlag = true;
                    activity.emptyViewStub.setVisibility(View.GONE);
                    activity.emptyContainer.setVisibility(View.GONE);
                    activity.orgListView.setVisibility(View.VISIBLE);
                }

                if (activity.checkedFlag) {
                    activity.orgAdapter.setDatas(activity.organizations);
                    activity.orgAdapter.notifyDataSetChanged();
                }
            } else if (result == 1) {
                // Mode 1 always hides the empty container, so an empty result goes straight to the
                // stub, whose bottom button then starts organization creation.
                activity.emptyContainer.setVisibility(View.GONE);
                if (activity.organizations == null || activity.organizations.size() <= 0) {
                    activity.checkedFlag = false;
                    activity.orgListView.setVisibility(View.GONE);
                    activity.emptyViewStub.setVisibility(View.VISIBLE);
                    activity.bottomButton = (Button) activity.findViewById(R.id.btn_bottom);
                    activity.bottomButton.setOnClickListener(new CreateOrgButtonListener(this));
                } else {
                    activity.checkedFlag = true;
                    activity.emptyViewStub.setVisibility(View.GONE);
                    activity.orgListView.setVisibility(View.VISIBLE);
                    // The activity itself receives row clicks; only mode 1 attaches this listener.
                    activity.orgListView.setOnItemClickListener(activity);
                }

                if (activity.checkedFlag) {
                    activity.orgAdapter.setDatas(activity.organizations);
                    activity.orgAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        applyResult(result);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return loadOrganizations(params);
    }
}
