/*
 * Shows centered system tips. updateContent first makes the text visible, then runs one helper
 * chosen by the message content type. Each helper writes a localized string built from the body,
 * the message data attributes, the sender or the current user. Some helpers hide the text again
 * when a field they need is empty. Tapping a not_friend tip asks chatCallback for the invite
 * dialog.
 */
package com.ixlerix.xinge.im.chatitem;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.ImUtils;

/**
 * Centered system tip for group and friend events.
 */
public class SystemMessageHolder extends ChatMessageItem {

    private TextView messageView;

    /**
     * Fallback for content types with no case of their own: shows the fixed undeliverable text.
     */
    private void findGroupSendViews() {
        messageView.setText(context.getString(R.string.unable_to_deliver_message));
    }

    private void showRawBody() {
        messageView.setText(message.getBody());
    }

    /**
     * Picks the friend-added string by whether the sender is the current user, and in that case
     * first replaces senderName with the localized "you". With a null sender nothing is written.
     */
    private void loadMessageInfo() {
        if (sender != null) {
            if (chatCallback.isCurrentUser(sender)) {
                senderName = context.getString(R.string.you);
                messageView.setText(String.format(context.getString(R.string.fmta_another_user_add_you_as_friend), senderName));
            } else {
                messageView.setText(String.format(context.getString(R.string.fmta_you_0_added_user_1_as_friend), senderName));
            }
        }
    }

    private void arrangeContent() {
        // The subject tip shows the sender name and the new subject, which is taken from the body.
        messageView.setText(String.format(context.getString(R.string.fmta_0_changed_the_subject_to_1), senderName, message.getBody()));
    }

    /**
     * Needs a non-empty body. If the body names the current user, the owner text shows attribute2.
     * If the body equals the sender's jid, the tip is hidden. If the sender is the current user,
     * the leave text shows attribute1. Otherwise the transfer text needs both attributes. Each
     * branch hides the tip when the fields it uses are empty.
     */
    private void bindGroupSendInfo() {
        String str = message.getBody();
        if (!StringUtils.isNullOrEmpty(str)) {
            String deletedUid = message.getData().getAttribute2();
            String creatorGroupName = message.getData().getAttribute1();
            if (ImUtils.isSelf(message.getBody())) {
                if (!StringUtils.isNullOrEmpty(deletedUid)) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(String.format(context.getString(R.string.you_are_owner), deletedUid));
                } else {
                    messageView.setVisibility(View.GONE);
                }
            } else if (sender != null && str.equals(sender.getJid())) {
                messageView.setVisibility(View.GONE);
            } else if (chatCallback.isCurrentUser(sender)) {
                if (!StringUtils.isNullOrEmpty(creatorGroupName)) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(String.format(context.getString(R.string.leave_group), creatorGroupName));
                } else {
                    messageView.setVisibility(View.GONE);
                }
            } else {
                if (!StringUtils.isNullOrEmpty(deletedUid) &&
                        !StringUtils.isNullOrEmpty(creatorGroupName)) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(String.format(context.getString(R.string.has_transferred_the_creator), creatorGroupName, deletedUid));
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * With a group name in attribute1, shows the invite text for that group. Otherwise it uses the
     * body, cut to 1000 characters (a 1500-character body keeps its first 1000). Ids starting with
     * "groupchat_joined" show the body as is. Other ids look up a nickname from attribute2 and the
     * room id: a missing nickname gives the failure text, the current user gives the join-success
     * text, and anyone else gives "nickname joined".
     */
    private void setLongClickListeners() {

        String groupName = message.getData().getAttribute1();//群名

        if (StringUtils.isNullOrEmpty(groupName)) {

            String body = message.getBody();
            if (!StringUtils.isNullOrEmpty(body)) {
                if (body != null && body.length() > 1000) {
                    body = body.substring(0, 1000);
                }
                // indexOf returning 0 means the message id starts with this prefix.
                if (message.getMessageId().indexOf("groupchat_joined") == 0) {
                    messageView.setText(body);
                } else {
                    String senderUid = message.getData().getAttribute2();
                    String roomId = message.getData().getRoomId();
                    String senderNick = ImDbFacade.queryName(senderUid, roomId);
                    if (StringUtils.isNullOrEmpty(senderNick) || StringUtils.isNullOrEmpty(body)) {
                        messageView.setText(String.format(context.getString(R.string.failed_to_deliver_message), body));
                    } else if (ImUtils.isSelf(senderUid)) {
                        messageView.setText(String.format(context.getString(R.string.join_group_success), body));
                    } else {
                        messageView.setText(String.format(context.getString(R.string.use_join), senderNick, body));
                    }
                }

            } else {
                messageView.setVisibility(View.GONE);
            }

        } else {
            messageView.setText(String.format(context.getString(R.string.user_invite_you_join_group), groupName));
        }
    }

    private void setClickListeners() {
        String tipsString = "你还不是他（她）的好友，请先发送好友验证请求，对方验证通过后才能聊天。" +
                "<font color=#1111EE>发送好友验证</font>";

        // Html.fromHtml renders the font tag, so the trailing phrase appears in the given color.
        messageView.setText(Html.fromHtml(tipsString));
    }

    @Override
    protected void initContent() {
        messageView = (TextView) findViewById(R.id.tip1);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_systip_item;
    }

    @Override
    protected void updateContent() {
        // Several cases below set the view to GONE, so each update starts it visible again.
        messageView.setVisibility(View.VISIBLE);
        // addFriend has no break, so it also runs the require branch, and the body set by
        // showRawBody is the text left showing.
        switch (message.getContentType()) {
            case addFriend:
                loadMessageInfo();
            case require:
                showRawBody();
                break;
            case groupchat_subject:
                arrangeContent();
                break;
            case groupchat_left:
                bindGroupSendInfo();
                break;
            case groupchat_joined:
                setLongClickListeners();
                break;
            case not_friend:
                setClickListeners();
                break;
            default:
                findGroupSendViews();
                break;
        }

    }

    @Override
    protected void onContentClick() {
        // Only not_friend tips react to a click.
        if (message.getContentType().equals(MessageContentType.not_friend)) {
            chatCallback.showInviteDialog();
        }
    }

    @Override
    protected boolean isCompactLayout() {
        return true;
    }

    @Override
    protected boolean isSystemMessage() {
        return true;
    }
}
