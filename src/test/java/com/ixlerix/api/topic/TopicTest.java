package com.ixlerix.api.topic;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.api.ft.FileTransfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.cms.CmsStandIn;

/** Topics through the topic SDK's Java side (Topic and its requests) against the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    /**
     * Only filled by on_response. If the handler is not registered before a request is sent, send
     * waits for 10 seconds with nothing to take.
     */
    private final BlockingQueue<TopicResponse> answers = new LinkedBlockingQueue<>();

    /**
     * Fires the request, waits up to 10 seconds for the next response on the queue and requires
     * error 0, with errmsg as the failure text. The caller casts the result to the response type
     * it expects.
     */
    private TopicResponse send(TopicRequest request) throws InterruptedException {
        request.request();
        TopicResponse response = answers.poll(10, TimeUnit.SECONDS);
        assertEquals(response.errmsg(), 0, response.error());
        return response;
    }

    /**
     * Switches the SDK's current user for every later request until the next call.
     */
    private static void signIn(JSONObject passport) {
        Topic.passport(passport.getIntValue("uid"), passport.getString("token"), "1.0.0", 0);
    }

    @Test
    public void postListAndReplyToATopic() throws Exception {
        CmsStandIn cms = CmsStandIn.start();
        JSONObject alice = cms.signUp("13900000001", "Alice"), bob = cms.signUp("13900000002", "Bob");
        Topic.eventnotify(new TopicEventHandler() {
            public void on_response(TopicRequest request, TopicResponse response) {
                answers.add(response);
            }

            public void on_transfer(TopicRequest request, FileTransfer ft) {
            }
        });
        Topic.server("cms.chat-service.example", CmsStandIn.HTTP_PORT, 30, 60, "", 0, "", "info");

        signIn(alice);
        TopicCreate create = Topic.create();
        create.title("Outing");
        create.content("Saturday at nine?");
        create.add_receiver(bob.getIntValue("uid"), 0, "Bob");
        int topicid = ((TopicCreateResult) send(create)).topicid();
        // Besides the result, the request itself must show POST_COMPLETE once its response has
        // arrived.
        assertEquals(TopicRequest.POST_COMPLETE, create.sent());

        signIn(bob);
        GetTopicListResult list = (GetTopicListResult) send(Topic.get_topic_list());
        // Bob, the only receiver, sees exactly one topic: the one Alice just posted, with the same
        // id.
        assertEquals(1, list.topics());
        assertEquals("Outing", list.topics(0).title());
        assertEquals(topicid, list.topics(0).topicid());

        TopicReply reply = Topic.reply();
        reply.topicid(topicid);
        reply.content("Yes");
        int replyid = ((TopicReplyResult) send(reply)).replyid();

        signIn(alice);
        GetTopicReply replies = Topic.get_topic_reply();
        replies.topicid(topicid);
        GetTopicReplyResult thread = (GetTopicReplyResult) send(replies);
        // The thread holds 2 entries after Bob's single reply, and index 1 is Bob's, matched by
        // reply id, content and uid.
        assertEquals(2, thread.replys());
        assertEquals(replyid, thread.replys(1).replyid());
        assertEquals("Yes", thread.replys(1).detail().content());
        assertEquals(bob.getIntValue("uid"), thread.replys(1).uid());
    }
}
