/*
 * Supplies the pages of an emoticon ViewPager, each page an EmoticonPageContainer grid built for
 * its page index. The page count starts at 9 and can be set by a constructor or by setPagerCount.
 * The type and group index are read only when a page is built, and the emotion name only when the
 * indicator count is asked for, so pages built earlier keep the old settings. Every grid tap goes
 * to the listener given at construction.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.viewpagerindicator.IconPagerAdapter;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.emotion.EmoticonPageContainer;
import com.ixlerix.xinge.im.emotion.ImagerGetter;

public class ViewPagerAdapter extends PagerAdapter implements IconPagerAdapter
{
	private Context context;
	/**
	 * Default page count when no constructor or setter supplies one.
	 */
	private int count = 9;
 	/**
 	 * Page size handed to each grid. It stays 0 with the two-argument constructor.
 	 */
 	private int height, width;
	private AdapterView.OnItemClickListener listener;
	private ImagerGetter.EmotionType type = ImagerGetter.EmotionType.ALL;
	private int mGroupIndex;
	private ImagerGetter.EmotionName emotionName = ImagerGetter.EmotionName.NORMAL;
	
	public ViewPagerAdapter(Context context,
			AdapterView.OnItemClickListener girdViewItemClickListener)
	{
		this.context = context;
		this.listener = girdViewItemClickListener;
	}
	public ViewPagerAdapter(Context context,
			AdapterView.OnItemClickListener girdViewItemClickListener,
			int dimensionHeight, int dimensionWidth)
	{
		this(context, girdViewItemClickListener);
		this.height = dimensionHeight;
		this.width = dimensionWidth;
	}
	public ViewPagerAdapter(Context context,
			AdapterView.OnItemClickListener girdViewItemClickListener,
			int dimensionHeight, int dimensionWidth, int count)
	{
		this(context, girdViewItemClickListener, dimensionHeight, dimensionWidth);
		this.count = count;
	}
	
	public void setPagerCount(int count){
		this.count = count;
	}

	public void setType(ImagerGetter.EmotionType type){
		this.type = type;
	}
	
	
	public void setGroupIndex(int index){
		mGroupIndex = index;
	}
	
	public void setEmotionName(ImagerGetter.EmotionName emotionName){
		this.emotionName = emotionName;
	}
	
	@Override
	public int getCount()
	{
		return count;
	}
	// The stock IconPagerAdapter (viewpagerindicator 2.4.1) has no getIndicatorCount; kept for
	// callers that size the indicator themselves.
	public int getIndicatorCount() {
		int ret = 0;
		switch (emotionName ) {
		case NORMAL:
			ret = 5;
			break;
		case LAND_LOAD:
		case FARMER:
		case GIRL:
		case BIRD:
			ret = 1;
			break;
		default:
			break;
		}
		
		return ret;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// The inherited behaviour reports every page as unchanged, so notifyDataSetChanged does
		// not rebuild pages that already exist.
		return super.getItemPosition(object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Logger.iForIm("PAGER ... position = "+ position);
		Logger.iForIm("PAGER ... mGroupIndex = "+ mGroupIndex);
		// The grid receives width before height, plus the current type and group index.
		EmoticonPageContainer gridView = new EmoticonPageContainer(context, position,listener, width, height, type, mGroupIndex);
		((ViewPager) container).addView(gridView);
		return gridView;
	}
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The page object is the view itself, so identity is the test.
		return view == object;
	}
	@Override
	public void destroyItem(View container, int position, Object object)
	{
		ViewPager pViewPager = ((ViewPager) container);
		// Removes the page that instantiateItem added.
		pViewPager.removeView((EmoticonPageContainer) object);
	}

	@Override
	public int getIconResId(int index) {
		// Every index uses the same indicator icon.
		return R.drawable.emotion_group_indicator;
	}

}
