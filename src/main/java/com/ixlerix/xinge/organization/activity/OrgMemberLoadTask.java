package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;

import java.util.List;

/**
 * Loads members in the background and refills the activity list. The query depends on isNewOrg,
 * isHitMember and isAdmin.
 */
class OrgMemberLoadTask extends AsyncTask<String, Integer, List<OrgMember>> {

  final OrgMemberEditActivity activity;

  OrgMemberLoadTask(final OrgMemberEditActivity activity) {
    this.activity = activity;
  }

  protected List<OrgMember> loadMembers(final String... params) {
    List<OrgMember> lstMem = null;
    // Existing organizations are queried by group, and new ones by org id. The hint variants apply
    // only to non-admins with isHitMember set.
    if (!activity.isNewOrg) {
      if (activity.isHitMember && !activity.isAdmin) {
        lstMem = OrganizationManager.getInstance().getHintMemberByGroupId(activity.context, activity.group);
      } else {
        lstMem = OrganizationManager.getInstance().getMemberByGroupId(activity.context, activity.group);
      }
    } else {
      if (activity.isHitMember && !activity.isAdmin) {
        lstMem = OrganizationManager.getInstance()
            .getHintOrgMember(activity.context, activity.group.getOrgId());
      } else {
        lstMem = OrganizationManager.getInstance().getOrgMember(activity.context, activity.group.getOrgId());
      }
    }

    return lstMem;
  }

  protected void showMembers(final List<OrgMember> members) {
    super.onPostExecute(members);

    // The list is refilled in place rather than replaced.
    activity.members.clear();
    activity.members.addAll(members);
    activity.adapter.notifyDataSetChanged();

    if (activity.members.size() > 0) {
      // initialized is cleared on the first non-empty result. After that,
      // fetchMembersWithoutAvatars does not run again until the flag is set again.
      if (activity.initialized) {
        activity.initialized = false;
        activity.fetchMembersWithoutAvatars();
      }

      // The index bar appears only when members exist. Otherwise the header title is shown
      // instead.
      activity.listView.showIndexBar();
      activity.headerTitleView.setVisibility(View.GONE);
    } else {
      activity.listView.hideIndexBar();
      activity.headerTitleView.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Override this method to perform a computation on a background thread. The
   * specified parameters are the parameters passed to {@link #execute} by the
   * caller of this task.
   * <p/>
   * This method can call {@link #publishProgress} to publish updates on the UI
   * thread.
   *
   * @param params The parameters of the task.
   * @return A result, defined by the subclass of this task.
   * @see #onPreExecute()
   * @see #onPostExecute
   * @see #publishProgress
   */
  @Override
  protected List<OrgMember> doInBackground(final String... params) {
    return loadMembers(params);
  }

  /**
   * <p>
   * Runs on the UI thread after {@link #doInBackground}. The specified result
   * is the value returned by {@link #doInBackground}.
   * </p>
   * <p/>
   * <p>
   * This method won't be invoked if the task was cancelled.
   * </p>
   *
   * @param members The result of the operation computed by
   *                {@link #doInBackground}.
   * @see #onPreExecute
   * @see #doInBackground
   * @see #onCancelled(Object)
   */
  @Override
  protected void onPostExecute(final List<OrgMember> members) {
    showMembers(members);
  }

}
