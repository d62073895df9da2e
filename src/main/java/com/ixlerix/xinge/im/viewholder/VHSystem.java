/*
 * Renders a chat system notice as one line of text: the layout and its text view are supplied to
 * the base holder, then each bind switches on the message content type and hands off to a handler
 * that either sets the text or hides the view. Handlers read shared base-holder state (the
 * message, its sender, the display name, the context and the chat callback). Only the not-friend
 * notice reacts to a tap, which opens the invite dialog.
 */
package com.ixlerix.xinge.im.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.ImUtils;

public class VHSystem extends VHBase {
    private TextView tvSystem;
    /**
     * Caps how many characters of a join notice body are displayed.
     */
    private static final int MESSAGE_LENGTH_SIZE_LIMIT = 1000;

    @Override
    protected int getContentResId() {
        return R.layout.chat_item_system;
    }

    @Override
    protected void inflateContentView() {
        tvSystem = (TextView) findView(R.id.system_message);
    }

    @Override
    protected void bindContentView() {

        // Handlers below may hide the view, so each bind starts by showing it again; otherwise a
        // holder hidden for one message would stay hidden for the next.
        tvSystem.setVisibility(View.VISIBLE);
        switch (mChatMessage.getContentType()) {
            case not_friend:
                // 点击发送好友验证
                handleNotFriendMsg();
                break;
            case groupchat_joined:
                // handle for join room
                handleJoinMsg();
                break;
            case groupchat_left:
                // handle for left room or remove user from room
                handleLeftMsg();
                break;
            case groupchat_subject:
                // handle for subject changed
                handleSubjectMsg();
                break;
            // Add-friend notices show the sentence built by handleAddFriendMsg.
            case addFriend:
                handleAddFriendMsg();
                break;
            case require:
                handleRequireMsg();
                break;
            // Any content type not listed falls back to a generic unknown-type string.
            default:
                this.handleUnknown();
                break;
        }
    }

    private void handleUnknown() {
        tvSystem.setText(mContext.getString(R.string.unknown_msg_type));
    }

    @Override
    protected boolean isSystemMsg() {
        return true;
    }

    @Override
    protected void onItemClick() {
        if (mChatMessage.getContentType().equals(XingeMessage.MessageContentType.not_friend)) {
            mChatCallback.showInviteDialog();
        }
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

    private void handleRequireMsg(){
        tvSystem.setText(mChatMessage.getBody());
    }

    /**
     * 已添加xxx为你的好友
     */
    private void handleAddFriendMsg(){
        // In the current-user branch displayName is overwritten with the localized "you" string;
        // otherwise the display name already held by the base holder is used as-is.
        if(mSender != null){
            if(mChatCallback.isCurrentUser(mSender)){
                displayName = mContext.getString(R.string.YOU);
                tvSystem.setText(String.format(mContext.getString(R.string.chat_system_msg_add_friend_sender),displayName));
            }else{
                tvSystem.setText(String.format(mContext.getString(R.string.chat_system_msg_add_friend_receiver),displayName));
            }
        }
    }

    private void handleSubjectMsg() {
        tvSystem.setText(String.format(mContext.getString(R.string.chat_system_msg_changed_subject), displayName, mChatMessage.getBody()));
    }

    private void handleLeftMsg() {
        // The body holds the JID of the member who left, attribute2 the kicker's name and
        // attribute1 the kicked member's name; an empty body hides the notice.
        String leftJid = mChatMessage.getBody();
        if (!Common.isNullOrEmpty(leftJid)) {
            String kicker = mChatMessage.getData().getAttribute2();
            String kicked = mChatMessage.getData().getAttribute1();
            // There are four outcomes: you were removed (shown only when the kicker is known), the
            // sender left on their own (hidden), you removed someone (needs the kicked name), or a
            // third party removed someone (needs both names).
            if (ImUtils.isSelf(mChatMessage.getBody())) { // 是自己
                if (!Common.isNullOrEmpty(kicker)) {
                    tvSystem.setVisibility(View.VISIBLE);
                    tvSystem.setText(String.format(mContext.getString(R.string.chat_system_msg_left_self), kicker));
                } else {
                    tvSystem.setVisibility(View.GONE);
                }
            }else if(mSender != null && leftJid.equals(mSender.getJid())){
            	//主动退群
            	tvSystem.setVisibility(View.GONE);
            } else {
            	if(mChatCallback.isCurrentUser(mSender)){
            		if (!Common.isNullOrEmpty(kicked)) {
            			tvSystem.setVisibility(View.VISIBLE);
                        tvSystem.setText(String.format(mContext.getString(R.string.chat_system_msg_kick_out_other), kicked));
                    } else {
                        tvSystem.setVisibility(View.GONE);
                    }
            	}else{
            		if (!Common.isNullOrEmpty(kicker) && !Common.isNullOrEmpty(kicked)) {
            			tvSystem.setVisibility(View.VISIBLE);
                        tvSystem.setText(String.format(mContext.getString(R.string.chat_system_msg_someone_kick_out_other), kicked,kicker));
                    } else {
                        tvSystem.setVisibility(View.GONE);
                    }
            	}
            }
        } else {
            tvSystem.setVisibility(View.GONE);
        }
    }

    private void handleJoinMsg() {
        // A non-empty attribute1 goes straight to the self-join wording with that name; otherwise
        // the joiner comes from the body.
        String senderName = mChatMessage.getData().getAttribute1();
        if (Common.isNullOrEmpty(senderName)) {
            String joinMsg = mChatMessage.getBody();
            if (!Common.isNullOrEmpty(joinMsg)) {
                String subJoinMsg;
                // Bodies longer than the limit are cut, e.g. a 1500-character body shows only its
                // first 1000 characters.
                if(joinMsg != null && joinMsg.length() > MESSAGE_LENGTH_SIZE_LIMIT){
                    subJoinMsg = joinMsg.substring(0, MESSAGE_LENGTH_SIZE_LIMIT);
                }else{
                    subJoinMsg = joinMsg;
                }
                // Messages whose ID starts with "groupchat_joined" show the possibly truncated
                // body verbatim; others are formatted around the inviter, looked up by JID in this
                // room.
                if (mChatMessage.getMessageId().indexOf("groupchat_joined") == 0) {
                    tvSystem.setText(subJoinMsg);
                } else {
                    String inviterJid = mChatMessage.getData().getAttribute2();
                    String inviter = ManagedObjectFactory.ChatParticipant.queryName(inviterJid, mChatMessage.getData().getRoomId());
                    String joiner = subJoinMsg;

                    // Without a known inviter name the plain join wording is used; when the
                    // inviter JID is the current user, the "you invited" wording replaces the
                    // inviter's name.
                    if (!Common.isNullOrEmpty(inviter) && !Common.isNullOrEmpty(joiner)) {
                        if (ImUtils.isSelf(inviterJid)) {
                            tvSystem.setText(String.format(mContext.getString(R.string.chat_system_msg_your_invite_other), joiner));
                        } else {
                            tvSystem.setText(String.format(mContext.getString(R.string.chat_system_msg_other_join), inviter, joiner));
                        }
                    } else {
                        tvSystem.setText(String.format(mContext.getString(R.string.chat_system_msg_join), joiner));
                    }
                }
            } else {
                tvSystem.setVisibility(View.GONE);
            }
        } else { // 是自己
            tvSystem.setText(String.format(mContext.getString(R.string.chat_system_msg_join_self), senderName));
        }
    }

    private void handleNotFriendMsg() {
        // The fixed HTML string is rendered with Html.fromHtml so its trailing font span shows in
        // color.
        tvSystem.setText(Html.fromHtml("\u4f60\u8fd8\u4e0d\u662f\u4ed6\uff08\u5979\uff09\u7684\u597d\u53cb\uff0c\u8bf7\u5148\u53d1\u9001\u597d\u53cb\u9a8c\u8bc1\u8bf7\u6c42\uff0c\u5bf9\u65b9\u9a8c\u8bc1\u901a\u8fc7\u540e\u624d\u80fd\u804a\u5929\u3002<font color=#1111EE>\u53d1\u9001\u597d\u53cb\u9a8c\u8bc1</font>"));
    }
}
