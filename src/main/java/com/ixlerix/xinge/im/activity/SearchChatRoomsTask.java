/*
 * Runs a chat search for ChatSearchListActivity in the background and fills its expandable
 * adapter. Call executeTask, not execute, because executeTask stores the keyword first.
 * onPreExecute clears the adapter and shows the content frame. The background step builds a
 * two-part result: matching rooms, then rooms with matching messages. onPostExecute then applies
 * that result.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;
import android.util.SparseArray;

import android.view.View;
import com.cynovel.util.text.PhoneValidator;
import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.model.XingeMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SearchChatRoomsTask extends AsyncTask<Void, Void, List<Object> >
{
  private String keyword;
  final ChatSearchListActivity  activity;

  SearchChatRoomsTask(ChatSearchListActivity activity)
  {
    this.activity = activity;
  }

  @SuppressWarnings("unchecked")
  protected List<Object> searchInBackground(Void[] args)
  {
    List<Object> searchResults = null;
    // An empty keyword returns null without running either query.
    if (PhoneValidator.isEmpty(this.keyword)) {
      return null;
    }

    searchResults = new ArrayList<Object>();
    String key = this.activity.escapeLikeWildcards(this.keyword);
    List<ChatRoomInfo> chatRoomInfos = new ArrayList<ChatRoomInfo>();

    // All rooms are loaded and filtered here: the lowercased name or subject must contain the raw
    // keyword, which SearchTextWatcher lowercases.
    for (ChatRoomInfo each : this.activity.messageHelper.QueryChatRoomList("")) {
      if (((each.roomName == null) || (!each.roomName.toLowerCase(Locale.getDefault()).contains(this.keyword))) && (
        (each.subject == null) || (!each.subject.toLowerCase(Locale.getDefault()).contains(this.keyword))))
        continue;
      chatRoomInfos.add(each);
    }

    // Index 0 of the result is the room list, even when it is empty; index 1 is the message map.
    searchResults.add(chatRoomInfos);

    SparseArray<Map.Entry<ChatRoomInfo, ArrayList<XingeMessageInfo>>> roomHashMap = this.activity.messageHelper.QueryXingeMessageByKeyWord(key);
    searchResults.add(roomHashMap);
    return searchResults;
  }

  @SuppressWarnings("unchecked")
  protected void showSearchResult(List<Object> searchResults)
  {
    super.onPostExecute(searchResults);
    if (PhoneValidator.isEmpty(searchResults)) {
      this.activity.expandableAdapter.setArrList(null);
      this.activity.expandableAdapter.setMessageKeywordSearchResult(null);
    }
    else if (this.activity.expandableListView.getTag().equals(this.keyword)) {
      boolean nullRoom = true;
      boolean nullMessage = true;
      // The parts are told apart by type: the SparseArray holds the message matches and anything
      // else is taken as the room list. Only non-empty parts reach the adapter.
      for (Object result : searchResults) {
        if ((result instanceof SparseArray)) {
          if (((SparseArray<Map.Entry<ChatRoomInfo, ArrayList<XingeMessageInfo>>>)result).size() != 0) {
            this.activity.expandableAdapter.setMessageKeywordSearchResult((SparseArray<Map.Entry<ChatRoomInfo, ArrayList<XingeMessageInfo>>>)result);
            nullMessage = false;
          }
        } else if (!PhoneValidator.isEmpty((List<ChatRoomInfo>)result)) {
          this.activity.expandableAdapter.setArrList((List<ChatRoomInfo>)result);
          nullRoom = false;
        }
      }
      this.activity.expandableAdapter.setKeyword(this.keyword);
      // Bitwise AND of the two flags: the empty view appears only when both parts are empty. For
      // example, two rooms and no messages gives 1 & 0 = 0, so the content stays visible.
      if (((nullMessage ? 1 : 0) & (nullRoom ? 1 : 0)) != 0) {
        this.activity.contentFrame.setVisibility(View.GONE);
        this.activity.emptyView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * The keyword must be stored before execute because the background step reads it. An AsyncTask
   * can be executed only once, so each search needs a new task.
   */
  public void executeTask(String keyword) {
    this.keyword = keyword;
    execute(new Void[0]);
  }

  protected void onPreExecute()
  {
    this.activity.expandableAdapter.setArrList(null);
    this.activity.expandableAdapter.setMessageKeywordSearchResult(null);
    this.activity.contentFrame.setVisibility(View.VISIBLE);
    this.activity.emptyView.setVisibility(View.GONE);
  }

  @Override
  protected List<Object> doInBackground(Void[] params)
  {
    return searchInBackground(params); } 

  @Override
  protected void onPostExecute(List<Object> result) { showSearchResult(result); }

}
