/*
 * Shows the stored user's profile and lets it be edited or passed on. onCreate wires the views,
 * the organization list and a three-entry drop-down menu opened by the title bar's right button.
 * onResume reloads the user from UserDao into the shared fields (user, profileMobile, realName,
 * signature), which the forward, share and member-card actions then read, and starts
 * OrganizationLoadTask. Avatar changes go through a camera or album choice built by
 * buildPictureDialog. onActivityResult turns the result into a file path and hands it to the IM
 * connection's uploadProfileImage with a PictureTransferListener. The settings rows share one
 * handler that maps each row id to its screen.
 */
package com.ixlerix.xinge.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogItem;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.im.activity.ForwardActivity;
import com.ixlerix.xinge.im.activity.ShowImageActivity;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.activity.MemberInfoDetailActivity;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.setting.organization.OrganizationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own profile: avatar (camera or album, uploaded through the IM connection), mobile,
 * name, sex, signature and the organizations the user belongs to, with a menu to forward, share or
 * save the user's card; below them the rows of the settings screens.
 */
public class PersonalInfoActivity extends IMServiceListenerBaseActivity {
    ImageView avatarView;
    View avatarDefault;
    TextView mobileView;
    TextView nameView;
    TextView titleView;
    CustomToast loadingHelper;
    /**
     * Set in onResume; null until a stored user is found. The three strings below keep their last
     * values when a later reload finds no user.
     */
    UserInfo user;
    String profileMobile;
    String realName;
    String signature;
    List<Organization> organizations = new ArrayList<Organization>();
    OrganizationAdapter organizationAdapter;
    PopupWindow popupWindow;
    /**
     * buildPictureDialog clears this list before adding, so calling it again leaves exactly the
     * camera and album entries.
     */
    ArrayList<DialogItem> pictureDialogItems = new ArrayList<DialogItem>();

    /**
     * The two avatar sources, camera and album, as the items of the picture dialog.
     */
    final void buildPictureDialog() {
        pictureDialogItems.clear();
        pictureDialogItems.add(new DialogItem(dialogItemView(R.string.picture_from_camera), new PhotoCaptureClickListener(this)));
        pictureDialogItems.add(new DialogItem(dialogItemView(R.string.picture_from_album), new PhotoAlbumClickListener(this)));
    }

    private View dialogItemView(int textId) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_multiline_dialog, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(textId);
        return view;
    }

    /**
     * Deletes the camera picture named under "picture_name", if any.
     */
    final void deleteTempPictures() {
        // A missing key falls back to an empty name, which is skipped, so nothing is deleted.
        String photoName = AppPreferences.getSharedPreferences().getString("picture_name", "");
        if (!StringUtils.isNullOrEmpty(photoName)) {
            // The same storage-root path that onActivityResult uploads for request 1.
            File file = new File(Environment.getExternalStorageDirectory(), photoName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    final void showAvatar() {
        // Without a user or a picture, nothing opens; the one picture URL is passed as both the
        // full and the small image.
        if (user == null || StringUtils.isNullOrEmpty(user.getPicture())) {
            return;
        }
        Intent intent = new Intent(this, ShowImageActivity.class);
        intent.putExtra("pic", user.getPicture());
        intent.putExtra("smallpicture", user.getPicture());
        startActivity(intent);
    }

    final void forwardCard() {
        Intent intent = new Intent(this, ForwardActivity.class);
        // 1 is ForwardActivity.FROM_CARD (package-private there): a card, not a message.
        intent.putExtra("cardFrom", 1);
        // The name and real_name extras both carry realName.
        intent.putExtra("name", realName);
        intent.putExtra("real_name", realName);
        intent.putExtra("mobile", profileMobile);
        // The avatar extra is added only when a user was loaded.
        if (user != null) {
            intent.putExtra("avatar_url", user.getPicture());
        }
        startActivity(intent);
    }

    final void shareCard() {
        OnekeyShare share = new OnekeyShare();
        share.setTitle(realName);
        share.setText(realName + " " + profileMobile);
        share.setSilent(false);
        share.show(context);
    }

    /**
     * Opens the user's member card in the organization orgid.
     */
    final void openMemberCard(int orgid) {
        if (user == null) {
            return;
        }
        // Uses the first member matching the user in that organization; if none match, nothing
        // opens.
        List<OrgMember> members = MemberDao.getInstance().queryMemberByUid(context, orgid, user.getuID());
        if (members == null || members.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, MemberInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("member", members.get(0));
        bundle.putString("signature", signature);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void onClickRealName(View view) {
        startActivity(new Intent(this, RealNameModifyActivity.class));
    }

    public void onClickSex(View view) {
        startActivity(new Intent(this, SexActivity.class));
    }

    public void onClickSignature(View view) {
        Intent intent = new Intent(this, SignatureActivity.class);
        // Opens the signature screen in edit mode with the current text filled in.
        intent.putExtra("edit_mode", true);
        intent.putExtra("signature_text", signature);
        startActivity(intent);
    }

    /**
     * The settings rows of this tab, each opening its screen.
     */
    public void onClickSetting(View view) {
        Class<?> screen;
        switch (view.getId()) {
        case R.id.setting_message_notify:
            screen = MessageNotifyActivity.class;
            break;
        case R.id.setting_friend_permission:
            screen = FriendPermissionActivity.class;
            break;
        case R.id.setting_clean_records:
            screen = CleanImRecordsActivity.class;
            break;
        case R.id.setting_files:
            screen = UserFileListActivity.class;
            break;
        case R.id.setting_feedback:
            screen = FeedbackActivity.class;
            break;
        case R.id.setting_about:
            screen = XingeAboutActivity.class;
            break;
        default:
            // Any id not listed above, including rows added later, opens the exit screen.
            screen = ExitActivity.class;
            break;
        }
        startActivity(new Intent(this, screen));
    }

    @Override
    protected void OnRightButtonListener(View v) {
        // Drops the forward, share and save menu just below the title bar's right button.
        popupWindow.showAsDropDown(v);
    }

    /**
     * Requests 1 (camera) and 100/101 (album) give the picture that is uploaded as the avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks do nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == 1) {
            String photoName = AppPreferences.getSharedPreferences().getString("picture_name", "");
            path = new File(Environment.getExternalStorageDirectory(), photoName).getAbsolutePath();
        } else if ((requestCode == 100 || requestCode == 101) && !ChatState.selectedPhotos.isEmpty()) {
            // Uses the first photo that the selection map's value iteration yields; an empty
            // selection leaves the path null.
            PhotoItem item = ChatState.selectedPhotos.values().iterator().next();
            path = item.getImgFile();
        }
        IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
        // Nothing is uploaded without both a path and a live connection.
        if (path != null && connect != null) {
            connect.uploadProfileImage(path, new PictureTransferListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.personal_info, 4, R.string.personal_info_title);
        systemTitle.setRightText(getString(R.string.org_label_my_card));
        loadingHelper = new CustomToast(this);
        avatarView = (ImageView) findViewById(R.id.personal_avatar);
        avatarDefault = findViewById(R.id.personal_avatar_default);
        mobileView = (TextView) findViewById(R.id.personal_mobile);
        nameView = (TextView) findViewById(R.id.personal_name);
        titleView = (TextView) findViewById(R.id.personal_signature);
        // A tap on the avatar and a tap on the change button go to different listeners: one for
        // the avatar itself and one for the picture dialog.
        avatarView.setOnClickListener(new PersonalInfoButtonClickListener(this));
        findViewById(R.id.personal_avatar_change).setOnClickListener(new PersonalInfoDialogClickListener(this));

        ListView organizationList = (ListView) findViewById(R.id.personal_organizations);
        organizationAdapter = new OrganizationAdapter(this);
        organizationAdapter.setDatas(organizations);
        organizationList.setAdapter(organizationAdapter);
        organizationList.setOnItemClickListener(new OrganizationItemClickListener(this));

        View popupView = getLayoutInflater().inflate(R.layout.im_simple_dialog_list, null);
        ListView menuList = (ListView) popupView.findViewById(R.id.lvMenu);
        // Entry positions 0, 1 and 2 are forward, share and save contact, in that order.
        menuList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {
                getString(R.string.card_forward), getString(R.string.card_share), getString(R.string.card_save_contact) }));
        menuList.setOnItemClickListener(new PersonalInfoMenuItemClickListener(this));
        popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // The popup is focusable and has a background set, so an outside touch or back dismisses
        // it; the transparent colour leaves the popup layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Reloads the stored user each time, so changes made on the name, sex and signature screens
     * show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        user = UserDao.getInstance().queryUser(context);
        if (user != null) {
            profileMobile = user.getMobile();
            realName = user.getName();
            signature = user.getSignautre();
            nameView.setText(realName);
            // The picture is shown through a runnable posted to the UI thread.
            runOnUiThread(new ProfileDisplayRunnable(this, user.getPicture()));
        }
        // The organizations are reloaded on every resume, not only on the first.
        new OrganizationLoadTask(this).execute();
    }
}
