/*
 * Runs an emoji panel that a caller shows and hides through showEmotionPager, with each pick
 * reported through the OnEmotionClick callback. The first show inflates the ViewStub. Every show
 * reloads the recent-emotion lists from user preferences into this object and into the shared
 * XingeEmoticonUtils lists, then builds a fresh pager adapter. A click on a NORMAL-mode cell
 * builds a SpannableString, hands it to the callback, and moves that emotion to the front of the
 * recent lists. Hiding a visible panel writes those lists back. The type-switch buttons rely on
 * viewpager and mViewPagerAdapter, so the panel must have been shown once before they are used.
 */
package com.ixlerix.xinge.common.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;

import com.cynovel.android.utils.BitmapUtil;
import com.viewpagerindicator.IconPageIndicator;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.im.adapter.ViewPagerAdapter;
import com.ixlerix.xinge.im.emotion.ImagerGetter;
import com.ixlerix.xinge.im.emotion.XingeEmoticonUtils;

import it.sephiroth.android.library.widget.HListView;

import java.util.LinkedList;

public class EmotionManager implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

	private ViewPager viewpager = null;
	View mEmotionPager;
	private ViewPagerAdapter mViewPagerAdapter;
	/**
	 * Current tab; it survives each setupEmotionPagerView rebuild because the new adapter is given
	 * this value.
	 */
	private ImagerGetter.EmotionType mEmotionType = ImagerGetter.EmotionType.NORMAL;
	private int mGroupIndex;
	/**
	 * Resource ids and names of recent emotions, kept as parallel lists in the same order with the
	 * most recent first.
	 */
	public LinkedList<Integer> mRecentlyEmotion = new LinkedList<Integer>();
	public LinkedList<String> mRecentlyEmotionStr = new LinkedList<String>();
	private ViewStub mViewStubEmotion;
	// 第一次点击表情按钮时加载布局
	private boolean flag = true;

	private IconPageIndicator mIndicator;

	private Context mContext;
	private Activity mActivity;
	
	/**
	 * Only stores its arguments; nothing is inflated until showEmotionPager(true) is called.
	 */
	public EmotionManager(Activity mActivity, Context mContext,ViewStub mViewStubEmotion,OnEmotionClick mOnEmotionClick){
		this.mViewStubEmotion = mViewStubEmotion;
		this.mContext = mContext;
		this.mActivity = mActivity;
		this.mOnEmotionClick = mOnEmotionClick;
		
	}
	public void onNormalEmotionButtonClick(View v) {
		updateEmotionButton(ImagerGetter.EmotionType.NORMAL);
	}

	public void onOtherEmotionButtonClick(View v) {
		updateEmotionButton(ImagerGetter.EmotionType.OTHER);
	}
	/**
	 * Switches the tab on the existing adapter and returns to the first page.
	 */
	private void updateEmotionButton(ImagerGetter.EmotionType type) {
		this.mEmotionType = type;
		mViewPagerAdapter.setType(type);
		mViewPagerAdapter.notifyDataSetChanged();
		viewpager.setCurrentItem(0);
	}

	public void showEmotionPager(boolean isShow){
		if(isShow){
			// A ViewStub can be inflated only once, so the flag keeps later shows on the already
			// inflated view.
			if (flag) {
				mEmotionPager = mViewStubEmotion.inflate();
				flag = false;
			}
			if (mEmotionPager != null){
				if(mEmotionPager.getVisibility() != View.VISIBLE) {
					mEmotionPager.setVisibility(View.VISIBLE);
				}
			}
			// These lists replace the in-memory ones, so picks made since the last hide survive
			// only if they were persisted on that hide.
			mRecentlyEmotion = UserSharedPreferencesHelper.getEmotionResList();
			mRecentlyEmotionStr = UserSharedPreferencesHelper.getEmotionNameList();
			XingeEmoticonUtils.RESENTLY_EMOTIONS.clear();
			XingeEmoticonUtils.RESENTLY_EMOTIONS.addAll(mRecentlyEmotion);
			XingeEmoticonUtils.RESENTLY_EMOTIONS_STRING.clear();
			XingeEmoticonUtils.RESENTLY_EMOTIONS_STRING.addAll(mRecentlyEmotionStr);
			setupEmotionPagerView();
		}else{
			if (mEmotionPager != null){
				if(mEmotionPager.getVisibility() == View.VISIBLE) {
					mEmotionPager.setVisibility(View.GONE);
					// Writes only when the panel was actually visible, so a repeated hide does not
					// write again.
					UserSharedPreferencesHelper.updateRecentlyEmotion(mRecentlyEmotion,mRecentlyEmotionStr);
				}
			}
		
		}
	}

	/**
	 * 设置表情内容View
	 */
	private void setupEmotionPagerView() {
		this.viewpager = (ViewPager)mActivity.findViewById(R.id.emotion_viewpager);
		// These are the layout parameters rather than measured sizes, so they may be the
		// MATCH_PARENT or WRAP_CONTENT constants.
		int Emotionheight = viewpager.getLayoutParams().height;
		int widthheight = viewpager.getLayoutParams().width;
		this.mViewPagerAdapter = new ViewPagerAdapter(mContext,this,Emotionheight,widthheight);
		this.mViewPagerAdapter.setType(this.mEmotionType);
		// Every show starts with five pages on group 0.
		this.mViewPagerAdapter.setPagerCount(5);
		this.mViewPagerAdapter.setGroupIndex(0);
		this.viewpager.setAdapter(mViewPagerAdapter);
		this.viewpager.setOnPageChangeListener(this);
		this.viewpager.setCurrentItem(0);
		this.onPageSelected(0);
		mIndicator = (IconPageIndicator)mActivity.findViewById(R.id.indicator);
		mIndicator.setViewPager(viewpager);
		HListView hListView = (HListView)mActivity.findViewById(R.id.h_list_image_view);
		hListView.setVisibility(View.GONE);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int groupIndex = this.mGroupIndex;
		int page = this.viewpager.getCurrentItem();
		boolean isOk = false;
		boolean isDeleteEmotion = false;
		if (mEmotionType == ImagerGetter.EmotionType.NORMAL) {
 			// In NORMAL mode cell 20 is the delete key, so a click at position 20 calls
 			// deleteEmotion and every other position inserts an emotion.
 			if (position == 20) {
				isDeleteEmotion = true;
			} else {
				isOk = true;
			}
			if (isOk) {
				SpannableString ss = XingeEmoticonUtils.getEmotionString(mContext,
						mEmotionType, page, position, "", getEmotionHeight());
				
				if (ss != null) {
					if (this.mOnEmotionClick != null){
						this.mOnEmotionClick.getEmotion(ss);
					}
					// A full list of 7 drops its oldest entry unless the picked emotion is already
					// in it and only moves to the front.
					if (mRecentlyEmotion.size() == 7 && !mRecentlyEmotionStr.contains(ss.toString())) {
						mRecentlyEmotion.pollLast();
						mRecentlyEmotionStr.pollLast();
					}
					// 查找最近使用的表情
					String strEmotion = ss.toString();
					Logger.iForCommon("EMOTION_RECENTLY strEmotion = " + strEmotion);
					// The resource id is looked up from the emotion text so that both parallel
					// lists receive an entry for the same pick.
					int emotionResId = XingeEmoticonUtils.getEmotionResId(mContext,
							ss.toString());
					if (mRecentlyEmotion.contains(emotionResId)) {
						// The item is removed by index because remove(int) on an int id would
						// treat that id as a position. With seven entries that already hold the
						// pick, nothing is polled, one entry is removed and it is re-added at the
						// front, so the size stays 7.
						mRecentlyEmotion.remove(mRecentlyEmotion
								.indexOf(emotionResId));
						mRecentlyEmotionStr.remove(strEmotion);
					}
					mRecentlyEmotion.addFirst(emotionResId);
					mRecentlyEmotionStr.addFirst(strEmotion);
				}
			}
		} else if (mEmotionType == ImagerGetter.EmotionType.OTHER) {
			// OTHER mode accepts only positions 0 to 9 on pages 0 to 3; page 4 or position 10 and
			// above is ignored. Picks here do not update the recent lists.
			if (page == 0 && position <= 9) {
				isOk = true;
			}
			if ((page > 0) && (page < 3) && position <= 9) {
				isOk = true;
			} else if (page == 3 && position <= 9) {
				isOk = true;
			}
			if (isOk) {
				int nDrawImgId = 0;
				switch (groupIndex) {
				case 1:
					nDrawImgId = XingeEmoticonUtils.EMOTICONS_LANDLORD_STRING[page][position];
					break;
				case 2:
					nDrawImgId = XingeEmoticonUtils.EMOTICONS_FARMER_STRING[page][position];
					break;
				case 3:
					nDrawImgId = XingeEmoticonUtils.EMOTICONS_GIRL_STRING[page][position];
					break;
				case 4:
					nDrawImgId = XingeEmoticonUtils.EMOTICONS_BIRD_STRING[page][position];
					break;
				}
				SpannableString ss = XingeEmoticonUtils.getEmotionString(mContext,
						mEmotionType, page, position, "", getEmotionHeight());
				if (ss != null && this.mOnEmotionClick != null) {
					this.mOnEmotionClick.getEmotion(ss);
				}
			}
		}
		// isDeleteEmotion is set only in NORMAL mode, so OTHER mode never triggers a delete.
		if(isDeleteEmotion){
			// 删除表情串
			if (this.mOnEmotionClick != null){
				this.mOnEmotionClick.deleteEmotion();
			}
		}
	}

	/**
	 * 获取表情高度(25dp转换后的像素值)
	 */
	private int getEmotionHeight() {
		int nFourthEmotionViewHeight = BitmapUtil.dip2px(this.mContext,25.f);
		return nFourthEmotionViewHeight;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * May be null; every call through it is guarded.
	 */
	private OnEmotionClick mOnEmotionClick;
	public interface OnEmotionClick{
		void getEmotion(SpannableString ssContent);
		void deleteEmotion();
	}
	
	public void deleteText(EditText mTextEdit){
		Utils.deletAlterInfo(mTextEdit, mTextEdit.getText());
	}
	/**
	 * Persists the recent lists without hiding the panel.
	 */
	public void updateRecentlyEmotion(){
		UserSharedPreferencesHelper.updateRecentlyEmotion(mRecentlyEmotion,mRecentlyEmotionStr);
	}
}
