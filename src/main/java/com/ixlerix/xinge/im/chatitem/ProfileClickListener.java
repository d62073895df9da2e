/*
 * Opens a profile preview for the message on tap, using extras that ChatCardUtils builds from the
 * message and context.
 */
package com.ixlerix.xinge.im.chatitem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.im.activity.CardActivity;
import com.ixlerix.xinge.im.chatting.actions.ChatCardUtils;

class ProfileClickListener implements View.OnClickListener {
    final ChatMessageItem holder;

    ProfileClickListener(ChatMessageItem holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // 私人电脑和意见反馈禁止进入预览
        if (holder.isMyComputerRoom() || holder.isFeedbackRoom()) {
            return;
        }

        Bundle b = ChatCardUtils.gotoProfileFuc(holder.message, holder.context);
        // A null bundle means no preview opens.
        if (b != null) {
            Intent intent = new Intent();
            intent.putExtras(b);
            intent.setClass(holder.context, CardActivity.class);
            // The intent targets CardActivity and is started through PreviewLauncher.
            PreviewLauncher.startPreviewActivity(holder.context, intent);
        }
    }
}
