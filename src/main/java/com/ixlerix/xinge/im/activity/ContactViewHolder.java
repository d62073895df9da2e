/*
 * Caches the views of one roster_item row and is stored as that row's tag, so recycled rows skip
 * the lookups; uid is the bound contact's uid.
 */
package com.ixlerix.xinge.im.activity;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

 class ContactViewHolder {
        LinearLayout headerLayout;
        TextView sectionTitle;
        TextView nameView;
        TextView statusView = null;
        LinearLayout dividerLayout;
        CheckBox checkBox;
        public int uid;
    }
