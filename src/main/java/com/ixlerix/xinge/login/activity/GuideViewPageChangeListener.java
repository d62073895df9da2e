/*
 * Updates the guide screen's page dots when the ViewPager selects a page; the scroll callbacks are
 * ignored.
 */
package com.ixlerix.xinge.login.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.ixlerix.xinge.R;

class GuideViewPageChangeListener implements OnPageChangeListener{
	
	private GuideViewActivity activity;
	GuideViewPageChangeListener(GuideViewActivity activity){ this.activity = activity;}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		
		//切换页面时也要切换圆点
		if(arg0 == 4){
			//当滑到最后一页时,取消各个点的显示
			for (int i = 0; i < activity.pageCount; i++) {
				// At index 4 every dot is hidden, and the return skips the restyling below; both
				// loops need dotImages to hold at least pageCount entries.
				activity.dotImages.get(i).setVisibility(View.GONE);
			}
			return;
		}else{
			for (int i = 0; i < activity.pageCount; i++) {
				// Each dot is made visible with the circle background, then every dot except the
				// selected one switches to the ellipse, so selecting page 2 leaves only dot 2 as a
				// circle.
				activity.dotImages.get(i).setVisibility(View.VISIBLE);// 显示各个点
				activity.dotImages.get(i).setBackgroundResource(
						R.drawable.register_dot_circle);
				if (arg0 != i) {
					activity.dotImages.get(i).setBackgroundResource(
							R.drawable.register_dot_ellipse);
				}
			}
		}	
	
	}
}
