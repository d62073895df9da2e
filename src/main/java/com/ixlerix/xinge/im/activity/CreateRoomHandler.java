/*
 * Dispatches CreateRoomActivity work by message code: 0 hands the list in msg.obj to a new thread,
 * 1 passes a String-to-String map to AvatarMergeTask on a new thread, 3 shows a network-error
 * toast, and 4 redraws the member list.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

import java.util.HashMap;
import java.util.List;

class CreateRoomHandler extends Handler
{
  final CreateRoomActivity  activity;

  CreateRoomHandler(CreateRoomActivity activity)
  {
    this.activity = activity;
  }

  @SuppressWarnings("unchecked")
  public void handleMessage(Message message) {
    switch (message.what) {
      case 0:
        List profiles = (List)message.obj;
        // Each code-0 message starts its own thread, so two such messages can run handleMemberList
        // at the same time.
        new Thread(new CreateRoomRunnable(this, profiles)).start();
        break;
      case 3:
        ToastHelper.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.toast_network_error));
        break;
      case 1:
        HashMap<String, String> avatars = (HashMap<String, String>)message.obj;
        new Thread(new AvatarMergeTask(this, avatars)).start();
        break;
      case 4:
        // Skipped when the member adapter has not been created yet.
        if (this.activity.memberAdapter != null)
          this.activity.memberAdapter.notifyDataSetChanged();
        break;
    }
  }
}
