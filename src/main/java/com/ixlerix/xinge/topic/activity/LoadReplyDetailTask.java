/*
 * Loads the revision or reply chain for SingleDetailActivity and fills its comment list. In the
 * background, under the database lock, it takes the reply id from topicInfo when present and
 * otherwise from replyInfo. For content type 3 it prepends the referenced reply, then appends the
 * stored detail list. On the UI thread it shows the list only when more than one entry came back,
 * using TopicHistoryAdapter for type 4 and ReplyAdapter for type 3. When the activity's created
 * flag is set, it clears the flag and asks TopicManager to fetch details from the server.
 */
package com.ixlerix.xinge.topic.activity;

import android.os.AsyncTask;

import android.view.View;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.topic.adapter.ReplyAdapter;
import com.ixlerix.xinge.topic.adapter.TopicHistoryAdapter;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.model.TopicReply2;

import java.util.ArrayList;

class LoadReplyDetailTask extends AsyncTask<Void, TopicReply2, ArrayList<TopicReply2>> {
    final SingleDetailActivity activity;

    LoadReplyDetailTask(SingleDetailActivity activity) {
        this.activity = activity;
    }

    protected ArrayList<TopicReply2> doInBackground(Void... params) {
        return loadReplies(params);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onPostExecute(ArrayList<TopicReply2> result) {
        showReplies(result);
    }

    protected ArrayList<TopicReply2> loadReplies(Void... params) {
        ArrayList<TopicReply2> replies;
        try {
            TopicManager.getInstance().dbLock(activity.context);
            long replyId;
            if (activity.topicInfo != null) {
                replyId = activity.topicInfo.getReplyId();
            } else {
                replyId = activity.replyInfo.getrServerId();
            }
            replies = new ArrayList();
            // Only content type 3 has a referenced reply; a refRServerId of 0 means there is none,
            // and a lookup that returns null adds nothing.
            if (activity.contentType == 3) {
                long refRId = activity.replyInfo.getRefRServerId();
                if (refRId != 0) {
                    Topic2 ref = TopicManager.getInstance().getRefReply(refRId, activity.replyInfo.getRefDServerId(), activity.context);
                    if (ref != null) {
                        // The referenced reply is rebuilt as a TopicReply2 of type 1, which
                        // showReplies uses to tell it apart; refUsername is filled from the same
                        // name as username.
                        TopicReply2 refReply = new TopicReply2();
                        refReply.setType(1);
                        refReply.setUsername(ref.getUserName());
                        refReply.setCreatTime(ref.getCreatTime());
                        refReply.setRefUsername(ref.getUserName());
                        refReply.setuId(ref.getuId());
                        refReply.setdServerId(ref.getdServerId());
                        refReply.setContent(ref.getContent());
                        refReply.attachments = ref.attachments;
                        refReply.refAttachments = ref.refAttachments;
                        activity.replyUserId = ref.getrServerId();
                        replies.add(0, refReply);
                    }
                }
            }
            replies.addAll(TopicManager.getInstance().getReplyDetailList(replyId, activity.context));
        } finally {
            TopicManager.getInstance().dbUnLock(activity.context);
        }
        return replies;
    }

    protected void showReplies(ArrayList<TopicReply2> result) {
        super.onPostExecute(result);
        // With one entry or none, the list and labels are left as they are, but the server fetch
        // below still runs.
        if (result != null && result.size() > 1) {
            activity.hideDetailLabels(true);
            activity.bottomLayout.setVisibility(View.VISIBLE);
            activity.detailList = result;
            if (activity.contentType == 4) {
                activity.commentList.setAdapter(new TopicHistoryAdapter(activity.detailList, activity.context, activity.contentType));
            } else if (activity.contentType == 3) {
                if (ScheduleState.affairCount != activity.replyInfo.getuId()) {
                    activity.separatorView.setVisibility(View.GONE);
                }
                activity.replyCountView.setVisibility(View.GONE);
                activity.replyIconView.setVisibility(View.GONE);
                ArrayList arrayList = new ArrayList();
                // Each entry becomes a Topic2 under the replyInfo author, except a type 1 entry,
                // which keeps its own author and is flagged as a referenced reply. Times are
                // divided by 1000, so a creatTime of 1500000 becomes a modifyTime of 1500.
                for (TopicReply2 r2 : activity.detailList) {
                    Topic2 rep = new Topic2();
                    rep.setUserName(activity.replyInfo.getUserName());
                    rep.setuId(activity.replyInfo.getuId());
                    if (r2.getType() == 1) {
                        rep.setRefReply(true);
                        rep.setUserName(r2.getUsername());
                        rep.setuId(r2.getuId());
                    }
                    rep.setModifyTime(r2.getCreatTime() / 1000);
                    rep.setContent(r2.getContent());
                    rep.attachments = r2.attachments;
                    rep.refAttachments = r2.refAttachments;
                    arrayList.add(rep);
                }
                // Keep the referenced reply in front and drop the entry that follows or leads it
                if (((Topic2) arrayList.get(0)).isRefReply()) {
                    // For example, [ref, a, b] keeps [ref, b] and [a, b] keeps [b].
                    arrayList.remove(1);
                } else {
                    arrayList.remove(0);
                }
                activity.commentList.setAdapter(new ReplyAdapter(arrayList, activity.context, activity));
            }
        }
        // The flag is reset before the fetch so the server request runs once per set, even if the
        // task runs again.
        if (activity.created) {
            activity.created = false;
            long ids;
            long topicId;
            if (activity.topicInfo != null) {
                ids = activity.topicInfo.getReplyId();
                topicId = activity.topicInfo.gettServerId();
            } else {
                ids = activity.replyInfo.getrServerId();
                topicId = activity.replyInfo.gettServerId();
            }
            TopicManager.getInstance().getDetailsFromSer(topicId, ids, activity.context);
        }
    }
}
