/*
 * Caches one contact row's views, stored as the row tag by ContactListAdapter2.getView, so
 * recycled rows skip repeated lookups.
 */
package com.ixlerix.xinge.organization.adapter;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class ContactViewHolder {
    LinearLayout sectionLayout;
    TextView sectionText;
    SimpleDraweeView avatar;
    TextView nameText;
    TextView inviteText = null;
    LinearLayout statusLayout;
    CheckBox checkBox;
}
