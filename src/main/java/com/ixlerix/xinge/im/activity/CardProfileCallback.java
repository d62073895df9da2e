/*
 * Turns a profile query result into card data for CardActivity. It builds the card arguments from
 * the jid's numeric uid and the profile fields, then copies the card type, state and mobile out of
 * the ContactCard stored under "key_card_info".
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.im.chatting.actions.ChatCardUtils;
import com.ixlerix.xinge.model.ContactCard;

class CardProfileCallback implements IXingeConnect.ProfileQueryCallback {
    final CardActivity activity;
    final String jid;

    CardProfileCallback(CardActivity activity, String jid) {
        this.activity = activity;
        this.jid = jid;
    }

    @Override
    public void profileQuery(ProfileBean profile) {
        activity.cardArgs = ChatCardUtils.gotoProfileDetail(XingeStringUtils.jid2uidInt(jid),
                profile.getRealname(), profile.getAvatar(), profile.getSex(),
                profile.getHobby());
        activity.cardInfo = (ContactCard) activity.cardArgs.getSerializable("key_card_info");
        activity.cardType = activity.cardInfo.getCardType();
        activity.state = activity.cardInfo.getState();
        activity.mobile = activity.cardInfo.getMobile();
        // Runs last so that setupCard sees every field set above.
        activity.setupCard();
    }
}
