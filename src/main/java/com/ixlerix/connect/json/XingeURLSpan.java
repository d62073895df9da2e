package com.ixlerix.connect.json;

import android.os.Parcel;
import android.support.v4.app.ListFragment;
import android.text.style.URLSpan;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;

/**
 * Xinge URL Span to override the click event.
 * 
 */
public class XingeURLSpan extends URLSpan {

  public static final String INAPP_PREFIX = "inapp://";

  /**
   * Null until setListFramentListener is called; while null, every click falls back to the default
   * behavior.
   */
  private static ListFragment _listFragment = null;

  public XingeURLSpan(Parcel src) {
    super(src);
  }

  public XingeURLSpan(String url) {
    super(url);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.text.style.URLSpan#onClick(android.view.View)
   */
  @Override
  public void onClick(View widget) {
    Logger.d("onClick-" + this.getURL());
    if (!XingeURLSpan.doInApp(_listFragment, getURL())) {
      super.onClick(widget);
    }
  }

  public static void setListFramentListener(ListFragment listFragment) {
    XingeURLSpan._listFragment = listFragment;
  }

  public static boolean doInApp(ListFragment listFragment, String url) {
    if (listFragment != null && url != null) {
      if (url.startsWith(INAPP_PREFIX)) {
        int switchPage = -1;
        String target = url.substring(INAPP_PREFIX.length());
        Logger.d("link = " + url + " ,target = " + target);

        if (target.equalsIgnoreCase("call_history")) {
          switchPage = 0;
        }
        else if (target.equalsIgnoreCase("contacts")) {
          switchPage = 1;
        }
        else if (target.equalsIgnoreCase("keypad")) {
          switchPage = 2;
        }
        else if (target.equalsIgnoreCase("chats")) {
          // the chats page is not switched to
        }
        else if (target.equalsIgnoreCase("account")) {
          switchPage = 4;
        }
        else if (target.equalsIgnoreCase("setting")) {
          switchPage = 5;
        }
        else if (target.equalsIgnoreCase("earn_credit")) {
          switchPage = 6;
        }
        else {
          Logger.e("Parsing Error! Do nothing!");
        }

        if (switchPage == -1) {
          // do nothing.
        }
        else {
          // Simulates a click on the list row at position switchPage. The child view index is
          // offset by the first visible position, e.g. page 4 with first visible position 2 gives
          // child 2, which is null if that row is not on screen.
          listFragment.onListItemClick(listFragment.getListView(), listFragment
              .getListView().getChildAt(switchPage - listFragment.getListView().getFirstVisiblePosition()), switchPage, 0);
        }
        return true;
      }
    }
    else {
      Logger.w("doInApp: listFragment or URL is null");
    }
    return false;
  }

}
