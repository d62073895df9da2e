/*
 * Drives an emoticon picker that is inflated on demand from a ViewStub into a ViewPager. It turns
 * clicks on cells into SpannableString emoticons handed to an OnEmotionClick callback, and it
 * removes emoticon tokens from text. showEmotionPager(true) must run before the button handlers or
 * onItemClick: it inflates the stub, loads the recent-emoticon lists from
 * UserSharedPreferencesHelper into both the instance fields and the static lists in
 * XingeEmoticonUtils, and builds the pager and its adapter. onItemClick keeps the two recent lists
 * aligned with the newest first, and showEmotionPager(false) or updateRecentlyEmotion writes them
 * back to preferences.
 */
package com.ixlerix.xinge.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;

import com.viewpagerindicator.IconPageIndicator;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.adapter.ViewPagerAdapter;
import com.ixlerix.xinge.im.emotion.ImagerGetter;
import com.ixlerix.xinge.im.emotion.XingeEmoticonUtils;
import com.ixlerix.xinge.utils.DensityUtil;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import it.sephiroth.android.library.widget.HListView;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Passed to ViewPagerAdapter as this, and set as the pager's page-change listener in
 * setupEmotionPagerView; the three page callbacks do nothing.
 */
public class EmotionManager implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
	/**
	 * Root of the inflated stub layout; null until the first showEmotionPager(true).
	 */
	View mEmotionPager;
	private ViewStub mViewStubEmotion;
	private OnEmotionClick mOnEmotionClick;

	private Context mContext;
	private Activity mActivity;

	private IconPageIndicator mIndicator;
	private ViewPager viewpager = null;
	private ViewPagerAdapter mViewPagerAdapter;
	/**
	 * Survives adapter rebuilds, so setupEmotionPagerView reopens whichever set the two button
	 * handlers last chose.
	 */
	private ImagerGetter.EmotionType mEmotionType = ImagerGetter.EmotionType.NORMAL;
	private int mGroupIndex;
	/**
	 * Recent emoticon resource ids and their text, kept as parallel lists with the newest first;
	 * once they hold seven entries, onItemClick stops them growing.
	 */
	public LinkedList<Integer> mRecentlyEmotion = new LinkedList<Integer>();
	public LinkedList<String> mRecentlyEmotionStr = new LinkedList<String>();
	/**
	 * True until the stub has been inflated; a ViewStub can be inflated only once, because it
	 * removes itself from its parent when inflating.
	 */
	private boolean flag = true;

	/**
	 * getEmotion receives the styled emoticon text to insert, and deleteEmotion is called for the
	 * delete cell of the NORMAL set.
	 */
	public interface OnEmotionClick {
		void getEmotion(SpannableString emotionDsc);

		void deleteEmotion();
	}

	public EmotionManager(Activity activity, Context context, ViewStub viewStub, OnEmotionClick mOnEmotionClick) {
		this.mViewStubEmotion = viewStub;
		this.mContext = context;
		this.mActivity = activity;
		this.mOnEmotionClick = mOnEmotionClick;
	}

	// ////////////////////////////EMOTION//////////////////////////////
	public void onNormalEmotionButtonClick(View view) {
		updateEmotionButton(ImagerGetter.EmotionType.NORMAL);
	}

	public void onOtherEmotionButtonClick(View view) {
		updateEmotionButton(ImagerGetter.EmotionType.OTHER);
	}

	/**
	 * Uses the adapter and pager built by setupEmotionPagerView, so that must have run first;
	 * switching the set returns the pager to the first page.
	 */
	private void updateEmotionButton(ImagerGetter.EmotionType emotionType) {
		mEmotionType = emotionType;
		mViewPagerAdapter.setType(emotionType);
		mViewPagerAdapter.notifyDataSetChanged();
		viewpager.setCurrentItem(0);
	}

	/**
	 * Each show reloads the recent lists from preferences and builds a new adapter. Hiding saves
	 * the lists only when the pager was visible, so hiding twice saves once.
	 */
	public void showEmotionPager(boolean isShow) {
		if (isShow) {
			if (flag) {
				mEmotionPager = mViewStubEmotion.inflate();
				flag = false;
			}
			if (mEmotionPager != null && mEmotionPager.getVisibility() != View.VISIBLE) {
				mEmotionPager.setVisibility(View.VISIBLE);
			}

			// 最近使用表情
			mRecentlyEmotion = UserSharedPreferencesHelper.getEmotionResList();
			mRecentlyEmotionStr = UserSharedPreferencesHelper.getEmotionNameList();

			// The static lists are refilled in place rather than reassigned, so every holder of
			// these list references sees the new entries.
			XingeEmoticonUtils.RESENTLY_EMOTIONS.clear();
			XingeEmoticonUtils.RESENTLY_EMOTIONS.addAll(mRecentlyEmotion);

			XingeEmoticonUtils.RESENTLY_EMOTIONS_STRING.clear();
			XingeEmoticonUtils.RESENTLY_EMOTIONS_STRING.addAll(mRecentlyEmotionStr);

			setupEmotionPagerView();
		} else {
			if (mEmotionPager != null && mEmotionPager.getVisibility() == View.VISIBLE) {
				mEmotionPager.setVisibility(View.GONE);
				// 保存最近使用的表情
				UserSharedPreferencesHelper.updateRecentlyEmotion(mRecentlyEmotion, mRecentlyEmotionStr);
			}
		}
	}

	// 设置表情显示界面
	private void setupEmotionPagerView() {
		// Found through the activity each time, so the inflated stub layout must belong to
		// mActivity's content view.
		viewpager = (ViewPager) mActivity.findViewById(R.id.emotion_viewpager);

		// The layout's height and width are passed to the adapter as they stand; for MATCH_PARENT
		// or WRAP_CONTENT these are the negative constants, not pixel sizes.
		int emotionHeight = viewpager.getLayoutParams().height;
		int emotionWidth = viewpager.getLayoutParams().width;

		// Each setup builds a new adapter with a page count of five, starting at group index zero.
		mViewPagerAdapter = new ViewPagerAdapter(mContext, this, emotionHeight, emotionWidth);
		mViewPagerAdapter.setType(mEmotionType);
		mViewPagerAdapter.setPagerCount(5);
		mViewPagerAdapter.setGroupIndex(0);
		viewpager.setAdapter(mViewPagerAdapter);
		viewpager.setOnPageChangeListener(this);
		viewpager.setCurrentItem(0);
		onPageSelected(0);

		mIndicator = (IconPageIndicator) mActivity.findViewById(R.id.indicator);
		mIndicator.setViewPager(viewpager);

		// The horizontal image list in the same layout is hidden every time the pager is set up.
		HListView hListViewImage = (HListView) mActivity.findViewById(R.id.h_list_image_view);
		hListViewImage.setVisibility(View.GONE);
	}

	/**
	 * position is the cell on the current page. For NORMAL, cell 20 is delete and any other cell
	 * is looked up and sent. For OTHER, only cells 0 to 9 on pages 0 to 3 send anything; every
	 * other click does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int infoWhatGroup = mGroupIndex;
		int infoWhatPage = viewpager.getCurrentItem();

		boolean isSendEmotion = false;
		boolean isDelEmotion = false;

		if (mEmotionType == ImagerGetter.EmotionType.NORMAL) {

			if (position == 20) {
				isDelEmotion = true;
			} else {
				isSendEmotion = true;
			}

			if (isSendEmotion) {
				// Passed an empty string and a 25dp height in pixels; a null result means that
				// cell has no emoticon, so the click is ignored.
				SpannableString ss = XingeEmoticonUtils.getEmotionString(mContext, mEmotionType, infoWhatPage, position,
						"", getEmotionHeight());

				if (ss != null) {

					if (mOnEmotionClick != null) {
						mOnEmotionClick.getEmotion(ss);
					}

					// 更新最近使用表情
					if (mRecentlyEmotion.size() == 7 && !mRecentlyEmotionStr.contains(ss.toString())) {
						// Evicts the oldest pair only when the list is full and the clicked text
						// is not in it already. Example: with A to G stored, clicking a new H
						// drops G and puts H first; clicking C instead keeps seven entries and
						// moves C to the front.
						mRecentlyEmotion.pollLast();
						mRecentlyEmotionStr.pollLast();
					}

					// 添加最近使用表情(普通表情)
					// 映射表情资源ID
					String strEmotion = ss.toString();
					Logger.d("EMOTION_RECENTLY strEmotion = " + strEmotion);
					// The id list is searched by resource id and the string list by text; both
					// entries are removed together, so the two lists stay aligned.
					int emotionResId = XingeEmoticonUtils.getEmotionResId(mContext, ss.toString());
					if (mRecentlyEmotion.contains(emotionResId)) {
						// remove gets the position found by indexOf; passing emotionResId itself,
						// an int, would pick remove(int) and treat the id as a position.
						mRecentlyEmotion.remove(mRecentlyEmotion.indexOf(emotionResId));
						mRecentlyEmotionStr.remove(strEmotion);
					}
					mRecentlyEmotion.addFirst(emotionResId);
					mRecentlyEmotionStr.addFirst(strEmotion);

				}
			}
		} else if (mEmotionType == ImagerGetter.EmotionType.OTHER) {

			if (infoWhatPage == 0 && position <= 9) {
				isSendEmotion = true;
			} else if (infoWhatPage > 0 && infoWhatPage < 3 && position <= 9) {
				isSendEmotion = true;
			}

			else if (infoWhatPage == 3 && position <= 9) {
				isSendEmotion = true;
			} else {
				isSendEmotion = false;
			}

			if (isSendEmotion) {
				// Filled from the [page][cell] table for group 1 to 4; any other group leaves it
				// at 0.
				int emotionResId = 0;

				// 添加最近使用表情（其他表情）
				switch (infoWhatGroup) {
				case 1:
					emotionResId = XingeEmoticonUtils.EMOTICONS_LANDLORD_STRING[infoWhatPage][position];
					break;
				case 2:
					emotionResId = XingeEmoticonUtils.EMOTICONS_FARMER_STRING[infoWhatPage][position];
					break;
				case 3:
					emotionResId = XingeEmoticonUtils.EMOTICONS_GIRL_STRING[infoWhatPage][position];
					break;
				case 4:
					emotionResId = XingeEmoticonUtils.EMOTICONS_BIRD_STRING[infoWhatPage][position];
					break;
				default:
					break;
				}

				// Unlike the NORMAL case, emoticons from the OTHER set are sent but not added to
				// the recent lists.
				SpannableString ss = XingeEmoticonUtils.getEmotionString(mContext, mEmotionType, infoWhatPage, position,
						"", getEmotionHeight());
				if (ss != null && mOnEmotionClick != null) {
					mOnEmotionClick.getEmotion(ss);
				}
			}
		}

		// Set only in the NORMAL branch, for cell 20.
		if (isDelEmotion) {
			if (mOnEmotionClick != null) {
				mOnEmotionClick.deleteEmotion();
			}
		}
	}

	/**
	 * 25dp converted to pixels for the current screen density; used as the size of each emoticon
	 * span.
	 */
	private int getEmotionHeight() {
		return DensityUtil.dip2px(mContext, 25.0F);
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
	 * Works as a backspace: when the text ends with one of the bracketed tokens in the pattern,
	 * the whole token is removed, otherwise one character. Empty text is left unchanged.
	 */
	public void deleteText(EditText mAboutYou) {
		int start = 0, end = 0;

		Editable contentStr = mAboutYou.getText();
		int length = contentStr.length();
		if (length > 0) {
			try {
				// The pattern runs only when the last character is ']'; otherwise start and end
				// stay 0 and one character is deleted.
				if (mAboutYou.getText().toString().charAt(length - 1) == ']') {
					// Each alternative escapes its brackets, so they match literally instead of
					// opening a character class; the pattern is compiled on every call.
					Pattern pattern = Pattern.compile("\\[\u998b\u732b\\]|\\[\u5403\u60ca\\]|\\[\u5fae\u7b11\\]|\\[\u6487\u5634\\]|\\[\u8272\\]|\\[\u98de\u543b\\]|\\[\u518d\u89c1\\]"
							+ "|\\[\u59d4\u5c48\\]|\\[\u9119\u89c6\\]|\\[\u95ed\u5634\\]|\\[\u53d1\u56f0\\]|\\[\u6253\u51fb\\]|\\[\u53d1\u706b\\]|\\[\u611f\u5192\\]|\\[\u9f13\u638c\\]|\\[\u5927\u7b11\\]"
							+ "|\\[\u4e56\u5de7\\]|\\[\u6c57\u989c\\]|\\[\u7cd7\u5927\u4e86\\]|\\[\u9752\u7b4b\\]|\\[\u53ef\u7231\\]|\\[\u6025\u54ed\u4e86\\]|\\[\u88c5\u9177\\]|\\[\u54c8\u6b20\\]|\\[\u53d1\u5446\\]"
							+ "|\\[\u54ed\u4e86\\]|\\[\u6124\u6012\\]|\\[\u5927\u6012\\]|\\[\u8d22\u8ff7\\]|\\[\u4eb2\u4eb2\\]|\\[\u5931\u671b\\]|\\[\u8870\\]|\\[\u53d1\u8499\\]|\\[\u505a\u68a6\\]"
							+ "|\\[\u61f5\u60f3\\]|\\[\u9ad8\u5174\\]|\\[\u5077\u7b11\\]|\\[\u5455\u5410\\]|\\[\u9f3b\u5c4e\\]|\\[\u56e7\u6837\\]|\\[\u61a8\u7b11\\]|\\[\u79d8\u5bc6\\]|\\[\u5472\u7259\\]"
							+ "|\\[\u4e0d\u61c2\\]|\\[\u6655\u83dc\\]|\\[\u6293\u72c2\\]|\\[\u8c03\u76ae\\]|\\[\u53f3\u54fc\u54fc\\]|\\[\u5de6\u54fc\u54fc\\]|\\[NO\\]|\\[\u771f\u68d2\\]|\\[\u5d07\u62dc\\]"
							+ "|\\[\u52fe\u5f15\\]|\\[OK\\]|\\[\u62f3\u5934\\]|\\[\u5f31\\]|\\[\u63e1\u624b\\]|\\[YES\\]|\\[\u771f\u725b\\]|\\[\u5dee\u52b2\\]|\\[\u5949\u732e\\]"
							+ "|\\[\u5fc3\u788e\\]|\\[\u7231\u5fc3\\]|\\[\u51b0\u68cd\\]|\\[\u86cb\u7cd5\\]|\\[\u7535\u5f71\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u98ce\u6247\\]|\\[\u5e72\u676f\\]"
							+ "|\\[\u8bdd\u7b52\\]|\\[\u5496\u5561\\]|\\[\u8721\u70db\\]|\\[\u793c\u7269\\]|\\[\u8db3\u7403\\]|\\[\u5b9e\u4e60\\]|\\[\u624b\u673a\\]|\\[\u624b\u5957\\]|\\[\u56f4\u8116\\]"
							+ "|\\[\u7fa4\u4f53\\]|\\[\u5e3d\u5b50\\]|\\[\u897f\u74dc\\]|\\[\u97f3\u4e50\u7b26\\]|\\[\u949f\u8868\\]|\\[\u6c7d\u8f66\\]|\\[\u81ea\u884c\u8f66\\]|\\[\u4e91\u5f69\\]|\\[\u4e4c\u4e91\\]"
							+ "|\\[\u592a\u9633\\]|\\[\u4e0b\u96e8\\]|\\[\u96ea\u82b1\\]|\\[\u6708\u4eae\\]|\\[\u5730\u4e3b\u5984\u60f3\\]|\\[\u5730\u4e3b\u50bb\u7b11\\]|\\[\u5730\u4e3b\u5472\u7259\\]|\\[\u5730\u4e3b\u55b7\u8840\\]"
							+ "|\\[\u5730\u4e3b\u62a0\u9f3b\\]|\\[\u5730\u4e3b\u61a8\u7b11\\]|\\[\u5730\u4e3b\u9b3c\u4e3b\u4e49\\]|\\[\u5730\u4e3b\u8d22\u8ff7\\]|\\[\u5730\u4e3b\u6d41\u6cea\\]|\\[\u5730\u4e3b\u751f\u6c14\\]|\\[\u519c\u6c11\u5455\u5410\\]|\\[\u519c\u6c11\u8d22\u8ff7\\]"
							+ "|\\[\u519c\u6c11\u9f3b\u8840\\]|\\[\u519c\u6c11\u6c57\u989c\\]|\\[\u519c\u6c11\u62e5\u62b1\\]|\\[\u519c\u6c11\u5403\u60ca\\]|\\[\u519c\u6c11\u751f\u6c14\\]|\\[\u519c\u6c11\u61a8\u7b11\\]|\\[\u519c\u6c11\u9119\u89c6\\]|\\[\u519c\u6c11\u65e0\u8bed\\]"
							+ "|\\[\u5973\u5b69\u52aa\u5634\\]|\\[\u5973\u5b69\u751f\u6c14\\]|\\[\u5973\u5b69\u53ef\u7231\\]|\\[\u5973\u5b69\u5fae\u7b11\\]|\\[\u5973\u5b69\u5927\u7b11\\]|\\[\u5973\u5b69\u82e6\u607c\\]|\\[\u5973\u5b69\u601d\u8003\\]"
							+ "|\\[\u5973\u5b69\u54ed\u6ce3\\]|\\[\u5973\u5b69\u98de\u543b\\]|\\[\u5973\u5b69\u4fdd\u91cd\\]|\\[\u5c0f\u9e1f\u62e5\u62b1\\]|\\[\u5c0f\u9e1f\u6c57\u989c\\]|\\[\u5c0f\u9e1f\u5e7b\u60f3\\]|\\[\u5c0f\u9e1f\u6655\u83dc\\]"
							+ "|\\[\u5c0f\u9e1f\u7f8e\u68a6\\]|\\[\u5c0f\u9e1f\u62dc\u62dc\\]|\\[\u5c0f\u9e1f\u54ed\u6ce3\\]|\\[\u5c0f\u9e1f\u604b\u7231\\]|\\[\u5c0f\u9e1f\u98de\u5200\\]|\\[\u5c0f\u9e1f\u8138\u7ea2\\]"
							+ "|\\[\u9c9c\u82b1\\]|\\[\u795e\u62f3\\]|\\[\u51fa\u62db\u4e86\\]|\\[\u6211\u6765\u4e86\\]|\\[\u5411\u4f60\u5954\u8dd1\\]|\\[\u515c\u98ce\\]|\\[\u738b\u8005\u5f52\u6765\\]|\\[\u5929\u624d\\]|\\[\u7231\u4f60\\]"
							+ "|\\[\u9a84\u50b2\\]|\\[\u4e92\u76f8\u4f9d\u9760\\]|\\[\u9119\u89c6\\]|\\[\u597d\u4e3b\u610f\\]|\\[\u81ed\u7f8e\\]|\\[\u4f5c\u6b7b\u5427\\]|\\[\u90c1\u95f7\\]|\\[\u574f\u7b11\\]|\\[\u5f00\u996d\\]"
							+ "|\\[\u72ec\u89d2\u517d\\]|\\[\u5976\u7238\\]|\\[\u8fd9\u90fd\u4e0d\u662f\u4e8b\u513f\\]|\\[\u9165\u9165\u54d2\\]|\\[\u672c\u6765\u5c31\u5f88\u7f8e\\]|\\[\u8981\u52a0\u6cb9\\]|\\[\u5973\u6c49\u5b50\\]|\\[\u542c\u8bf4\u7761\u89c9\u7f8e\u5bb9\\]"
							+ "|\\[\u6bcf\u5468\u4e00\u522e\\]|\\[\u4e11\u5f97\u5413\u4eba\\]"
							+ "|\\[\u53e3\u6e34\\]|\\[\u54e6\u8036\\]|\\[\u6709\u7231\\]|\\[\u9676\u9189\\]|\\[\u4e07\u5c81\\]|\\[\u5f00\u5fc3\\]|\\[\u5fc3\u585e\\]|\\[\u54ed\u6ce3\\]"
							+ "|\\[\u6c34\u74f6\\]|\\[\u53cc\u9c7c\\]|\\[\u767d\u7f8a\\]|\\[\u91d1\u725b\\]|\\[\u53cc\u5b50\\]|\\[\u5de8\u87f9\\]|\\[\u72ee\u5b50\\]|\\[\u5904\u5973\\]"
							+ "|\\[\u5929\u5e73\\]|\\[\u5929\u874e\\]|\\[\u5c04\u624b\\]|\\[\u6469\u7faf\\]|\\[\u704c\u7bee\u9ad8\u624b\\]|\\[\u5c0f\u5b50\\]"
							+ "|\\[kitty\\]|\\[\u5c0f\u65b0\\]|\\[\u602a\u602a\\]|\\[\u591a\u5566A\u68a6\\]"
							+ "|\\[\u67ef\u5357\\]|\\[\u5c0f\u4e38\u5b50\\]");
					Matcher matcher = pattern.matcher(contentStr);

					// Only the last match survives the loop, which is the match nearest the end of
					// the text.
					while (matcher.find()) {
						start = matcher.start();
						end = matcher.end();
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			// only remove a whole emotion when it sits at the very end of the text
			if (end > 0 && end == contentStr.length()) {
				// When the match ends at the text's end, length minus (end minus start) equals
				// start. Example: for "hi" followed by a three-character token, length 5, start 2
				// and end 5 delete 2 to 5 and leave "hi".
				contentStr.delete(contentStr.length() - (end - start), contentStr.length());
			} else {
				contentStr.delete(contentStr.length() - 1, contentStr.length());
			}

		}
	}

	// 更新最近使用表情
	public void updateRecentlyEmotion() {
		// Saves the recent lists without hiding the pager.
		UserSharedPreferencesHelper.updateRecentlyEmotion(mRecentlyEmotion, mRecentlyEmotionStr);
	}
}
