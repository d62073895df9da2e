/*
 * Abstract list holder that renders one chat record. bindData converts the DBChatMessage into a
 * XingeMessage, then sets the time, avatar, sender name, send status, group read count, listeners
 * and placement, and finally the subclass content, in that order. Subclasses supply the content
 * layout and fill it in initContent and updateContent. Placement and gravity inside the wrapper
 * depend on direction and on whether the message counts as system. Group-send mode swaps the
 * content for a recipient summary. Small listener classes hold this holder and call back into it,
 * and an UnreadCountObserver refreshes the read count while the item is attached.
 */
package com.ixlerix.xinge.im.chatitem;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.database.XingeContentProvider;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.im.adapter.ChatMessageAdapter;
import com.ixlerix.xinge.im.listener.MessageViewHolder;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.schedule.ScheduleState;

import java.util.ArrayList;

/**
 * 聊天消息Holder
 * 如需自定义内容请继承该Holder，实现getContentLayoutId()，通过findView(R.id.id)查找控件
 */
public abstract class ChatMessageItem extends MessageViewHolder {


    /**
     * 以下控件需要外部填充内容去控制显示
     */
    private TextView timeView;
    /**
     * Shown only for outgoing messages. Its R.id.my_avatar tag holds the jid that an async avatar
     * load must match before it applies a URL.
     */
    private ImageView selfAvatar; //自己头像 右边
    /**
     * Shown for incoming non-system messages. Its R.id.view_image_id tag holds the jid that
     * OtherAvatarLoadCallback checks before applying a URL.
     */
    private ImageView otherAvatar;// 别人头像 左边 系统消息 其他头像
    private TextView senderNameView; //发送者名字

    /**
     * Group read receipt, made visible only by updateReadCount.
     */
    private TextView readStatusView;
    private FrameLayout contentContainer;

    /**
     * Its visibility is set in updateStatusIcon and also read by updateReadCount, so a visible
     * progress bar suppresses the read receipt.
     */
    private ProgressBar sendingProgress; //发送Pregress

    /**
     * Also read by updateReadCount: a visible icon, such as the failure icon, suppresses the read
     * receipt.
     */
    private ImageView statusIcon;//发送状态Icon

    /**
     * 以下消息需要内容需要根据message去控制
     */
    protected XingeMessage message; // 消息

    /**
     * Raw record handed in by the adapter; message and sender are derived from it in bindData.
     */
    private DBChatMessage dbMessage;
    /**
     * Set by loadMessageInfo and used only in log output here.
     */
    private String messageId; // 消息ID

    /**
     * 群组sender数预览
     */
    private TextView failureView;
    private TextView groupSendCountView;
    private TextView groupMemberNamesView;
    private Button sendOneMoreButton;
    /**
     * 用户
     */
    protected XingeChatMember sender;
    /**
     * Resolved again by getSenderDisplayName on every bind.
     */
    protected String senderName;
    private boolean showSenderName;

    /**
     * Set in loadMessageInfo. updateReadCount calls equals on it, so loadMessageInfo must run
     * first.
     */
    XingeChatType chatType; // 区分消息类型

    @Override
    protected int getLayoutId() {
        return R.layout.msg_item_chat;
    }

    @Override
    protected void setupViews() {
        timeView = findView(R.id.chat_time);
        otherAvatar = findView(R.id.chat_other_avatar);
        selfAvatar = findView(R.id.chat_self_avatar);
        sendingProgress = findView(R.id.sending_progress);
        statusIcon = findView(R.id.comm_item_status);
        readStatusView = findView(R.id.read_count_view);

        senderNameView = findView(R.id.chat_item_nickname);
        contentContainer = findView(R.id.chat_content_container);

        // Group-send mode inflates the recipient summary layout in place of the subclass content,
        // so getContentLayoutId is not used then.
        if (isGroupSendMode()) {
            //群发预览
            View.inflate(itemView.getContext(), R.layout.comm_group_send_info, contentContainer);
        } else {
            //哪个ChatItem需要自定义内容，就实现这个方法返回自定义的ChatContent的layout
            //加载到contentContainer
            View.inflate(itemView.getContext(), getContentLayoutId(), contentContainer);
        }

        // Runs after inflation so subclasses can findView their own content views.
        initContent();

        // Must follow inflation so that views from comm_group_send_info, when inflated, can be
        // found.
        findGroupSendViews();


        // One observer per holder, registered on the application context while the item view is
        // attached, and including descendant URIs. Its Handler is created on the thread running
        // setupViews, so read count updates post back to it.
        final UnreadCountObserver unreadCountObserver = new UnreadCountObserver(this, new Handler());
        // Unregistering on every detach pairs each registration with one removal, because attach
        // and detach can repeat as rows scroll.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getContext().getApplicationContext().getContentResolver()
                        .registerContentObserver(XingeContentProvider.GROUP_UNREAD_CHANGE_URI,
                                true,
                                unreadCountObserver);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getContext().getApplicationContext().getContentResolver()
                        .unregisterContentObserver(unreadCountObserver);
            }
        });
    }

    protected abstract int getContentLayoutId();

    protected abstract void initContent();

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the caller assigns
     * the result, not here.
     */
    protected <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    @Override
    protected void bindData(Object data) {

        // Assumes the adapter passes a DBChatMessage; any other type throws ClassCastException.
        dbMessage = (DBChatMessage) data; //聊天记录 //内容
        message = XingeMessage.fromObject(dbMessage);
        sender = message.getSender();

        // The order matters: loadMessageInfo sets chatType for updateReadCount, and
        // updateStatusIcon sets the visibilities that updateReadCount checks.
        loadMessageInfo();
        updateSenderName();
        showAvatar();
        updateTimeView();
        updateStatusIcon();
        updateReadCount();

        setClickListeners();
        setLongClickListeners();

        // Positions and aligns the container before the subclass fills it in updateContent.
        arrangeContent();

        updateContent();

    }

    protected abstract void updateContent();

    /*更新时间*/
    private void updateTimeView() {
        // The adapter decides, per position, whether a timestamp header is shown.
        if (getAdapter().isShowTime(position)) {
            timeView.setVisibility(View.VISIBLE);
            String date = DateUtils.getDateTime(dbMessage.getCreationDate(), context);
            timeView.setText(date);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    //头像显示
    private void showAvatar() {

        // Stays empty when sender is null, so the avatar tags become the empty string.
        String jidSender = "";
        if (null != sender) {
            jidSender = sender.getJid();
            String mJid = dbMessage.getRoomId();
            // In the MY_COMPUTER room, incoming messages use the avatar of mine.messenger.example
            // instead of the sender's jid. This check compares the raw room id exactly, unlike
            // isMyComputerRoom.
            if (mJid.equals("mine.messenger.example(MY_COMPUTER)") && isIncoming()) {
                jidSender = "mine.messenger.example";
            }
        }

        Logger.iForIm("showAvatar-- [" + messageId + "] type = " + message.getChatType());

        if (isSystemMessage()) {
            otherAvatar.setVisibility(View.GONE);
            selfAvatar.setVisibility(View.GONE);
        } else {
            if (isIncoming()) {
                otherAvatar.setVisibility(View.VISIBLE);
                selfAvatar.setVisibility(View.GONE);
                if ("feedback.messenger.example".equalsIgnoreCase(jidSender)) {
                    // Clearing the tag makes any pending OtherAvatarLoadCallback for this view
                    // skip its update.
                    otherAvatar.setTag(R.id.view_image_id, null);
                    // An unreadTopicCount of 0 or 2 picks avatar_heiai and 1 picks avatar_heiai_2;
                    // any other value leaves the current image.
                    if (ScheduleState.unreadTopicCount == 0 || ScheduleState.unreadTopicCount == 2) {
                        otherAvatar.setImageResource(R.drawable.avatar_heiai);
                    } else if (ScheduleState.unreadTopicCount == 1) {
                        otherAvatar.setImageResource(R.drawable.avatar_heiai_2);
                    }
                } else if ("mine.messenger.example".equalsIgnoreCase(jidSender)) {
                    otherAvatar.setTag(R.id.view_image_id, null);
                    otherAvatar.setImageResource(R.drawable.avatar_xm2);
                } else if (message.getChatType().equals(XingeChatType.NATIVE) //单聊
                        || message.getChatType().equals(XingeChatType.GROUP)// 群聊
                        || message.getChatType().equals(XingeChatType.BULLETIN) //公告
                        ) {

                    //其他头像
                    otherAvatar.setTag(R.id.view_image_id, jidSender);

                    // The default background and a null image show a placeholder until the URL
                    // arrives, so a reused view does not keep the previous sender's face.
                    otherAvatar.setBackgroundResource(R.drawable.detail_info_header_default);
                    otherAvatar.setImageDrawable(null);

                    Logger.iForIm("showAvatar-- jidSender = " + jidSender);

                    // Returns a URL when one is ready now. Otherwise the callback applies it
                    // later, but only if the tag still equals jidSender.
                    String otherAvaUrl = imageCache.GetAvatarPath("other", otherAvatar, sender, jidSender, new OtherAvatarLoadCallback(this, jidSender));

                    Logger.iForIm("showAvatar-- otherAvaUrl = " + otherAvaUrl);
                    if (!StringUtils.isNullOrEmpty(otherAvaUrl)) {
                        Uri uri = Uri.parse(otherAvaUrl);
                        otherAvatar.setImageURI(uri);
                    }
                }
            } else {
                selfAvatar.setVisibility(View.VISIBLE);
                otherAvatar.setVisibility(View.GONE);

                //自己头像
                selfAvatar.setTag(R.id.my_avatar, jidSender);

                // Falls back to the default resource when no URL comes back immediately; the
                // callback may still replace it.
                String selfAvaUrl = imageCache.GetAvatarPath("self", selfAvatar, sender, jidSender, new SelfAvatarLoadCallback(this, jidSender));

                if (!StringUtils.isNullOrEmpty(selfAvaUrl)) {

                    Uri uri = Uri.parse(selfAvaUrl);
                    selfAvatar.setImageURI(uri);
                } else {
                    selfAvatar.setImageResource(R.drawable.detail_info_header_default);
                }
            }
        }
    }

    /**
     * True when ImUtils.isSelf accepts the room id with "(NATIVE)" removed.
     */
    private boolean isSelfSender() {
        String mJidClean = getCleanRoomId();
        return ImUtils.isSelf(mJidClean);
    }

    private boolean isGroupChat() {
        return message.getChatType().equals(XingeChatType.GROUP);
    }
    private boolean isBulletinChat(){
        return message.getChatType().equals(XingeChatType.BULLETIN);
    }
    /**
     * No-op hook called from ContentClickListener; subclasses override it to react to content
     * taps.
     */
    protected void onContentClick() {
    }

    /**
     * A null or empty room id gives ""; otherwise every "(NATIVE)" is removed, so "a(NATIVE)"
     * becomes "a".
     */
    private String getCleanRoomId() {
        String mJid = dbMessage.getRoomId();
        if (StringUtils.isNullOrEmpty(mJid)) {
            return "";
        } else {
            return mJid.replace("(NATIVE)", "");
        }
    }

    /**
     * Ordinary content types count as system only inside a GROUP_SEND chat. not_friend falls
     * through to the membership, subject, addFriend and normal_html cases, which always count as
     * system. Any other type does not.
     */
    protected boolean isSystemMessage() {
        boolean isSystem = false;
        switch (message.getContentType()) {
            case normal:
            case image:
            case file:
            case audio:
            case other_emotion:
            case card:
            case json:
            case groupchat_property:
            case forward_html:
                isSystem = XingeChatType.GROUP_SEND.equals(message.getChatType());
                break;

            case not_friend:

            case groupchat_joined:
            case groupchat_left:
            case groupchat_subject:
            case addFriend:
            case normal_html:
                isSystem = true;
                break;
            default:
                break;
        }
        return isSystem;
    }
    //是否是收到的消息
    protected boolean isIncoming() {
        return dbMessage.getDirection() == MessageDirection.INCOMING;
    }


    /**
     * Assumes the holder's adapter is a ChatMessageAdapter.
     */
    protected ChatMessageAdapter getAdapter() {
        return (ChatMessageAdapter) adapter;
    }

    protected boolean isGroupSendMode() {
        return groupSend;
    }

    protected boolean isMyComputerRoom() {
        String mJidClean = getCleanRoomId();
        return "mine.messenger.example(MY_COMPUTER)".equalsIgnoreCase(mJidClean);
    }

    protected boolean isFeedbackRoom() {
        String roomId = getCleanRoomId();
        return "feedback.messenger.example(SYSTEM_TEAM)".equalsIgnoreCase(roomId);
    }

    /**
     * Tries the message's sender name first, then the sender's name for this room, then the
     * member's real name looked up by the uid derived from the jid. With a null sender, the first
     * value is returned even if it is empty.
     */
    protected String getSenderDisplayName() {
        String displayName = message.getSendJIDName();
        if (null != sender) {
            if (StringUtils.isNullOrEmpty(displayName)) {
                displayName = sender.getDisplayName(dbMessage.getRoomId());
            }
            if (StringUtils.isNullOrEmpty(displayName)) {
                String senderJID = sender.getJid();
                if (!StringUtils.isNullOrEmpty(senderJID)) {
                    displayName = MemberDao.getInstance().getMemberRealName(
                            itemView.getContext(), ImUtils.jid2uidString(senderJID));
                }
            }
        }

        return displayName;
    }

    protected boolean isCompactLayout() {
        return false;
    }

    /**
     * Shows a receipt only for your own group messages with msgVersion of at least 312 that show
     * neither a progress bar nor a status icon; every other case leaves the view hidden.
     * Package-private so UnreadCountObserver can call it.
     */
    void updateReadCount() {

        boolean isGroup = chatType.equals(XingeChatType.GROUP);//是否群聊
        boolean notInProgress = sendingProgress.getVisibility() == View.GONE;
        boolean notError = statusIcon.getVisibility() == View.GONE;
        // Hidden first so that a reused holder never keeps a previous message's receipt.
        readStatusView.setVisibility(View.GONE);

        if (isGroup && notInProgress && notError && dbMessage.getMsgVersion() >= 312
                && message.getSendersJid().equals(ImUtils.getSelfJid())) {

            String roomId = dbMessage.getRoomId();
            // The creation date as a string keys the unread lookup and is passed on to the read
            // list screen.
            String messageDate = String.valueOf(dbMessage.getCreationDate());

            String count = String.valueOf(ImDbFacade
                    .getGroupChatMsgUnreadNumber(roomId, messageDate, ImUtils.getSelfJid()));

            readStatusView.setVisibility(View.VISIBLE);

            final Context readStatusViewContext = readStatusView.getContext();
            readStatusView.setOnClickListener(new ReadListClickListener(this,readStatusViewContext, roomId, messageDate));

            // Zero unread members means everyone has read it: olive text and no click. Otherwise
            // the count is formatted into HTML text, and a click opens the read list.
            if (count.equals("0")) {
                //已读
                readStatusView.setText(R.string.chat_status_read);
                readStatusView.setTextColor(
                        readStatusViewContext.getResources().getColor(R.color.olive));
                readStatusView.setClickable(false);
            } else {
                //未读
                readStatusView.setText(Html.fromHtml(readStatusViewContext.getString(R.string.chat_status_unread, count)));
                readStatusView.setClickable(true);
            }
        }
    }

    //更新SenderName
    private void updateSenderName() {
        //如果是群聊 显示名字
        if (isGroupChat() || isBulletinChat()) {
            showSenderName = true;
        }
        senderName = getSenderDisplayName();

        // A name appears only on incoming, non-system messages while showSenderName is set, which
        // group and bulletin chats do.
        if (isIncoming() && !isSystemMessage() && showSenderName) {
            if (senderNameView != null) {
                senderNameView.setText(senderName);
                senderNameView.setVisibility(View.VISIBLE);
            }
        } else {
            senderNameView.setVisibility(View.GONE);
        }

    }

    /**
     * Must run before updateReadCount, which reads chatType.
     */
    private void loadMessageInfo() {
        messageId = message.getMessageId();
        chatType = message.getChatType();
    }

    private void updateStatusIcon() {
        MessageStatus status = message.getData().getStatus();
        // Group-send rows report failure through failureView rather than through the icon or
        // progress bar.
        if (isGroupSendMode()) {
            sendingProgress.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            updateFailureView(status);
        } else {

            switch (status) {
                case OUTGOING_DELIVERING:
                    sendingProgress.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.GONE);
                    break;

                case OUTGOING_DELIVERED:
                    // when message is sending, display progress bar
                    statusIcon.setVisibility(View.GONE);
                    sendingProgress.setVisibility(View.VISIBLE);
                    break;

                case OUTGOING_SERVER_RECEIVED:
                    sendingProgress.setVisibility(View.GONE);

                    // Sent and read icons appear only for plain one-to-one outgoing messages;
                    // elsewhere the icon stays hidden.
                    if (isPlainOutgoing()) {
                        // when message is sent, display sent icon
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageResource(R.drawable.msg_send);
                    } else {

                        statusIcon.setVisibility(View.GONE);
                    }

                    break;

                case OUTGOING_CLIENT_RECEIVED:
                    sendingProgress.setVisibility(View.GONE);

                    if (isPlainOutgoing()) {
                        // when message has been received, display sent icon
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageResource(R.drawable.msg_send);
                    } else {
                        statusIcon.setVisibility(View.GONE);
                    }
                    break;

                // The failure icon is shown whatever the room, and because it is visible, the read
                // receipt is also hidden.
                case OUTGOING_DELIVERY_FAILED:
                    sendingProgress.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.msg_send_error);

                    break;

                case OUTGOING_READ:
                    sendingProgress.setVisibility(View.GONE);

                    if (isPlainOutgoing()) {

                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageResource(R.drawable.msg_received);
                    } else {
                        statusIcon.setVisibility(View.GONE);
                    }
                    break;

                default:
                    statusIcon.setVisibility(View.GONE);
                    sendingProgress.setVisibility(View.GONE);
                    break;

            }
        }

    }
    /**
     * True only for outgoing, non-system messages in a one-to-one chat, outside the feedback,
     * MY_COMPUTER and self rooms, and outside group-send mode.
     */
    private boolean isPlainOutgoing() {
        return !isFeedbackRoom() && !isIncoming() && !isMyComputerRoom() && !isSelfSender() && !isSystemMessage() && !isBulletinChat() && !isGroupSendMode()&&!isGroupChat();
    }

    //群组SenderInfo显示
    private void findGroupSendViews() {
        // Uses findViewById rather than findView, so the casts are written out here.
        groupSendCountView = (TextView) findViewById(R.id.group_send_count_view);
        groupMemberNamesView = (TextView) findViewById(R.id.group_member_names_view);
        failureView = (TextView) findViewById(R.id.group_send_failure_view);
        sendOneMoreButton = (Button) findViewById(R.id.go_send_one_more);
    }

    /**
     * Only OUTGOING_DELIVERY_FAILED shows failureView; its click is handled by
     * RetrySendClickListener.
     */
    protected void updateFailureView(MessageStatus status) {
        switch (status) {
            case OUTGOING_DELIVERING:
            case OUTGOING_DELIVERED:
            case OUTGOING_SERVER_RECEIVED:
            case OUTGOING_CLIENT_RECEIVED:
            case OUTGOING_READ:
                failureView.setVisibility(View.GONE);
                break;
            case OUTGOING_DELIVERY_FAILED:
                failureView.setVisibility(View.VISIBLE);

                break;
            default:
                failureView.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * *********************Click Listeners***********************
     */
    private void setClickListeners() {
        // System messages get no profile listener on the avatars.
        if (!isSystemMessage()) {
            ProfileClickListener listener = new ProfileClickListener(this);
            otherAvatar.setOnClickListener(listener);
            selfAvatar.setOnClickListener(listener);
        }

        // The status icon and content get new listeners on every bind, and those listeners read
        // the holder's current message when clicked.
        statusIcon.setOnClickListener(new SendStatusClickListener(this));
        contentContainer.setOnClickListener(new ContentClickListener(this));
    }

    /**
     * 群头像长按点击
     **/
    private void setLongClickListeners() {
        // Avatar long-press is wired only for incoming, non-system messages.
        if (!isSystemMessage() && isIncoming()) {
            otherAvatar.setOnLongClickListener(new GroupAvatarLongClickListener(this));
        }
        contentContainer.setOnLongClickListener(new ItemMenuLongClickListener(this));
    }

    /**
     * Assumes the view's parent is a FrameLayout; other layout params types throw
     * ClassCastException.
     */
    private final void setGravity(View view, int gravity) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
    }

    private void bindGroupSendInfo() {
        // Makes the container full width so the recipient summary spans the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentContainer.setLayoutParams(params);

        String json = message.getData().getGroupSendInfo();
        Logger.d("GROUP_SEND... json = " + json);
        // The count text uses the number of parsed members; for example, three members put 3 into
        // chat_group_send_count.
        ArrayList<ChatMember> chatMembers = OrgMemberCmsService.getInstance().paraseGroupSendJson(json);
        int size = chatMembers.size();
        String names = ImUtils.getChatMemberNameList(chatMembers);

        groupSendCountView.setText(String.format(context.getString(R.string.chat_group_send_count), size));
        groupMemberNamesView.setText(XingeStringUtils.unescapeFromXML(names));
        groupMemberNamesView.setOnClickListener(new GroupSendInfoClickListener(this));
        failureView.setOnClickListener(new RetrySendClickListener(this));
        sendOneMoreButton.setOnClickListener(new SendOneMoreClickListener(this));

    }

    private void arrangeContent() {

        LinearLayout wrapper = (LinearLayout) itemView.findViewById(R.id.chat_item_wrapper);

        // Incoming content is child 0 of the wrapper and outgoing content child 3. The container
        // is moved only when it is not already there, since holders are reused for both
        // directions.
        int contentIndex = isIncoming() ? 0 : 3;

        if (wrapper.getChildAt(contentIndex) != contentContainer) {
            wrapper.removeView(contentContainer);
            wrapper.addView(contentContainer, contentIndex);
        }

        // System messages, including ordinary ones in GROUP_SEND chats, are centered. Group-send
        // mode also stretches the wrapper and fills in the recipient summary.
        if (isSystemMessage()) {
            setGravity(wrapper, Gravity.CENTER);
            if (isGroupSendMode()) {
                wrapper.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                bindGroupSendInfo();
            }
        } else if (isIncoming()) {
            setGravity(wrapper, Gravity.LEFT);
        } else {
            setGravity(wrapper, Gravity.RIGHT);
        }

    }

}
