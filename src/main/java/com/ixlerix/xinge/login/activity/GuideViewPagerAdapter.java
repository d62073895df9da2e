/*
 * Serves the guide screen's pages to the ViewPager from activity.pageViews, adding a stored view
 * on instantiate and removing the same view on destroy. The view itself is returned as the page
 * key, which is why isViewFromObject can compare by identity. pageCount sets the page total, and
 * the adapter saves and restores no state.
 */
package com.ixlerix.xinge.login.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixlerix.xinge.R;

class GuideViewPagerAdapter extends PagerAdapter{
	
	private GuideViewActivity activity;
	
	GuideViewPagerAdapter(GuideViewActivity activity){this.activity = activity;}
	//kill View
    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(activity.pageViews.get(arg1));
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        return activity.pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    //create View
    @Override
    public Object instantiateItem(View arg0, int arg1) {
    	View view = activity.pageViews.get(arg1);
    	int visible = View.GONE;//默认不显示
    	// With pageCount 5, only position 4 gets VISIBLE, so go_login shows on that page alone;
    	// pages without that button skip the visibility change.
    	if (arg1 == activity.pageCount - 1)//最后一页
    		visible = View.VISIBLE;//显示
    	//按钮只在最后一页显示
    	Button viewButton = (Button)(view.findViewById(R.id.go_login));	
    	if (viewButton != null)
    		viewButton.setVisibility(visible);			
    	((ViewPager) arg0).addView(activity.pageViews.get(arg1));
        return activity.pageViews.get(arg1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means there is no adapter state to carry across recreation.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }
}
