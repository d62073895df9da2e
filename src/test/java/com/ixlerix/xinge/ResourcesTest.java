package com.ixlerix.xinge;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt builds load under Robolectric, at the ids that the code names. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f09015c, R.string.app_name);
        assertEquals(context.getString(R.string.app_name), context.getString(0x7f09015c));
    }
}
