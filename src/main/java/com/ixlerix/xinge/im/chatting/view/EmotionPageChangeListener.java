/*
 * Keeps the emotion panel in step with the view pager. On each page change it gives the pager
 * adapter the group index, moves the tab highlight and emotion name, and refreshes the page
 * indicator. The scroll callbacks only log.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.support.v4.view.ViewPager;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.emotion.ImagerGetter;

class EmotionPageChangeListener implements ViewPager.OnPageChangeListener {

	final EmotionView emotionView;

	EmotionPageChangeListener(EmotionView emotionLayout) {
		this.emotionView = emotionLayout;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Logger.iForIm("PAGER ... state = " + arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Logger.iForIm("PAGER ... position = " + arg0 + " positionOffset = " + arg1 + " positionOffsetPixels = "+arg2);
	}

	@Override
	public void onPageSelected(int index) {
		Logger.iForIm("PAGER ... position = " + index);
		emotionView.emotionPagerAdapter.setGroupIndex(index);
        if (emotionView.emotionTabAdapter != null) {
            // Pages 0 to 4 all belong to tab 0. A page n of 5 or more maps to tab n - 4; for
            // example, page 6 selects tab 2 and EmotionName.valueOf(2).
            if (index < 5) {
                emotionView.emotionTabAdapter.setSelection(0);
                emotionView.emotionPagerAdapter
                        .setEmotionName(ImagerGetter.EmotionName
                                .valueOf(0));
            } else {
                emotionView.emotionTabAdapter.setSelection(index
						- 4);
                emotionView.emotionPagerAdapter
                        .setEmotionName(ImagerGetter.EmotionName
                                .valueOf(
										index - 4));
           }
		}
        // The indicator is refreshed even when no tab adapter exists.
        emotionView.pageIndicator
				.notifyDataSetChanged();

	}

}
