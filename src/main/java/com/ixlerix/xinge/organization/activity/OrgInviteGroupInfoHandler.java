/*
 * Runs result codes from the invite background threads on the UI thread, closing the progress
 * dialog and then opening a member card or new-member screen, or toasting and finishing the
 * activity. Codes 100 to 102 come from OrgInviteRefreshThread, which fills the activity's member
 * or organization fields before posting, and 104 comes from OrgInviteJoinThread after a confirmed
 * join. Code 105 carries its error text in msg.obj.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;

import java.util.List;

class OrgInviteGroupInfoHandler extends Handler {

  final OrgInviteGroupInfoActivity activity;

  OrgInviteGroupInfoHandler(final OrgInviteGroupInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(final Message msg) {
    // Closing before the switch ends the progress display for every code, including ones the
    // switch ignores.
    activity.closeDialog();
    switch (msg.what) {
      case 100:
        if (activity.member != null) {
          // The invited group's department is the fallback; if the member is found in any local
          // group, the first such group's department is used instead.
          String original = ActionConstants.getInstance()
              .getDepartment(activity.context, activity.group.getId());
          List<GroupMember> lstM = GroupMemberDao.getInstance()
              .queryByMemeberId(activity.context, activity.member.getMid());
          String department = lstM.size() > 0
              ? ActionConstants.getInstance().getDepartment(activity.context,
              lstM.get(0).getGroupid()) : original;
          // Case 100 passes 2 and case 101 passes 1 here; the other arguments are built the same
          // way.
          AppNavigator.getInstance()
              .gotoInvitedOrgMemberCardActivity(activity.context,
                  2, department, activity.member,
                  activity.group);
        } else {
          // A null member means the refresh thread did not fill it, and this is reported as a
          // network exception.
          ToastHelper.showToast(activity.getApplicationContext(),
              activity.getString(R.string.network_exception));
        }
        break;
      case 101:
        if (activity.member != null) {
          String department = ActionConstants.getInstance()
              .getDepartment(activity.context, activity.group.getId());
          AppNavigator.getInstance()
              .gotoInvitedOrgMemberCardActivity(activity.context,
                  1, department, activity.member,
                  activity.group);
        } else {
          ToastHelper.showToast(activity.getApplicationContext(),
              activity.getString(R.string.network_exception));
        }
        break;

      case 102:
        if (activity.organization != null) {
          // The organization is wrapped in a new OrgGroup, which is what the new-member screen
          // takes.
          final OrgGroup newGroup = new OrgGroup(activity.organization);
          AppNavigator.getInstance().gotoNewOrgMember(activity.context, newGroup);
        } else {
          ToastHelper.showToast(activity.getApplicationContext(),
              activity.getString(R.string.network_exception));
        }
        break;
      case 103:
        ToastHelper.showToast(activity.getApplicationContext(),
            activity.getString(R.string.org_invite_join_org_ok, activity.inviteGroup.getName()));
        activity.finish();
        break;
      case 104:
        ToastHelper.showToast(activity.getApplicationContext(),
            activity.getString(R.string.org_invite_join_org_ok_xi, activity.inviteGroup.getName()));
        activity.finish();
        break;
      case 105:
        // msg.obj must be a String for this code; any other type would throw ClassCastException.
        String errorInfo = (String) msg.obj;
        ToastHelper.showToast(activity.getApplicationContext(), errorInfo);
        activity.finish();
        break;

      default:
        break;
    }
  }
}
