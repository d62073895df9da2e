/*
 * Opens a contact card for a phone contact tapped in the native contacts list, adding a signature
 * when a local user record exists.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.PhoneContact;

class NativeContactItemClickListener implements AdapterView.OnItemClickListener {
    final RosterAddFromNativeContactActivity activity;

    NativeContactItemClickListener(RosterAddFromNativeContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.adapter.notifyDataSetChanged();
        int offset = this.activity.listView.getHeaderViewsCount();
        // List positions include header views, so the header count is subtracted to get the
        // contacts index. For example, with one header, position 3 reads contacts index 2.
        PhoneContact phoneContact = this.activity.contacts.get(position - offset);
        DBXingeUser rec = ImDbFacade.queryXingeUserByJid(ImUtils.uid2jid(phoneContact.getUid()));
        String signature = "";
        // When there is no local user record for the contact's jid, the signature stays an empty
        // string rather than null.
        if (rec != null) {
            signature = rec.getStatus();
        }
        Bundle bundle = new Bundle();
        // Only name, jid, uid, mobile and signature carry data. Real name, avatar and sex are set
        // to empty strings.
        ContactCard card = new ContactCard();
        card.setCardType(CardType.CONTACTS_CARD);
        card.setName(phoneContact.getName());
        card.setRealName("");
        card.setJid(ImUtils.uid2jid(phoneContact.getUid()));
        card.setUid(phoneContact.getUid());
        card.setAvatar("");
        card.setSex("");
        card.setSignature(signature);
        card.setMobile(phoneContact.getPhone());
        // The card goes to openActivity as a Serializable stored in the bundle under
        // key_card_info.
        bundle.putSerializable("key_card_info", card);
        this.activity.openActivity(CardActivity.class, bundle);
    }
}
