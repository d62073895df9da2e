/*
 * Searches forwardable rooms for ForwardActivity in the background, then hands the result to the
 * adapter and posts a message code to searchHandler that describes the outcome.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.model.ChatRoomInfo;

import java.util.List;

class RoomSearchTask extends AsyncTask<String, Void, List<ChatRoomInfo>> {
    final ForwardActivity activity;
    /**
     * Stays empty when the task receives a null or empty keyword, so the query then runs with an
     * empty string.
     */
    String keyword = "";

    RoomSearchTask(ForwardActivity activity) {
        this.activity = activity;
    }

    protected List<ChatRoomInfo> queryRooms(String... params) {
        if (!StringUtils.isNullOrEmpty(params[0])) {
            keyword = params[0];
        }
        return activity.roomListBuilder.QueryForwardRoomList(keyword);
    }

    protected void showRooms(List<ChatRoomInfo> rooms) {
        if (rooms != null) {
            activity.removeNullItem(rooms);
            if (activity.adapter != null) {
                activity.adapter.setListDate(rooms);
                Message msg = new Message();
                // The code depends on the results and on whether the search box has text. Empty
                // results with text give 1, results with text give 2 plus the text as obj, and an
                // empty box always gives 3.
                if (rooms.isEmpty()) {
                    if (activity.searchEdit.getText().length() > 0) {
                        msg.what = 1;
                    } else {
                        msg.what = 3;
                    }
                } else {
                    if (activity.searchEdit.getText().length() > 0) {
                        msg.what = 2;
                        msg.obj = activity.searchEdit.getText().toString();
                    } else {
                        msg.what = 3;
                    }
                }
                activity.searchHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected List<ChatRoomInfo> doInBackground(String... param) {
        return queryRooms(param);
    }

    @Override
    protected void onPostExecute(List<ChatRoomInfo> rooms) {
        showRooms(rooms);
    }
}
