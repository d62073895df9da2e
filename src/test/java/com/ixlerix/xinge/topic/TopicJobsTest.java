package com.ixlerix.xinge.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.schedule.ScheduleTestSupport;
import com.ixlerix.xinge.schedule.activity.SetTitleActivity;
import com.ixlerix.xinge.topic.activity.CreatTopicActivity;
import com.ixlerix.xinge.topic.activity.TopicListActivity;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stubs.cms.CmsStandIn;

/** The topic jobs through the topic screens, against the CMS stand-in and the topic database. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    static <T extends Activity> void answer(Activity caller, Class<T> type, java.util.function.Consumer<T> act) {
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult open = shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<T> screen = Robolectric.buildActivity(type, open.intent).setup();
        act.accept(screen.get());
        screen.pause().stop().destroy();
        shadowOf(caller).receiveResult(open.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
    }

    static void clickTitleRight(Activity screen) {
        screen.findViewById(R.id.base_system_title).findViewById(R.id.rightbutton).performClick();
    }

    /** The topics that the list screen shows. */
    static ArrayList<TopicSummary> rows(TopicListActivity list) {
        ArrayList<TopicSummary> out = new ArrayList<>();
        android.widget.ListView view = list.findViewById(R.id.pull_refresh_list);
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++)
            if (view.getAdapter().getItem(i) instanceof TopicSummary) out.add((TopicSummary) view.getAdapter().getItem(i));
        return out;
    }

    /** Waits until the list screen shows a sent topic with this title, and returns it. */
    static TopicSummary listed(TopicListActivity list, String title) throws Exception {
        TopicSummary[] found = new TopicSummary[1];
        ScheduleTestSupport.waitFor(() -> {
            for (TopicSummary t : rows(list)) if (title.equals(t.getTitle()) && t.gettServerId() > 0) found[0] = t;
            return found[0] != null;
        });
        return found[0];
    }

    /** From the topic list, creates a topic with a title and one member; returns the list, showing it once sent. */
    static ActivityController<TopicListActivity> createTopic(String title, JSONObject member, String memberName) throws Exception {
        ActivityController<TopicListActivity> list = Robolectric.buildActivity(TopicListActivity.class).setup();
        clickTitleRight(list.get());
        CreatTopicActivity create = Robolectric.buildActivity(CreatTopicActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        list.pause().stop();
        create.findViewById(R.id.ll_title).performClick();
        answer(create, SetTitleActivity.class, t -> {
            ((EditText) t.findViewById(R.id.edit_title)).setText(title);
            clickTitleRight(t);
        });
        create.findViewById(R.id.ll_choose_member).performClick();
        SelectedMember picked = new SelectedMember(ImUtils.uid2jid(member.getIntValue("uid")));
        picked.setmName(memberName);
        XingeApplication.selectedMembers.add(picked);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // The screen takes a send only two seconds after it opened.
        Thread.sleep(2000);
        clickTitleRight(create);
        ScheduleTestSupport.waitFor(() -> create.getString(R.string.topic_create_success).equals(ScheduleTestSupport.toast()));
        list.restart().resume();
        listed(list.get(), title);
        return list;
    }

    @Test
    public void createATopicWithMembers() throws Exception {
        JSONObject bob = CmsStandIn.start().signUp("13800000201", "Bob");
        ScheduleTestSupport.signIn("13800000202", "Amy");
        TopicSummary topic = listed(createTopic("Outing", bob, "Bob").get(), "Outing");
        assertEquals(2, topic.getMemberCount());
        ArrayList<String> names = new ArrayList<>();
        for (com.ixlerix.xinge.topic.model.TopicUser u : TopicManager.getInstance().getAllTopicMembers(topic.gettServerId(), RuntimeEnvironment.getApplication()))
            names.add(u.getUsername());
        java.util.Collections.sort(names);
        assertEquals("[Amy, Bob]", names.toString());
    }
}
