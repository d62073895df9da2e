/*
 * Loads organizations from OrganizationDao in doInBackground, off the UI thread. onPostExecute
 * then runs on the UI thread, replaces the contents of the activity's organizations list, logs the
 * new count and notifies organizationAdapter so the list redraws.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.AsyncTask;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import java.util.List;

class OrganizationLoadTask extends AsyncTask<Void, Void, List<Organization>>{
    final PersonalInfoActivity personalInfoActivity;

    OrganizationLoadTask(PersonalInfoActivity personalInfoActivity){
        this.personalInfoActivity=personalInfoActivity;
    }

    @Override
    protected List<Organization> doInBackground(Void... params) {
        return OrganizationDao.queryOrganizations(personalInfoActivity.context);
    }

    @Override
    protected void onPostExecute(List<Organization> organizations) {
        super.onPostExecute(organizations);
        // The list object is cleared and refilled in place, not replaced;
        // OrganizationItemClickListener reads this same field. Clearing first keeps repeated loads
        // from duplicating entries.
        personalInfoActivity.organizations.clear();
        personalInfoActivity.organizations.addAll(organizations);
        Logger.iForSetting("GetOrgsTask = " + personalInfoActivity.organizations.size());
        personalInfoActivity.organizationAdapter.notifyDataSetChanged();
    }
}
