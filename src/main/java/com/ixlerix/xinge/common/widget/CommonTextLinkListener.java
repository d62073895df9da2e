package com.ixlerix.xinge.common.widget;

import com.ixlerix.xinge.im.view.LinkClickListener;

/**
 * A link tapped in a CommonTextView opens the view's link menu (call, add, copy) for the text the link was made from.
 */
class CommonTextLinkListener implements LinkClickListener {
    private final CommonTextView view;

    CommonTextLinkListener(CommonTextView view) {
        this.view = view;
    }

    @Override
    public void onLinkClicked(String pattern, String url) {
        CommonTextView.openLinkMenu(view, pattern);
    }
}
