/*
 * Sends every edit of the search box to ChatSearchListActivity.startSearch in lowercase, and shows
 * the clear drawable only while the box holds text.
 */
package com.ixlerix.xinge.im.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;
import java.util.Locale;

class SearchTextWatcher
  implements TextWatcher
{
  final ChatSearchListActivity  activity;

  SearchTextWatcher(ChatSearchListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    // The keyword is lowercased with the default locale, matching how SearchChatRoomsTask
    // lowercases room names and subjects before comparing them.
    String keywords = s.toString().toLowerCase(Locale.getDefault());
    this.activity.startSearch(keywords);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // The drawable is set on every change and then removed again when the text is empty.
    this.activity.searchEditText.setRightDrawable(null, this.activity.getApplication().getResources().getDrawable(
      R.drawable.btn_delete_style));
    if ((this.activity.searchEditText.getText().toString() == null) || (
      "".equals(this.activity.searchEditText.getText()
      .toString())))
      this.activity.searchEditText.setRightDrawable(null, null);
  }
}
