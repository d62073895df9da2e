/*
 * Loads organizations for SendCardToOrg in the background and then shows the list, an empty view
 * or an error view. The integer parameter selects the mode and is passed through to onPostExecute.
 * Mode 0 is a plain load. Mode 1, used by the update receiver, also puts an invites entry first
 * when invited groups exist and records the org_updated_cms flag in preferences. Any other value
 * loads the data but leaves the UI unchanged.
 */
package com.ixlerix.xinge.im.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.dao.InvitedGroupDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

class OrganizationLoadTask extends AsyncTask<Integer, Void, Integer> {
	final SendCardToOrg activity;

	OrganizationLoadTask(SendCardToOrg activity) {
		this.activity = activity;
	}

	/**
	 * params[0] must be present. Results are written into activity.organizations, which
	 * showOrganizations reads on the UI thread.
	 */
	protected Integer loadOrganizations(Integer... params) {
		activity.organizations = OrganizationDao.queryOrganizations(activity.context);
		if (params[0] == 1) {
			// The invites entry is a bare Organization with only its name set, inserted at index 0
			// ahead of the queried organizations.
			Organization invitedOrg = new Organization();
			if (InvitedGroupDao.queryInvitedGroup(activity.context).size() > 0) {
				invitedOrg.setName(activity.getString(R.string.invites_to_join));
				activity.organizations.add(0, invitedOrg);
			}
		}
		return params[0];
	}

	protected void showOrganizations(Integer src) {
		super.onPostExecute(src);
		// In mode 0, an empty result shows the empty view only after org_updated_cms has been set.
		// Until then the error view is shown instead.
		if (src == 0) {
			if (activity.organizations == null || activity.organizations.size() <= 0) {
				activity.hasLoaded = false;
				if (AppPreferences.getSharedPreferences().getBoolean("org_updated_cms", false)) {
					activity.showOnlyView(activity.emptyViewStub);
				} else {
					activity.showOnlyView(activity.errorViewStub);
				}
			} else {
				activity.hasLoaded = true;
				activity.showOnlyView(activity.orgListView);
			}
			if (activity.hasLoaded) {
				activity.orgAdapter.setDatas(activity.organizations);
				activity.orgAdapter.notifyDataSetChanged();
			}
		} else if (src == 1) {
			// In mode 1, an empty result always shows the empty view. Only this branch makes the
			// activity the list's item click listener.
			if (activity.organizations == null || activity.organizations.size() <= 0) {
				activity.hasLoaded = false;
				activity.showOnlyView(activity.emptyViewStub);
			} else {
				activity.hasLoaded = true;
				activity.showOnlyView(activity.orgListView);
				activity.orgListView.setOnItemClickListener(activity);
			}
			if (activity.hasLoaded) {
				activity.orgAdapter.setDatas(activity.organizations);
				activity.orgAdapter.notifyDataSetChanged();
			}
			// Setting the flag makes later mode 0 loads that find no organizations show the empty
			// view rather than the error view.
			SharedPreferences.Editor editor = AppPreferences.getEditor();
			editor.putBoolean("org_updated_cms", true).commit();
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return loadOrganizations(params);
	}

	@Override
	protected void onPostExecute(Integer src) {
		showOrganizations(src);
	}

}
