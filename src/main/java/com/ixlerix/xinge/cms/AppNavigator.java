package com.ixlerix.xinge.cms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.IMServerInfoUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PreferenceUitl;
import com.ixlerix.connect.base.util.PreferenceUser;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.activity.ChatRoomActivity;
import com.ixlerix.xinge.im.activity.ChatRoomInfoNewActivity;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.login.activity.LoginNameInputActivity;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.activity.CardModifyActivity;
import com.ixlerix.xinge.organization.activity.ChooseRealNameActivity;
import com.ixlerix.xinge.organization.activity.CommonStringListActivity;
import com.ixlerix.xinge.organization.activity.GroupCreateOneActivity;
import com.ixlerix.xinge.organization.activity.GroupShowListActivity;
import com.ixlerix.xinge.organization.activity.InvitedOrgMemberCardActivity;
import com.ixlerix.xinge.organization.activity.MemberAddFromOrgActivity;
import com.ixlerix.xinge.organization.activity.MemberCardAddFromOrgActivity;
import com.ixlerix.xinge.organization.activity.MemberInfoDetailActivity;
import com.ixlerix.xinge.organization.activity.MemberManagerActivity;
import com.ixlerix.xinge.organization.activity.MemberMoveListActivity;
import com.ixlerix.xinge.organization.activity.MemberOptionActivity;
import com.ixlerix.xinge.organization.activity.OrgAddMemberActivity;
import com.ixlerix.xinge.organization.activity.OrgCreateOneActivity;
import com.ixlerix.xinge.organization.activity.OrgInfoDetailActivity;
import com.ixlerix.xinge.organization.activity.OrgInfoModifyActivity;
import com.ixlerix.xinge.organization.activity.OrgInviteGroupInfoActivity;
import com.ixlerix.xinge.organization.activity.OrgManagerChooseActivity;
import com.ixlerix.xinge.organization.activity.OrgMemberEditActivity;
import com.ixlerix.xinge.organization.activity.OrgNameModifyActivity;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

import java.util.ArrayList;

/**
 * Builds the intents and extras for each screen and runs the login and registration start-up
 * flows, reporting their results to a Handler.
 */
public class AppNavigator {

    private AppNavigator() {
    }

    private static AppNavigator instance = null;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static AppNavigator getInstance(){
        if(instance == null){
            instance = new AppNavigator();
        }
        return instance;
    }
    /**
     * <br/>Method: gotoMainActivity
     * <br/>Description: 跳转到主页.
     * <br/>Parameters: Context context
     * <br/>Returns: void
     *
    * @param context
     */
    public void gotoMainActivity(Context context, int mainType) {
        // A local user record is looked up by the stored mobile number, and its uID decides which
        // screen opens.
        UserInfo userInfo = UserDao.getInstance().queryUserByMobile(context.getApplicationContext(), UserPreferences.getMobile());

        // A uID of 0 means no local user, so the login screen opens instead of the main screen.
        if(userInfo.getuID() == 0) {
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK clears the whole task, so Back cannot return to earlier
            // screens. NEW_TASK also lets a non-Activity context start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            LoginManager.getInstance().saveLoginStatus(true);
            Intent intent = new Intent(context, MainActivity.class);
            // The user id is stored here, as applyUserId also does, before the main screen opens.
            ScheduleState.affairCount = userInfo.getuID();
            UserInfoManger.saveUserInfo(context, userInfo.getuID());
            // The id where the schedule and topic parts read it, and this user's affair and topic databases.
            GlobalParamers.userId = userInfo.getuID();
            AffairsManager.getInstance().initAffairDB();
            TopicManager.getInstance().initTopicDB(context.getApplicationContext());
            intent.putExtra("main_login_type", mainType);
            // setFlags replaces any earlier flags. SINGLE_TOP with CLEAR_TOP reuses a running
            // MainActivity and finishes the screens above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // The login screens are closed only after the main screen has been requested.
            XingeApplication.getInstance().finishLoginRelated();
        }
    }

    /**
     * <br/>Method: gotoMainActivityByRadio
     * <br/>Description: 通过单选按钮跳转到主页.
     * <br/>Parameters: Context context
     * <br/>Parameters: int radioType
     * <br/>Returns: void
     *
    * @param context
    * @param radioType
     */
    public void gotoMainActivityByRadio(Context context, int radioType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("which_activity", radioType);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: createConvertion
     * <br/>Description: 创建会话.
     * <br/>Parameters: Context context
     * <br/>Parameters: Bundle data
     * <br/>Returns: void
     *
    * @param context
    * @param data
     */
    public void createConvertion(Context context, Bundle data) {
    	// This writes into the caller's bundle and overrides any chat_type it already held.
    	data.putInt("chat_type", 0);
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("which_activity", 0);
        intent.putExtra("is_swipe", true);
        // putExtras runs after the fixed extras. Keys in data that match them, such as
        // which_activity or is_swipe, win over the fixed values.
        intent.putExtras(data);
        context.startActivity(intent);
    }

    /**
     * <br/>Method: gotoAdminListActivity
     * <br/>Description: 跳转到管理员列表.
     * <br/>Parameters: int orgId
     * <br/>Returns: void
     *
    * @param orgId
     */
    public void gotoAdminListActivity(Context context, int orgId) {
        startCommonStringList(context, null, null, orgId, 2);
    }

    /**
     * <br/>Method: gotoCardModifyActivity
     * <br/>Description: 跳转到修改名片.
     * <br/>Parameters: OrgGroup group
     * <br/>Parameters: Member member
     * <br/>Returns: void
     *
    * @param activity
    * @param group
    * @param member
    * @param requestCode
     */
    public void gotoCardModifyActivity(Activity activity, int requestCode, OrgGroup group, OrgMember member, int cardFrom) {
        Intent intent = new Intent(activity, CardModifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        bundle.putSerializable("member", member);
        bundle.putInt("type", cardFrom);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivityForResult(activity, intent, requestCode);
    }

    /**
     * <br/>Method: gotoChooseRealNameActivity
     * <br/>Description:跳转到选择真名列表界面.
     * <br/>Parameters: Context context
     * <br/>Parameters: InviteGroup inviteGroup
     * <br/>Returns: void
     *
    * @param context
    * @param inviteGroup
     */
    public void gotoChooseRealNameActivity(Context context, InvitedGroup inviteGroup) {
        Intent intent = new Intent(context, ChooseRealNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("invite_group", inviteGroup);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoDepartmentNameList
     * <br/>Description:跳转到部门名称.
     * <br/>Parameters: Context context
     * <br/>Parameters: String mobile
     * <br/>Parameters: int orgId
     * <br/>Returns: void
     *
    * @param context
    * @param mobile
    * @param orgId
     */
    public void gotoDepartmentNameList(Context context, String mobile, int orgId) {
        startCommonStringList(context, null, mobile, orgId, 1);
    }

    /**
     * <br/>Method: gotoGroupCreateOneActivity
     * <br/>Description: 跳转到新建组织名称.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Returns: void
     *
    * @param context
    * @param group
     */
    public void gotoGroupCreateOneActivity(Context context, OrgGroup group) {
        Intent intent = new Intent(context, GroupCreateOneActivity.class);
        Bundle bundle = new Bundle();
        // The group's child group is sent, not the group itself, so group must be non-null.
        bundle.putSerializable("group", group.getChildGroup());
        bundle.putSerializable("createGroup", true);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoGroupShowActivity
     * <br/>Description: 跳转到group列表.
     * <br/>Parameters: Context context
     * <br/>Parameters: int orgId
     * <br/>Returns: void
     *
    * @param context
    * @param orgId
     */
    public void gotoGroupShowActivity(Context context, int orgId) {
        // The org is stored as the last one opened before the screen starts. commit writes
        // synchronously.
        SharedPreferences.Editor editor = AppPreferences.getEditor();
        editor.putInt("last_org", orgId);
        editor.commit();
        // The screen receives the root group of the org under tag_group.
        OrgGroup orgGroup = GroupDao.getInstance().queryRootGroupIdByOrgId(context, orgId);
        Intent intent = new Intent(context, GroupShowListActivity.class);
        intent.putExtra("tag_group", orgGroup);
        context.startActivity(intent);
    }

    /**
     * <br/>Method: gotoInviteMemberDepartmentNameActivity
     * <br/>Description: 跳转到填写邀请成员名片的部门名称.
     * <br/>Parameters: Context context
     * <br/>Parameters: ArrayList names
     * <br/>Returns: void
     *
    * @param context
    * @param names
     */
    public void gotoInviteMemberDepartmentNameActivity(Context context, ArrayList<String> names) {
        startCommonStringList(context, names, null, 0, 4);
    }

    /**
     * <br/>Method: gotoInvitedOrgMemberCardActivity
     * <br/>Description: 跳转到填写邀请成员名片.
     * <br/>Parameters: Context context
     * <br/>Parameters: int typeMember
     * <br/>Parameters: String department
     * <br/>Parameters: ComplexMember member
     * <br/>Returns: void
     *
    * @param context
    * @param typeMember
    * @param department
    * @param member
    * @param group
     */
    public void gotoInvitedOrgMemberCardActivity(Context context, int typeMember, String department, OrgMember member, OrgGroup group) {
        Intent intent = new Intent(context, InvitedOrgMemberCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type_member", typeMember);
        bundle.putString("department", department);
        bundle.putSerializable("member_complextwo", member);
        bundle.putSerializable("group", group);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoMemberAddFromOrgActivity
     * <br/>Description: 跳转到邀请成员.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Parameters: int titleType
     * <br/>Returns: void
     *
    * @param context
    * @param group
    * @param titleType
     */
    public void gotoMemberAddFromOrgActivity(Context context, OrgGroup group, int orgId, int titleType) {
        Intent intent = new Intent(context, MemberAddFromOrgActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("org_id", orgId);
        intent.putExtra("titletype", titleType);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoMemberCardActivity
     * <br/>Description:
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Parameters: OrgMember member
     * <br/>Returns: void
     *
    * @param context
    * @param group
    * @param member
     */
    public void gotoMemberCardActivity(Context context, OrgGroup group, OrgMember member, String isAdmin, String depart) {
        // This overload always sends isInvited as false.
        gotoMemberCardActivity(context, group, member, isAdmin, depart, false);
    }

    /**
     * <br/>Method: gotoMemberCardActivity
     * <br/>Description: 跳转到成员名片.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Parameters: OrgMember member
     * <br/>Parameters: String isAdmin
     * <br/>Returns: void
     *
    * @param context
    * @param group
    * @param isAdmin
     */
    public void gotoMemberCardActivity(Context context, OrgGroup group, OrgMember member, String isAdmin, String department, Boolean isInvited) {
        Intent intent = new Intent(context, MemberInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        bundle.putSerializable("member", member);
        bundle.putString("signature", "");
        // The department key is added only when the value is non-empty. For null or an empty
        // value, the receiver finds no key rather than an empty string.
        if (!StringUtils.isNullOrEmpty(department)) {
            bundle.putString("department", department);
        }
        bundle.putString("manager", isAdmin);
        // isInvited travels under the key isShow. It must be non-null, because putBoolean unboxes
        // it.
        bundle.putBoolean("isShow", isInvited);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoMemberCardActivity
     * <br/>Description: 跳转到成员名片.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Parameters: Member member
     * <br/>Parameters: String isAdmin
     * <br/>Returns: void
     *
    * @param context
    * @param group
    * @param member
    * @param isAdmin
     */
    public void gotoMemberCardActivity(Context context, OrgGroup group, OrgMember member, String isAdmin, String department, String orgName, String singleOrgId) {
        Intent intent = new Intent(context, MemberInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        // This variant marks itself with key_from_im. It sends the department under
        // department_list rather than department, and singleOrgId under message_id.
        bundle.putBoolean("key_from_im", true);
        bundle.putSerializable("group", group);
        bundle.putSerializable("member", member);
        bundle.putString("signature", "");
        if (!StringUtils.isNullOrEmpty(department)) {
            bundle.putString("department_list", department);
        }
        bundle.putString("card_department_ORGNAME", orgName);
        bundle.putString("manager", isAdmin);
        bundle.putString("message_id", singleOrgId);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoMemberCardActivity
     * <br/>Description: 跳转到成员名片.
     * <br/>Parameters: Context context
     * <br/>Parameters: Member member
     * <br/>Returns: void
     *
    * @param context
    * @param member
     */
    public void gotoMemberCardActivity(Context context, String groupType, OrgGroup group, OrgMember member, String isMamager) {
        Intent intent = new Intent(context, MemberInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        bundle.putSerializable("member", member);
        bundle.putString("signature", "");
        // This variant sends the group type and has no department key.
        bundle.putString("model_group_type", groupType);
        bundle.putString("manager", isMamager);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoMemberCardAddFromOrgActivity
     * <br/>Description: 跳转到成员名片从Org.
     * <br/>Parameters: Activity activity
     * <br/>Parameters: OrgGroup group
     * <br/>Parameters: ComplexMember member
     * <br/>Parameters: int requestCode
     * <br/>Returns: void
     *
    * @param activity
    * @param group
    * @param member
    * @param requestCode
     */
    public void gotoMemberCardAddFromOrgActivity(Activity activity, OrgGroup group, OrgMember member, int requestCode) {
        Intent intent = new Intent(activity, MemberCardAddFromOrgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("member_complex", member);
        bundle.putSerializable("group", group);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivityForResult(activity, intent, requestCode);
    }

    /**
     * <br/>Method: gotoMemberCopyActivity
     * <br/>Description: 跳转到成员拷贝.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Returns: void
     *
    * @param context
    * @param group
     */
    public void gotoMemberCopyActivity(Context context, OrgGroup group) {
        startMemberOption(context, group, 0);
    }

    /**
     * <br/>Method: gotoMemberCopyListActivity
     * <br/>Description: 跳转到成员拷贝列表.
     * <br/>Parameters: Activity activity
     * <br/>Parameters: OrgGroup group
     * <br/>Parameters: ArrayList members
     * <br/>Parameters: int requestCode
     * <br/>Returns: void
     *
    * @param activity
    * @param group
    * @param orgMember
    * @param requestCode
     */
    public void gotoMemberCopyListActivity(Activity activity, OrgGroup group, ArrayList<OrgMember> orgMember, int requestCode) {
        startMemberMoveList(activity, group, orgMember, 0, requestCode);
    }

    /**
     * <br/>Method: gotoMemberDeleteActivity
     * <br/>Description: 跳转到成员删除.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Returns: void
     *
    * @param context
    * @param group
     */
    public void gotoMemberDeleteActivity(Context context, OrgGroup group) {
        startMemberOption(context, group, 2);
    }

    /**
     * <br/>Method: gotoMemberManagerActivity
     * <br/>Description: 跳转到设置管理员.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Returns: void
     *
    * @param context
    * @param group
     */
    public void gotoMemberManagerActivity(Context context, OrgGroup group) {
        Intent intent = new Intent(context, MemberManagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivityForResult(context, intent, 0);
    }

    /**
     * <br/>Method: gotoMemberMoveActivity
     * <br/>Description: 跳转到成员移动.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Returns: void
     *
    * @param context
    * @param group
     */
    public void gotoMemberMoveActivity(Context context, OrgGroup group) {
        startMemberOption(context, group, 1);
    }

    /**
     * <br/>Method: gotoMemberMoveListActivity
     * <br/>Description: 跳转到成员移动列表.
     * <br/>Parameters: Activity activity
     * <br/>Parameters: OrgGroup group
     * <br/>Parameters: ArrayList members
     * <br/>Parameters: int requestCode
     * <br/>Returns: void
     *
    * @param activity
    * @param group
    * @param orgMember
    * @param requestCode
     */
    public void gotoMemberMoveListActivity(Activity activity, OrgGroup group, ArrayList<OrgMember> orgMember, int requestCode) {
        startMemberMoveList(activity, group, orgMember, 1, requestCode);
    }

    /**
     * <br/>Method: gotoNewOrgMember
     * <br/>Description: 跳转到新建成员.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Returns: void
     *
    * @param context
    * @param group
     */
    public void gotoNewOrgMember(Context context, OrgGroup group) {
        startOrgMemberEdit(context, group, true);
    }

    /**
     * <br/>Method: gotoOrgAddMemberActivity
     * <br/>Description: 跳转到邀请成员.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Parameters: int titleType
     * <br/>Parameters: int type
     * <br/>Returns: void
     *
    * @param context
    * @param group
    * @param titleType
    * @param type
     */
    public void gotoOrgAddMemberActivity(Context context, OrgGroup group, int titleType, int type) {
        // A parentId of 0 marks the organization root, which takes the ORG operation; any other
        // group takes GROUP.
        int which = (group.getParentId() == 0) ? OperationType.ORG.value : OperationType.GROUP.value;
        int operateType = which;
        Intent intent = new Intent(context, OrgAddMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        bundle.putInt("type", operateType);
        bundle.putInt("titletype", titleType);
        // The caller's type argument is sent under the key from. The key type holds the derived
        // operation.
        bundle.putInt("from", type);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoOrgCreateOneActivity
     * <br/>Description: 跳转到创建组织.
     * <br/>Parameters: Context context
     * <br/>Returns: void
     *
    * @param context
     */
    public void gotoOrgCreateOneActivity(Context context) {
        Intent intent = new Intent(context, OrgCreateOneActivity.class);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoOrgInfoDetailActivity
     * <br/>Description: 跳转到组织简介.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Returns: void
     *
    * @param context
    * @param group
     */
    public void gotoOrgInfoDetailActivity(Context context, OrgGroup group) {
        Intent intent = new Intent(context, OrgInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoOrgInfoModifyActivity
     * <br/>Description: 跳转到修改组织简介.
     * <br/>Parameters: Context context
     * <br/>Parameters: int orgId
     * <br/>Returns: void
     *
    * @param context
    * @param orgId
     */
    public void gotoOrgInfoModifyActivity(Context context, int orgId) {
        Intent intent = new Intent(context, OrgInfoModifyActivity.class);
        intent.putExtra("orgid", orgId);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoOrgInviteGroupInfoActivity
     * <br/>Description: 跳转到
     * <br/>Parameters: Context context
     * <br/>Parameters: InviteGroup inviteGroup
     * <br/>Returns: void
     *
    * @param context
    * @param inviteGroup
     */
    public void gotoOrgInviteGroupInfoActivity(Context context, InvitedGroup inviteGroup) {
        Intent intent = new Intent(context, OrgInviteGroupInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("invite_group", inviteGroup);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoOrgManagerChooseActivity
     * <br/>Description: 跳转到选择组织管理员.
     * <br/>Parameters: Context context
     * <br/>Returns: void
     *
    * @param context
     */
    public void gotoOrgManagerChooseActivity(Context context) {
        Intent intent = new Intent(context, OrgManagerChooseActivity.class);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoOrgMemberEditActivity
     * <br/>Description: 跳转到编辑成名片.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Returns: void
     *
    * @param context
    * @param group
     */
    public void gotoOrgMemberEditActivity(Context context, OrgGroup group) {
        startOrgMemberEdit(context, group, false);
    }

    /**
     * append is sent as newOrg. It is true when creating a member and false when editing one.
     */
    private void startOrgMemberEdit(Context context, OrgGroup group, boolean append) {
        Intent intent = new Intent(context, OrgMemberEditActivity.class);
        intent.putExtra("newOrg", append);
        intent.putExtra("group", group);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: gotoOrgNameModifyActivity
     * <br/>Description: 跳转到修改组织名称.
     *
    * @param context
    * @param group
     */
    public void gotoOrgNameModifyActivity(Context context, OrgGroup group) {
        Intent intent = new Intent(context, OrgNameModifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivityForResult(context, intent, 100);
    }

    /**
     * <br/>Method: gotoPostionActivity
     * <br/>Description:
     * <br/>Parameters: Context context
     * <br/>Parameters: ArrayList positions
     * <br/>Returns: void
     *
    * @param context
    * @param positions
     */
    public void gotoPostionActivity(Context context, ArrayList<String> positions) {
        startCommonStringList(context, positions, null, 0, 3);
    }

    /**
     * <br/>Method: loadInitData
     * <br/>Description: 加载用户登陆的初始数据.
     * <br/>Parameters: Context context
     * <br/>Parameters: Handler handler
     * <br/>Returns: void
     *
    * @param context
    * @param handler
     */
    public void loadInitData(Context context, Handler handler) {
        // The context is kept in a field so ContactUploadThread can read it. The login check then
        // runs on a separate thread, and its result arrives only through handler.
        this.context = context;
        InitDataThread initDataThread = new InitDataThread(this, context, handler);
        initDataThread.start();
    }

    /**
     * @param context
     * @param handler
     */
    public void loadInitRegistData(Context context, Handler handler) {
        // Unlike loadInitData, the registration work runs on the caller's thread.
        this.context = context;
        completeRegistration(context, handler);
    }

    /**
     * Handler results: what 2 means the user has a name. what 0 with a null obj means the name
     * input screen was opened. what 0 with error text in obj means the check failed.
     */
    void checkLoginState(Context context, Handler handler) {
        try {
            // The contact upload starts first and runs alongside the rest of this method. It reads
            // the context field set by the load methods.
            ContactUploadThread thread = new ContactUploadThread(this);
            thread.start();

            LoginManager loginManager = LoginManager.getInstance();

            PassportCmsService passportCmsService = PassportCmsService.getInstance();
            // The uid comes from the passport stored in preferences. The server-side user is
            // queried with it.
            UserInfo userInfo = loginManager.queryUserInfoByUid(context, passportCmsService.getPassportObjFromSp(context).getUid());
            int userId = userInfo.getuID();
            // The user id is applied before the local record is synced.
            applyUserId(context, userId);

            syncLocalUser(context, userInfo);

            if (userInfo != null) {
                // A name that is null or empty sends the user to name input instead of reporting
                // success.
                if (userInfo.getName() != null && !"".equals(userInfo.getName())) {
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    // The name screen is started before the message is sent. The message keeps the
                    // default what of 0 and a null obj.
                    startNameInputActivity(context);
                    Message msg = new Message();
                    handler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            // Any exception in the steps above ends here. The handler gets what 0 with the
            // json_error text.
            Message msg = new Message();
            msg.what = 0;
            String msgError = context.getString(R.string.json_error);
            msg.obj = msgError;
            handler.sendMessage(msg);
            Logger.e(e.toString());
        }
    }

    /**
     * Stores the user id for the schedule state and user info. The affair database is initialised
     * only after that.
     */
    void applyUserId(Context context, int userId) {
        ScheduleState.affairCount = userId;
        UserInfoManger.saveUserInfo(context, userId);
        //初始化Affiar数据库
        AffairsManager manager = AffairsManager.getInstance();
        manager.initAffairDB();
    }

    /**
     * The local record, looked up by stored mobile, is compared with the fetched user. A different
     * uID or mobile counts as an account change. For example, local uid 5 with mobile A against
     * fetched uid 5 with mobile B is treated as a switch.
     */
    private void syncLocalUser(Context context, UserInfo userInfo) {
        UserInfo localUserInfo = UserDao.getInstance().queryUserByMobile(context.getApplicationContext(), UserPreferences.getMobile());
        // The local mobile must be non-null here, since equals is called on it.
        if (localUserInfo.getuID() != userInfo.getuID() || !localUserInfo.getMobile().equals(userInfo.getMobile())) {
            UserPreferences.setLoginCC(0);
            // Both the old and the new uid records are deleted before the fresh insert, so no
            // stale row remains for either id.
            UserDao.getInstance().deleteUserById(context, localUserInfo.getuID());
            UserDao.getInstance().deleteUserById(context, userInfo.getuID());
            LoginManager.getInstance().insertUser(context, userInfo);

            // After an account change, per-user preference data is reset and all PreferenceUitl
            // data is cleared.
            AppPreferences.getInstance(context).resetChangedUserData();
            PreferenceUitl.getInstance(context).ClearAllData();
        } else {
            // For the same account, the local picture and signature are kept and written over the
            // fetched values before the update.
            userInfo.setPicture(localUserInfo.getPicture());
            userInfo.setSignautre(localUserInfo.getSignautre());
            UserDao.getInstance().updateUser(context, userInfo.getContentValues());
        }
        // The affair and topic SDKs get this user's passport, servers and event handlers (the
        // app's start does it only when a token was already stored).
        AffairsManager.getInstance().initGlobalParamer(context);
        TopicManager.getInstance().initGlobalParamer(context);
    }

    public void startNameInputActivity(Context context) {
        Intent intent = new Intent(context, LoginNameInputActivity.class);
        // NEW_TASK lets this start from a non-Activity context, such as the one used by the
        // background login check.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * <br/>Method: startOrgChat
     * <br/>Description: 跳转到组织聊天.
     * <br/>Parameters: Context context
     * <br/>Parameters: OrgGroup group
     * <br/>Parameters: boolean isAdmin
     * <br/>Returns: void
     *
    * @param context
    * @param group
    * @param isAdmin
     */
    public void startOrgChat(Context context, OrgGroup group, boolean isAdmin) {
        Intent intent = new Intent(context, ChatRoomInfoNewActivity.class);
        Bundle bundle = new Bundle();
        // Type 202 selects the organization chat view of the chat room info screen.
        bundle.putInt("chat_room_info_type", 202);
        bundle.putBoolean("isAdmin", isAdmin);
        bundle.putSerializable("group", group);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
        // The invite count is read after the screen is started and controls only the toast.
        int inviteMemeberCount = OrganizationManager.getInstance().getInviteMemberCount(context, group);
        // The else belongs to the inner if. A count of 0 shows no toast. Otherwise a parentId of 0
        // picks the organization message, and any other value picks the department message.
        if (inviteMemeberCount > 0)
            if (group.getParentId() == 0) {
                ToastHelper.showToast(context, String.format(context.getString(R.string.invite_onboard_members_ated), inviteMemeberCount));
            } else {
                ToastHelper.showToast(context, String.format(context.getString(R.string.invite_onboard_members_partment), inviteMemeberCount));
            }
    }

    /**
     * Set by loadInitData and loadInitRegistData and read by ContactUploadThread. It is null until
     * one of them runs, and a later call replaces it.
     */
    Context context;

    /**
     * The type tells CommonStringListActivity what to list: 1 department names, 2 admins, 3
     * positions, 4 department names for an invited member card. strings and mobile may be null.
     */
    private void startCommonStringList(Context context, ArrayList<String> strings, String mobile, int orgId, int type) {
        Intent intent = new Intent(context, CommonStringListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putInt("orgid", orgId);
        bundle.putInt("type", type);
        // The string list and the bundle both go into the same extras, and their keys do not
        // overlap.
        intent.putStringArrayListExtra("value", strings);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * The type selects the member operation: 0 copy, 1 move, 2 delete.
     */
    private void startMemberOption(Context context, OrgGroup group, int type) {
        Intent intent = new Intent(context, MemberOptionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * The type selects the list action: 0 copy, 1 move.
     */
    private void startMemberMoveList(Activity activity, OrgGroup group, ArrayList<OrgMember> orgMember, int type, int requestCode) {
        Intent intent = new Intent(activity, MemberMoveListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        bundle.putSerializable("members", orgMember);
        bundle.putSerializable("type", type);
        intent.putExtras(bundle);
        // request code -8 opens the list without waiting for a result
        if (-8 == requestCode) {
            PreviewLauncher.startPreviewActivity(activity, intent);
        } else {
            PreviewLauncher.startPreviewActivityForResult(activity, intent, requestCode);
        }
    }

    /**
     * Finishes registration and reports through handler: what 2 on success, what 0 with error text
     * otherwise.
     */
    private void completeRegistration(Context context, Handler handler) {
        try {
            ContactUploadThread thread = new ContactUploadThread(this);
            thread.start();
            LoginManager loginManager = LoginManager.getInstance();
            PassportCmsService passportCmsService = PassportCmsService.getInstance();
            UserInfo userInfo = loginManager.queryUserInfoByUid(context, passportCmsService.getPassportObjFromSp(context).getUid());
            SharedPreferences.Editor editor = AppPreferences.getEditor();
            // This flag is stored before any check, so it is set even when the later steps fail.
            editor.putInt("app_need_notify_register", 1);
            editor.commit();
            String mobile = userInfo.getMobile();
            // The mobile is recorded as the database key before XingeConnectDb.initiate runs. With
            // an empty mobile, neither step happens.
            if (!StringUtils.isNullOrEmpty(mobile)) {
                ChatConstant.DBMobileKey = mobile;
                PreferenceUser.SaveMobileValue(mobile);
                XingeConnectDb.initiate(context);
            }
            int userId = userInfo.getuID();
            applyUserId(context, userId);
            // A missing name or mobile stops here with what 0. Login status is then not saved.
            if (StringUtils.isNullOrEmpty(userInfo.getName())
                    || StringUtils.isNullOrEmpty(userInfo.getMobile())) {
                Message msg = new Message();
                msg.what = 0;
                String msgError = context.getString(R.string.register_unfilled_user_info);
                msg.obj = msgError;
                handler.sendMessage(msg);

            } else {
                Message msg = new Message();
                try {
                    UserPreferences.getInstance(context);
                    SharedPreferences shared = UserPreferences.getSharedPreferences();
                    // Missing passport or provisioninfo values come through as empty strings.
                    String passport2 = shared.getString("passport", "");
                    String imcode = shared.getString("provisioninfo", "");
                    IMServerInfoUtil.setPassportAndProvisionInfo(passport2, imcode);
                    // After the servers are stored: it hands them to the affair and topic SDKs.
                    syncLocalUser(context, userInfo);

                    // Login status is saved only after the IM server info is set without an
                    // exception.
                    LoginManager.getInstance().saveLoginStatus(true);

                    msg.what = 2;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    // If this path fails, the handler gets only this what 0 with im_login_failed;
                    // the outer catch is not reached.
                    msg.what = 0;
                    String msgError = context.getString(R.string.im_login_failed);
                    msg.obj = msgError;
                    handler.sendMessage(msg);
                    Logger.e(e.getMessage());
                    return;
                }
            }

        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 0;
            String msgError = context.getString(R.string.json_error);
            msg.obj = msgError;
            handler.sendMessage(msg);
            Logger.e(e.toString());
        }
    }
}
