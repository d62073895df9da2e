/*
 * Caches the views of one group or chat row, so a recycled row needs no repeated findViewById. The
 * views run from header and avatar views to accept and reject buttons, status icons and a
 * GroupAvatarLayout. Each view field starts as null.
 */
package com.ixlerix.xinge.im.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlerix.xinge.common.widget.GroupAvatarLayout;

// Holds the views of a list row.
class ChatGroupViewHolder {
    LinearLayout headerLayout = null;
    SimpleDraweeView avatarView = null;
    TextView nameView = null;
    ImageView micIcon = null;
    ImageView cameraIcon = null;
    ImageView bellIcon = null;
    TextView subtitleView = null;
    TextView previewView = null;
    ImageView starIcon = null;
    TextView timeView = null;
    ImageView arrowView = null;
    LinearLayout bottomLayout = null;
    ImageView lockIcon = null;
    ImageView flagIcon = null;
    ImageView moreIcon = null;
    TextView unreadView = null;
    ImageView muteView = null;
    TextView countView = null;
    ImageView pinView = null;
    Button acceptButton = null;
    Button rejectButton = null;
    View divider = null;
    GroupAvatarLayout groupAvatarLayout = null;
    ImageView checkIcon = null;
    ImageView crossIcon = null;
    /**
     * The only data field; it has no initializer and stays null until assigned.
     */
    String groupId;
}
