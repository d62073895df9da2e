package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.dao.InvitedGroupDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import java.util.List;

/**
 * Reads organizations from the local database. When invitations are pending, it may place a
 * synthetic invitation entry at index 0.
 */
class OrgListLoadTask extends AsyncTask<Void, Integer, List<Organization>> {

	final OrganizationListActivity activity;
	
	OrgListLoadTask(final OrganizationListActivity activity){
		this.activity = activity;
	}
	
	protected List<Organization> loadOrganizations(final Void... params){
		List<Organization> list = OrganizationDao.queryOrganizations(activity.context);
	    // Only whether invitations exist matters here; their contents are not read.
	    if (InvitedGroupDao.queryInvitedGroup(activity.context).size() > 0) {
	      Organization inviteOrg = new Organization();
	    
	      // Prepend an entry for pending invitations unless one is already at the top
	      if (list != null && list.size() == 0 || list.get(0).getOrgid() != 0) { 
	        inviteOrg.setName(activity.getString(R.string.organization_card_invited));
	        inviteOrg.setNewOrg(true);
	        list.add(0, inviteOrg);
	      }
	    }
	    return  list;
	}

	protected void showOrganizations(final List<Organization> orgs){
		  super.onPostExecute(orgs);
		  // Cleared and refilled in place, and the same list is handed to the adapter.
		  activity.orgs.clear();
		     activity.orgs.addAll(orgs);
		     activity.contentStub.setVisibility(View.GONE);
		     // An empty result shows the loading stub, not the empty view.
		     if (activity.orgs != null && activity.orgs.size() > 0) {
		       activity.loadingStub.setVisibility(View.GONE);
                
		       activity.orgListView.setVisibility(View.VISIBLE);
		      activity.orgAdapter.setDatas(activity.orgs);
		      activity.orgAdapter.notifyDataSetChanged();
		     } else {
		       activity.orgListView.setVisibility(View.GONE);
		       activity.loadingStub.setVisibility(View.VISIBLE);
		     }
		
	}
	
    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute} by the
     * caller of this task.
     *
     * This will normally run on a background thread. But to better
     * support testing frameworks, it is recommended that this also tolerates
     * direct execution on the foreground thread, as part of the {@link #execute} call.
     *
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     *
     * @return A result, defined by the subclass of this task.
     *
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected List<Organization> doInBackground(final Void... params) {
    	return loadOrganizations(params);
    }
    
    /**
     * <p>Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     *
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param orgs The result of the operation computed by {@link #doInBackground}.
     *
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object) 
     */
    @Override
    protected void onPostExecute(final List<Organization> orgs) {
    	showOrganizations(orgs);
    }
}
