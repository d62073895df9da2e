package com.ixlerix.xinge.im.adapter;

import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Views of one notification row, looked up once at inflate and reused through the view tag.
 */
class NotifyViewHolder {
    /* item avatar */
    SimpleDraweeView avatar = null;
    /* add button */
    Button addButton = null;
    /* status text */
    TextView statusText = null;
    /* nickname text */
    TextView nicknameText = null;
    /* echo text */
    TextView echoText = null;
}
