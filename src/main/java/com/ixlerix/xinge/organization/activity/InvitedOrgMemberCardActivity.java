/*
 * Shows a read-only card for an organization member passed in the launching intent, with the add
 * button relabeled as an invite. onCreate reads the display type, member, group and department
 * from extras and loads the logged-in user. initViews then builds memberKey and sets button
 * visibility and style from shared organization membership and friend status. onStart fills the
 * detail rows through bindData and hides the rows left empty; bindData reads memberKey, so
 * initViews must run first. Between onResume and onPause the activity listens to the IM service
 * and network, and onResponse shows an online status.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnNetCallback;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.im.account.UserInfoRequest;
import com.ixlerix.xinge.im.activity.ShowImageActivity;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.setting.activity.SignatureActivity;

public class InvitedOrgMemberCardActivity extends IMServiceListenerBaseActivity implements OnNetCallback {
    OrgMember member = null;
    private LinearLayout layoutCard;
    SimpleDraweeView avatar;
    private TextView nameText;
    private TextView realNameText;
    TextView signatureText;
    private TextView nameLabel;
    private TextView departmentText;
    private TextView positionText;
    private TextView mobileText;
    private TextView telephoneText;
    private TextView emailText;
    private Button addButton;
    private Button messageButton;
    private TextView statusText;
    private Button extraButton;
    private ImageView arrowOne;
    private ImageView arrowTwo;
    private ImageView arrowThree;
    private ImageView arrowFour;
    private ImageView arrowFive;
    private LinearLayout rowTop;
    private LinearLayout rowTelephone;
    private LinearLayout rowEmail;
    private LinearLayout rowPosition;
    private LinearLayout rowMobile;
    private LinearLayout rowSignature;
    private LinearLayout rowHidden;
    private String department;
    private UserInfo currentUser;
    /**
     * Display mode from the "type_member" extra: 0 and 2 only change the title text, while 1 also
     * hides the invite and message buttons and the name label.
     */
    private int type = 0;
    String memberKey;
    /**
     * Set by initViews: 2 when the local IM database lists the card's uid as a friend, 1
     * otherwise, and 0 before initViews runs.
     */
    int friendStatus = 0;
    OrgGroup group;

    private IXingeConnect imConnect = null;
    Dialog dialog;

    /**
     * Read by onNormalAvatarClick, which opens an image preview only when this is non-empty.
     */
    String avatarUrl;
    private TextView onlineStatusText;
    private View phoneDivider;

    private void initViews() {
        onlineStatusText = (TextView) findViewById(R.id.span_active);
        layoutCard = (LinearLayout) findViewById(R.id.layout_card);
        layoutCard.setVisibility(View.VISIBLE);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        nameText = (TextView) findViewById(R.id.row_name_content_txt);
        realNameText = (TextView) findViewById(R.id.row_real_name_content_txt);
        signatureText = (TextView) findViewById(R.id.signature_content_text);
        nameLabel = (TextView) findViewById(R.id.row_name_label_txt);
        departmentText = (TextView) findViewById(R.id.row_department_content_txt);
        positionText = (TextView) findViewById(R.id.row_position_content_txt);
        mobileText = (TextView) findViewById(R.id.row_mobile_content_txt);
        telephoneText = (TextView) findViewById(R.id.row_telephone_content_txt);
        emailText = (TextView) findViewById(R.id.row_email_content_txt);
        arrowOne = (ImageView) findViewById(R.id.arrow_one);
        arrowTwo = (ImageView) findViewById(R.id.arrow_two);
        arrowThree = (ImageView) findViewById(R.id.arrow_three);
        arrowFour = (ImageView) findViewById(R.id.arrow_four);
        arrowFive = (ImageView) findViewById(R.id.arrow_five);

        rowTop = (LinearLayout) findViewById(R.id.layout_row_top_space);
        rowTelephone = (LinearLayout) findViewById(R.id.layout_row_telephone);
        rowEmail = (LinearLayout) findViewById(R.id.layout_row_email);
        rowPosition = (LinearLayout) findViewById(R.id.layout_row_position);// 职位行
        rowMobile = (LinearLayout) findViewById(R.id.layout_row_mobile);
        rowSignature = (LinearLayout) findViewById(R.id.signature_content_layout);
        rowHidden = (LinearLayout) findViewById(R.id.row_hidden);
        // The hidden row stays GONE for every type.
        rowHidden.setVisibility(View.GONE);
        phoneDivider = findViewById(R.id.layout_row_telephone_divider);

        // INVISIBLE rather than GONE keeps each arrow's space, so the rows stay aligned although
        // none of them navigates.
        arrowOne.setVisibility(View.INVISIBLE);
        arrowTwo.setVisibility(View.INVISIBLE);
        arrowThree.setVisibility(View.INVISIBLE);
        arrowFour.setVisibility(View.INVISIBLE);
        arrowFive.setVisibility(View.INVISIBLE);

        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setText(R.string.send_invite);
        messageButton = (Button) findViewById(R.id.btn_message);
        statusText = (TextView) findViewById(R.id.span_status);
        extraButton = (Button) findViewById(R.id.btn_extra);

        // One listener instance serves both buttons and receives this activity to act on.
        CardButtonClickListener buttonClickListener = new CardButtonClickListener(this);
        addButton.setOnClickListener(buttonClickListener);
        messageButton.setOnClickListener(buttonClickListener);

        statusText.setVisibility(View.GONE);
        extraButton.setVisibility(View.GONE);

        // type为1时隐藏无用的部分
        if (type == 1) {
            addButton.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
            nameLabel.setVisibility(View.GONE);
        }

        // memberKey主要用于请求后台资料页用
        memberKey = member.getUid() + "@" + DBSetting.get("com.ixlerix.user.current.carrier");
        int currentLoginUid = currentUser != null ? currentUser.getuID() : 0;// 当前登录的用户uid
        int cardUid = member.getUid(); // 名片里的用户的uid

        // When there is no current user, the check short-circuits without calling isOrgFriends, so
        // containsInOrg is false and the invite button is hidden.
        boolean containsInOrg = currentUser != null && OrgMemberCmsService.getInstance().isOrgFriends(context, currentLoginUid, cardUid);
        // 判断两个人是否存在同一组织中，如果不在不显示添加好友的按钮
        if (!containsInOrg) {
            addButton.setVisibility(View.GONE);
        }

        // An existing friend gets no message button on this card.
        if (ImDbFacade.isMyFriendByUid(String.valueOf(cardUid))) {
            friendStatus = 2;
            messageButton.setVisibility(View.GONE);

        } else {
            friendStatus = 1;
        }

        // Runs after every visibility change above, so the style follows the final state of the
        // invite button: orange next to a visible invite button, blue when it stands alone.
        if (addButton.getVisibility() == View.VISIBLE) {// 如果添加好友显示，则发消息设置为发消息样式
            messageButton.setTextColor(getResources().getColor(R.color.color_custom_organization_main));
            messageButton.setBackgroundResource(R.drawable.button_shape_orange_small_selector);
        } else {// 否则使用蓝色样式
            messageButton.setTextColor(getResources().getColor(R.color.system_higt_bg_color));
            messageButton.setBackgroundResource(R.drawable.button_shape_blue_small_selector);
        }
    }

    /**
     * 详细数据部分
     */
    private void bindData() {
        // nameText is only filled when the label is shown; an empty name or type 1 leaves it
        // untouched and hides the label.
        if (StringUtils.isNullOrEmpty(member.getName()) || type == 1) {
            nameLabel.setVisibility(View.GONE);
        } else {
            nameLabel.setVisibility(View.VISIBLE);
            nameText.setText(member.getName());
        }
        realNameText.setText(member.getRealName());
        departmentText.setText(department);
        positionText.setText(member.getPosition());
        mobileText.setText(member.getMobile());

        telephoneText.setText(member.getTelphone());
        emailText.setText(member.getEmail());

        // Profile properties are requested with a ProfileCallback for this activity; the request
        // is skipped when the application has no connection.
        IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
        if (xingeConnect != null) {
            xingeConnect.getProfileProperty(memberKey, new ProfileCallback(this));
        }
    }

    // 签名页面跳转
    public void onClickSignature(View view) {
        // Only non-empty signatures open the signature page, passed through CommonUtils.getXMLChar
        // and flagged with edit_mode false.
        String signatureStr = signatureText.getText().toString();
        if (!StringUtils.isNullOrEmpty(signatureStr)) {
            Intent intent = new Intent(context, SignatureActivity.class);
            intent.putExtra("signature_text", CommonUtils.getXMLChar(signatureStr));
            intent.putExtra("edit_mode", false);
            PreviewLauncher.startPreviewActivity(context, intent);
        }
    }

    // //////////////////////////////生命周期

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Types 0, 1 and 2 each choose a title string for the same layout; other values call no
        // setContentViewBase here.
        type = intent.getIntExtra("type_member", 0);
        if (type == 0) {
            setContentViewBase(R.layout.orgmember_invited_card_activity, 3, R.string.system_card);
        } else if (type == 2) {
            setContentViewBase(R.layout.orgmember_invited_card_activity, 3, R.string.save);
        } else if (type == 1) {
            setContentViewBase(R.layout.orgmember_invited_card_activity, 3, R.string.message_send_card);
        }
        // A missing member is replaced by an empty OrgMember, so the getUid and getter calls in
        // initViews and bindData still have an object to use.
        member = (OrgMember) intent.getSerializableExtra("member_complextwo");

        if (member == null) {
            member = new OrgMember();
            Logger.e("mMemberConplex shouldn't be null");
        }
        group = (OrgGroup) intent.getSerializableExtra("group");
        if (group == null) {
            group = new OrgGroup();
            Logger.e("mGroup shouldn't be null");
        }

        department = getIntent().getStringExtra("department");
        imConnect = XingeApplication.getInstance().getXingeConnect();
        // The current user is looked up by the mobile number stored in preferences and may be
        // null; a null user leaves currentLoginUid at 0 and hides the invite button.
        currentUser = UserDao.getInstance().queryUserByMobile(getApplicationContext(), UserPreferences.getMobile());
        // initViews reads member, type and currentUser, so it must come after all three are set.
        initViews();

        // The online status check is sent for the logged-in user's uid with code 4, only when that
        // uid is positive; onResponse handles the reply.
        if ((currentUser != null) && (currentUser.getuID() > 0)) {
            String uid = String.valueOf(currentUser.getuID());
            UserInfoRequest.checkOnlineStatus(context, uid, 4);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog before the window goes away keeps Android from
        // reporting a leaked window.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 点击名片头像事件
     *
     * @param v
     */
    public void onNormalAvatarClick(View v) {
        if ((avatarUrl != null) && !StringUtils.isNullOrEmpty(avatarUrl)) {
            Intent intent = new Intent(this, ShowImageActivity.class);
            intent.putExtra("pic", avatarUrl);
            PreviewLauncher.startPreviewActivity(context, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (imConnect != null) {
            // Undoes the registrations made in onResume, so callbacks arrive only while the
            // activity is in the foreground.
            imConnect.removeServiceListener(this);
        }
        NetManager.getInstance().unRegisterImNetListener(this);
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Only request code 17 is handled, and its response is cast to UserInfo. The status text
        // is always shown and set; the offline value alone switches its background to the offline
        // icon.
        if (request.getRequestCode() == 17) {
            UserInfo user = (UserInfo) response;
            if (onlineStatusText != null) {
                onlineStatusText.setVisibility(View.VISIBLE);
                if ("离线".equals(user.getOnLineStatus())) {
                    onlineStatusText.setBackgroundResource(R.drawable.contact_offline_icon);
                }
                onlineStatusText.setText(user.getOnLineStatus());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imConnect != null) {
            imConnect.addServiceListener(this);
        }
        NetManager.getInstance().registerImNetListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding in onStart refreshes the rows and resends the profile request each time the
        // activity becomes visible again.
        bindData();

        DensityUtil.dip2px(context, 14);

        // The rows are hidden by comparing their text with "" after bindData. A null member field
        // also ends up here, because TextView shows null as empty text.
        if (emailText != null) {
            String str = emailText.getText().toString();
            if ("".equals(str)) {
                rowEmail.setVisibility(View.GONE);
            }
        }

        if (telephoneText != null) {
            String str = telephoneText.getText().toString();
            if ("".equals(str)) {
                rowTelephone.setVisibility(View.GONE);
                // The telephone divider is hidden together with its row so that no empty separator
                // is left.
                phoneDivider.setVisibility(View.GONE);
            }
        }

        if (positionText != null) {
            String str = positionText.getText().toString();
            if ("".equals(str)) {
                rowPosition.setVisibility(View.GONE);
            }
        }

        // bindData never sets the signature, so this row is hidden unless its text has already
        // been filled by the time onStart runs.
        if (signatureText != null) {
            String str = signatureText.getText().toString();
            if ("".equals(str)) {
                rowSignature.setVisibility(View.GONE);
            }
        }

    }

}
