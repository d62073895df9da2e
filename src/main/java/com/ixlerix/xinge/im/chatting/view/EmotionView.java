/*
 * Inflates the chat input layout into this LinearLayout and inflates the emotion pager from a
 * ViewStub the first time it is shown. showEmotionPager(true) loads recent emotions from
 * UserPreferences into these fields and into EmoticonUtils' shared lists, then builds a fresh
 * pager adapter, group tab list and page indicator. showEmotionPager(false) and saveEmotion hide
 * the pager and write the recent emotions back. The chat type from the EmotionCallback decides the
 * layout: type 10 gets a five-page pager with no tabs. initEmotionListener should run before
 * showing, and only the attribute constructor sets up the stub that showing needs.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.cynovel.android.util.DensityUtil;
import com.viewpagerindicator.IconPageIndicator;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.im.adapter.EmotionPagerAdapter;
import com.ixlerix.xinge.im.emoji.EmoticonGroupAdapter;
import com.ixlerix.xinge.im.emoji.EmoticonUtils;
import com.ixlerix.xinge.im.emoji.MessageScope;

import it.sephiroth.android.library.widget.HListView;

import java.util.LinkedList;

/**
 * 聊天窗口表情面板类
 * 
 */
public class EmotionView extends LinearLayout {

	/**
	 * Group chosen through setGroupPosition; it is applied to a newly built adapter only while
	 * emotionType is ALL.
	 */
	private int groupIndex;
	private ViewStub emotionPagerStub; // 表情布局封装类
	private View emotionPager; // 表情分页布局
	EmoticonGroupAdapter emotionTabAdapter;
	EmotionPagerAdapter emotionPagerAdapter;
	IconPageIndicator pageIndicator;
	HListView tabList;

	ExEditText inputEditText; // 输入框控件

	/**
	 * Result of inflating chatting_input with this view as root, so it refers to this view; the
	 * pager, tabs and indicator are looked up through it.
	 */
	private View inflatedView;

	/**
	 * 构造函数，调用能被自身访问的包含构造器的基类构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public EmotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public EmotionView(Context context) {
		super(context);
	}

	ViewPager viewPager = null; // 表情分页展示控件
	EmotionCallback emotionListener; // 回调实例
	MessageScope emotionType = MessageScope.ALL; // 标识表情类型
	/**
	 * Both recent lists are replaced from UserPreferences each time the pager is shown, and
	 * written back by saveEmotion.
	 */
	LinkedList<Integer> emotionResList = new LinkedList<Integer>(); // 记录近期使用表情（资源文件索引）
	LinkedList<String> emotionNameList = new LinkedList<String>(); // 记录近期使用表情（名称）
	private EmotionItemClickListener pagerListener = new EmotionItemClickListener(this); // 表情对应表情符号监听器

	/**
	 * 初始化表情视图
	 */
	private void setupEmotionViews() {

		if (viewPager == null) {
			viewPager = (ViewPager) inflatedView.findViewById(R.id.emotion_pager);
		}

		// These are raw layout-param values, so they can be MATCH_PARENT or WRAP_CONTENT constants
		// rather than pixel sizes.
		int dimensionHeight = viewPager.getLayoutParams().height;
		int dimensionWeight = viewPager.getLayoutParams().width;

		Logger.iForIm("EMOTIONLOG dimensionHeight = " + dimensionHeight + " dimensionWidth = " + dimensionWeight);

		// 聊天类型 10 时只显示 5 页表情
		if (getChatType() == 10) {
			emotionPagerAdapter = new EmotionPagerAdapter(context, pagerListener, dimensionHeight, dimensionWeight, 5);
		} else {
			emotionPagerAdapter = new EmotionPagerAdapter(context, pagerListener, dimensionHeight, dimensionWeight);
		}

		// A fresh adapter only gets the saved group restored while the type is ALL.
		if (emotionType == MessageScope.ALL) {

			emotionPagerAdapter.setGroupIndex(groupIndex);

		}
		// A new adapter is built on every show, so the pager restarts at page 0 each time.
		viewPager.setAdapter(emotionPagerAdapter);
		viewPager.setCurrentItem(0);

		if (tabList == null) {
			tabList = (HListView) inflatedView.findViewById(R.id.emotion_tab_container);
		}

		// For type 10 no tab adapter or click listener is set up in this call, and the tab list is
		// hidden.
		if (getChatType() == 10) {
			tabList.setVisibility(GONE);
		} else {

			emotionTabAdapter = new EmoticonGroupAdapter(context);
			tabList.setAdapter(emotionTabAdapter);
			tabList.setOnItemClickListener(new EmotionGridClickListener(this));

			// setSelection only scrolls the list to tab 0; it does not fire the item click
			// listener.
			tabList.setSelection(0);

		}

		if (pageIndicator == null) {
			pageIndicator = (IconPageIndicator) inflatedView.findViewById(R.id.emotion_pager_indicator);
		}
		// The indicator is rebound on every setup so that it tracks the new adapter's page count.
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setOnPageChangeListener(new EmotionPageChangeListener(this));

	}



	/**
	 * Switches the emotion group, refreshes the adapter and indicator, then moves the pager. Group
	 * 0 opens page 0; group n above 0 opens page n + 4, e.g. group 1 opens page 5 and group 3
	 * opens page 7. It needs setupEmotionViews to have run, because it uses the adapter, indicator
	 * and pager directly.
	 */
	void setGroupPosition(int index) {

		groupIndex = index;

		// Outside ALL mode, group 0 gets five pages as NORMAL and any later group one page as
		// OTHER; a negative index leaves both unchanged.
		if (emotionType != MessageScope.ALL) {
			if (index == 0) {
				emotionPagerAdapter.setPagerCount(5);
				emotionType = MessageScope.NORMAL;
			} else if (index > 0) {
				emotionPagerAdapter.setPagerCount(1);
				emotionType = MessageScope.OTHER;
			}
		}

		emotionPagerAdapter.setGroupIndex(groupIndex);
		emotionPagerAdapter.notifyDataSetChanged();
		pageIndicator.notifyDataSetChanged();

		if (index == 0) {
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setCurrentItem(index + 5 - 1);
		}
	}

	/**
	 * Attaches chatting_input to this view and keeps the stub; the emotion pager stays uninflated
	 * until it is first shown.
	 */
	private void initView(Context context) {

		inflatedView = View.inflate(context, R.layout.chatting_input, this);
		emotionPagerStub = (ViewStub) inflatedView.findViewById(R.id.emotion_pager_stub);
		Logger.iForIm("dev123 initView");
	}

	Context context = null;

	/**
	 * Converts 25 dp to pixels for the screen density, so context must already be set.
	 */
	final int getIndicatorSizePx() {
		return DensityUtil.dip2px(context, 25);
	}
	
	/**
	 * Returns the callback's chat type, or -1 before initEmotionListener is called; -1 takes the
	 * non-type-10 path during setup.
	 */
	private int getChatType(){
		
		if(emotionListener != null){
			return emotionListener.getmChatTypeByEmotion();
		}
		else{
			return -1;
		}
	}

	// 初始化回调函数
	public void initEmotionListener(EmotionCallback emotionCallback) {
		this.emotionListener = emotionCallback;
	}

	// 隐藏表情输入区域
	public boolean ishiddenEmotionPager() {
		// 重构表情选择框
		if (emotionPager != null && emotionPager.getVisibility() == VISIBLE) {
			// 取消显示
			emotionPager.setVisibility(GONE);
			// True means a visible pager was just hidden; unlike saveEmotion, this does not write
			// recent emotions back.
			return true;
		} else {
			return false;
		}
	}

	// 保存「近期使用」的表情
	public boolean saveEmotion() {
		// 重构表情选择框
		if (emotionPager != null && emotionPager.getVisibility() == VISIBLE) {
			// 取消显示
			emotionPager.setVisibility(GONE);

			// 更新用户首选项近期表情
			UserPreferences.updateRecentlyEmotion(emotionResList, emotionNameList);
			// True only when a visible pager was hidden and the recent lists were stored; a pager
			// that was never inflated or is already hidden returns false and nothing is saved.
			return true;
		} else {
			return false;
		}
	}

	public void setParam(ExEditText inputEditText) {
		this.inputEditText = inputEditText;
	}

	/**
	 * Passing true inflates if needed, makes the pager visible, reloads recent emotions and
	 * rebuilds the pager views; passing false only delegates to saveEmotion.
	 */
	public void showEmotionPager(boolean isShow) {

		if (isShow) {
			Logger.d("EMOTION... showEmotionPager ... mEmotionPager = " + emotionPager);

			// 显示表情面板
			if (emotionPager == null) {
				// A ViewStub can be inflated only once, so the resulting pager is kept here and
				// reused on later shows.
				emotionPager = emotionPagerStub.inflate();
			}

			if (emotionPager != null) {
				Logger.d("EMOTION... showEmotionPager ... mEmotionPager.getVisibility() = " + emotionPager.getVisibility());
			}

			if (emotionPager.getVisibility() != VISIBLE) {
				emotionPager.setVisibility(VISIBLE);
			}

			// 初始化数据
			// 初始化近期表情
			emotionResList = UserPreferences.getEmotionResList();
			emotionNameList = UserPreferences.getEmotionNameList();
			// The shared static lists are cleared before copying, so they hold exactly the stored
			// recents and not leftovers from an earlier show.
			EmoticonUtils.recentResIds.clear();
			EmoticonUtils.recentResIds.addAll(emotionResList);
			EmoticonUtils.recentNames.clear();
			EmoticonUtils.recentNames.addAll(emotionNameList);
			setupEmotionViews();
		} else {
			saveEmotion();
		}
	}

}
