/*
 * Callbacks a chat screen uses to forward image, file, generic and card messages. Every method
 * takes a Context, the card share also a target jid, and shareCard returns a String.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;

import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeMessage;

public interface ChatShareHandler {

    public void shareImageMessageFuc(XingeMessage xme, Context context);

    public void shareCardMessageFuc(MessageElementFactory.EmbeddedCard card, String jid, Context context);

    public void shareMessageFuc(XingeMessage xme, Context context);

    public void shareFileMessageFuc(XingeMessage xme, Context context);

    public String shareCard(MessageElementFactory.EmbeddedCard card, Context context);
}
