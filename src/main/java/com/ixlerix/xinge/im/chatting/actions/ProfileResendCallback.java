package com.ixlerix.xinge.im.chatting.actions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

/**
 * 重发名片消息时查询到电话号码回调
 */
class ProfileResendCallback implements IXingeConnect.ProfileQueryCallback {
    final ChatDialogHelper chatHandler;
    final XingeMessage message;

    ProfileResendCallback(ChatDialogHelper chatHandler, XingeMessage message) {
        this.chatHandler = chatHandler;
        this.message = message;
    }

    /**
     * Resends only when the profile carries a non-empty mobile. The number is written into both
     * the stored attribute-4 JSON and the in-memory card, so both agree before the resend. Without
     * a mobile the card is marked failed.
     */
    @Override
    public void profileQuery(ProfileBean bean) {
        String mobile = bean.getMobile();
        String signature = bean.getStatus();
        String sex = bean.getSex();
        Logger.iForIm("onResponse()  name = [" + bean.getName() + "], mobile = [" + mobile + "], signature = [" + signature + "] sex = [" + sex + "]");
        //  发送消息
        if (!StringUtils.isNullOrEmpty(mobile)) {

            // Attribute 4 must hold a JSON object, or the cast throws.
            JSONObject sObject = (JSONObject) JSON.parse(message.getData().getAttribute4());
            sObject.put("mobile", mobile);
            message.getData().setAttribute4(sObject.toJSONString());
            message.mEmbeddedCard.mobile = mobile;
            chatHandler.chatRoom.resendCardMessage(message);
        } else {
            ImDbFacade.directUpdateStatus(message.getMessageId(), XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
        }
    }

}
