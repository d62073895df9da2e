/*
 * A single test that opens the "my computer" info screen with a room_id extra, then checks that it
 * has the clear-history button and shows the chat-info title text somewhere in its view tree.
 */
package com.ixlerix.xinge.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.MyComputerInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The "my computer" room's info screen opens with its clear-history button. */
@RunWith(RobolectricTestRunner.class)
public class MyComputerInfoActivityTest {

    @Test
    public void opensWithTheClearHistoryButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyComputerInfoActivity.class);
        intent.putExtra("room_id", "room-1");
        ActivityController<MyComputerInfoActivity> controller =
                Robolectric.buildActivity(MyComputerInfoActivity.class, intent).setup();
        MyComputerInfoActivity activity = controller.get();
        Button clear = (Button) activity.findViewById(R.id.my_computer_clear_history);
        assertNotNull(clear);
        // The title is found by text anywhere under the decor view, not by its view id.
        assertEquals(true, containsText(activity.getWindow().getDecorView(),
                activity.getString(R.string.title_chat_info)));
        controller.pause().stop().destroy();
    }

    /**
     * This is a depth-first search. It returns true at the first TextView whose full text equals
     * the given text, and false once the whole tree is walked.
     */
    private static boolean containsText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
