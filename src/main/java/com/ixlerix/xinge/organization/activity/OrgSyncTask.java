package com.ixlerix.xinge.organization.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.model.ApiResult2;

/**
 * Fetches the full organization structure from the server. On success it reloads the list from the
 * local database.
 */
class OrgSyncTask extends AsyncTask<Void, Integer, Boolean> {

	final OrganizationListActivity activity;
	
	OrgSyncTask(final OrganizationListActivity activity){
		this.activity = activity;
	}

     protected Boolean syncOrgsFromCms(final Void... params)	{
			try {
				Logger.iForOrganization("parserOrgStruct GetOrgsFromCmsTask");
				// A NetworkException from either the fetch or the parse reports failure. Other
				// exceptions are not caught here.
				ApiResult2 rev  = ActionConstants.getInstance().getGroupStructFromCms(activity.getApplicationContext());
			    ActionConstants.getInstance().parserOrgStruct(activity.getApplicationContext(), rev, true, false);
			 } catch (NetworkException e) {
				e.printStackTrace();
				return false;
			} 
		return true;		
	}
	
   protected void onSyncResult(final Boolean success) {
			
    super.onPostExecute(success);
      if (success) {
          SharedPreferences.Editor edt = UserPreferences.getEditor();
          // Records that a server sync has completed.
          edt.putBoolean("org_updated_cms_ok", true);
          edt.commit();
          // Shows contentStub and hides the list until OrgListLoadTask returns, which hides
          // contentStub again.
          activity.contentStub.setVisibility(View.VISIBLE);
          activity.errorStub.setVisibility(View.GONE);
          activity.orgListView.setVisibility(View.GONE);
          activity.loadingStub.setVisibility(View.GONE);
          //sync cms ok，local db has changed , reget local db data 
          OrgListLoadTask loadTask = new OrgListLoadTask(activity);
    	  loadTask.execute();              					
      } else {
        // 更新从服务器获取组织架构失败
    	activity.orgListView.setVisibility(View.GONE);
        activity.loadingStub.setVisibility(View.GONE);
        activity.contentStub.setVisibility(View.GONE);
        activity.errorStub.setVisibility(View.VISIBLE);
        // On failure the list is emptied and only emptyView stays visible, even if organizations
        // were showing before.
        activity.orgs.clear();
        activity.orgAdapter.notifyDataSetChanged();      
      }
      // loadedOnce is reset after both success and failure.
      activity.loadedOnce = false;		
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
    protected Boolean doInBackground(final Void... params) {
           	return syncOrgsFromCms(params);
    }
    
    /**
     * <p>Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     *
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param status The result of the operation computed by {@link #doInBackground}.
     *
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object) 
     */
    @Override
    protected void onPostExecute(final Boolean status) {
    	onSyncResult(status);
    }
}
