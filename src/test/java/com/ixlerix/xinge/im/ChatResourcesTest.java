package com.ixlerix.xinge.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.ixlerix.xinge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat part's pinned resources: the emoticon names and pictures that EmoticonUtils and
 * EmoticonImageGetter name by number, and chat row layouts with the views their holders look up.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatResourcesTest {

    @Test
    public void emoticonNamesAndPicturesSitAtTheirPinnedIds() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // string 0x7f090252 + n pairs with drawable 0x7f020192 + n, n = 0..131
        for (int n = 0; n < 132; n++) {
            String expected = String.format("[emo%03d]", n + 1);
            assertEquals(expected, res.getString(0x7f090252 + n));
            assertEquals(String.format("emoticon_%03d", n + 1), res.getResourceEntryName(0x7f090252 + n));
            assertNotNull(res.getDrawable(0x7f020192 + n));
        }
        assertEquals(0x7f090252, R.string.emoticon_001);
        assertEquals(0x7f0902d5, R.string.emoticon_132);
        // the delete key of each emoticon page
        assertNotNull(res.getDrawable(0x7f020218));
        // the roster's new-friend row picture ("drawable://2130838289")
        assertEquals("new_friend", res.getResourceEntryName(0x7f020311));
    }

    @Test
    public void chatRowLayoutsHoldTheViewsTheirHoldersFind() {
        Context context = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(context);

        View row = inflater.inflate(R.layout.im_chat_item, null);
        assertNotNull(row.findViewById(R.id.chat_item_date));
        assertNotNull(row.findViewById(R.id.chat_item_avatar_left));
        assertNotNull(row.findViewById(R.id.chat_item_avatar_right));
        assertNotNull(row.findViewById(R.id.chat_item_send_status));
        assertNotNull(row.findViewById(R.id.chat_item_content));

        View pic = inflater.inflate(R.layout.chat_item_pic, null);
        assertNotNull(pic.findViewById(R.id.chat_pic_image));
        assertNotNull(pic.findViewById(R.id.chat_pic_progress));
    }
}
