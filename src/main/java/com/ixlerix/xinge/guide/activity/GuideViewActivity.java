/*
 * Shows a swipeable onboarding pager whose pages depend on how the screen was reached. A first
 * install (no stored app version) or an entry from settings gets five pages and a row of dot
 * indicators. Otherwise only the first three pages are inflated and the pager count is 1, so just
 * the first page is shown. onCreate sets mPageCount, getLayoutInflater(boolean, boolean) fills
 * pageViews, and the inner adapter and listener then read those fields together with imageViews.
 * The start button on the last page calls onClickStart, which either closes the screen or records
 * a first-install flag and forwards to the main, mobile-input or login screen depending on login
 * state.
 */
package com.ixlerix.xinge.guide.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.common.base.Strings;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.database.XingeDatabase;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.db.dbmanager.UpgradeCursorManager;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.login.activity.MobileInputActivity;
import com.ixlerix.xinge.manager.ActivityForwardManager;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.utils.AppSharedPreferencesHelper;
import com.ixlerix.xinge.utils.DensityUtil;
import com.ixlerix.xinge.utils.StringUtil;

import java.util.ArrayList;

public class GuideViewActivity extends BaseActivity{
	
	/**
	 * Intent extra key read in onCreate to learn where the screen was opened from.
	 */
	public static final String ENTRANCE_TYPE = "entrance_type";
	
	public static final String ENTRANCE_SETTING = "entrance_settings";// 设置页面跳到引导界面

	private ArrayList<ImageView> imageViews;// 滑动的图片集合
	private ViewGroup guide;    // 显示的大布局

	private ViewPager viewPager;// 用来放置界面切换
	private ArrayList<View> pageViews;// 查入所有数据的集合

	/**
	 * Static, so it holds the extra from the most recently created instance; onClickStart compares
	 * it with ENTRANCE_SETTING after the activity is built.
	 */
	private static String entrance = "";
	
	private static final int NEW_VERSION_GUIDE_COUNT = 1;
	private static final int FIRST_INSTALL_PAGE_COUNT = 5;
	private int mPageCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// getStringExtra can give null here; every comparison calls equals on the constant, so
		// null simply counts as not coming from settings.
		entrance = getIntent().getStringExtra(ENTRANCE_TYPE);
		String version = UpgradeCursorManager.getAppVersion(mContext);
		// A null or empty stored version is treated as a first install.
		boolean isFirstInstall = Strings.isNullOrEmpty(version);
		boolean isEntrance = ENTRANCE_SETTING.equals(entrance);
		mPageCount = (isFirstInstall || isEntrance)? FIRST_INSTALL_PAGE_COUNT: NEW_VERSION_GUIDE_COUNT;
		Logger.d("GUIDE isFirstInstall = " + isFirstInstall );
		
		// Must run before the pager is set up because it fills pageViews as a side effect, and the
		// adapter serves views only from that list.
		LayoutInflater inflater = getLayoutInflater(isFirstInstall, isEntrance);

		guide = (ViewGroup)inflater.inflate(R.layout.guide, null);
		// In five-page mode the dot row is pinned to the bottom centre, 35dp above the edge,
		// converted to pixels for the screen density.
		if (isFirstInstall || isEntrance) {
			LinearLayout mPointBg = (LinearLayout) guide.findViewById(R.id.guide_point_bg);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mPointBg.getLayoutParams();
			params.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			params.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 35));
			mPointBg.setLayoutParams(params);
		}
		
		viewPager = (ViewPager)guide.findViewById(R.id.guidePages);

		setContentView(guide);

		imageViews = new ArrayList<ImageView>();

		// Dots are collected only in five-page mode; in one-page mode imageViews stays empty.
		if (mPageCount != NEW_VERSION_GUIDE_COUNT) {
			ImageView pointOne = (ImageView)findViewById(R.id.iv_pointone);

			ImageView pointTwo = (ImageView)findViewById(R.id.iv_pointtwo);

			
			ImageView pointThree = (ImageView)findViewById(R.id.iv_pointthree);

			ImageView pointFour = (ImageView)findViewById(R.id.iv_pointfour);

			imageViews.add(pointOne);
			imageViews.add(pointTwo);
			imageViews.add(pointThree);
			imageViews.add(pointFour);
			
			//如果是全新安装或从设置进入、则多展示一页，所以此处需要将第5个小圆点显示
			if (isFirstInstall || isEntrance) {
				// Appending the fifth dot gives imageViews five entries, matching mPageCount, so
				// the loop below reaches indices 0 to 4.
				ImageView pointfive = (ImageView)findViewById(R.id.iv_pointfive);
				pointfive.setVisibility(View.VISIBLE);
				imageViews.add(pointfive);
			}
			
			//按照页数，显示小圆点
			for(int i=0;i<mPageCount;i++){
				imageViews.get(i).setVisibility(View.VISIBLE);
			}
		}

		// Both the adapter and the listener read mPageCount, pageViews and imageViews, which are
		// all filled by this point.
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Uses the new-version layouts for the first three pages when the screen is neither a first
	 * install nor opened from settings, and the full guide layouts otherwise. Page five gets its
	 * alternative layout only when opened from settings. Pages four and five are inflated only in
	 * five-page mode, so pageViews ends with 3 or 5 views.
	 */
	private LayoutInflater getLayoutInflater(boolean isFirstInstall, boolean isEntrance) {
		int guide_01_id, guide_02_id, guide_03_id, guied_04_id, guide_05_id;
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();

		guide_01_id = (!isFirstInstall && !isEntrance) ? R.layout.new_version_guide_item01 : R.layout.guide_item01;
		
		guide_02_id = (!isFirstInstall && !isEntrance) ? R.layout.new_version_guide_item02 : R.layout.guide_item02;
		
		guide_03_id = (!isFirstInstall && !isEntrance) ? R.layout.new_version_guide_item03 : R.layout.guide_item03;
		
		guied_04_id = R.layout.guide_item04;
		
		//如果是entrance进入，则需要显示不同布局
		guide_05_id = (isEntrance ? R.layout.guide_item05_2 : R.layout.guide_item05);

		pageViews.add(inflater.inflate(guide_01_id, null));
		pageViews.add(inflater.inflate(guide_02_id, null));
		pageViews.add(inflater.inflate(guide_03_id, null));
		//全新安装或从设置进入才多出来两页
		if (isFirstInstall || isEntrance) {
			pageViews.add(inflater.inflate(guied_04_id, null));
			pageViews.add(inflater.inflate(guide_05_id, null));
		}
		
		return inflater;
	}

	/**
	 * Serves the pre-inflated views in pageViews instead of creating new ones. The page key object
	 * is the View itself, which is why isViewFromObject compares by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the cached view so instantiateItem can add the same instance again later without
		 * inflating it.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View guidLayout = pageViews.get(position);
			// Shows the start button only on the final page: with 5 pages, position 4 shows it and
			// positions 0 to 3 hide it; with a count of 1, position 0 shows it.
			int startBtnVisibility = position == mPageCount - 1 ? View.VISIBLE : View.GONE;
			
			Button startB = (Button) guidLayout.findViewById(R.id.startBtn);
			// Not every page layout contains startBtn, hence the null check.
			if (null != startB) {
				startB.setVisibility(startBtnVisibility);
			}
			((ViewPager)container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null means no pager state is saved for restoration.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}



	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Every dot is first set blue, then every dot except the selected one is set gray; for
		 * example, position 2 leaves only dot index 2 blue.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < mPageCount; i++) {
				imageViews.get(i).setBackgroundResource(R.drawable.icon_point_blue);
				if (position != i) {
					imageViews.get(i).setBackgroundResource(R.drawable.icon_point_gray);
				}
			}

		}
	}
	
	/**
	 * Treated as logged in only when a passport JSON is stored, the login status is true, and the
	 * signup server setting is non-empty.
	 */
	public void onClickStart(View view) {
		Logger.d("onClickStart...");
		
			if (PassportManager.getInstance().getPassportJsonFromSp() != null && UserManager.getInstance().getLoginStatus()
					&& !StringUtil.isEmpty(DBSetting.get(XingeDatabase.SDKConfiguration.SignupServer.key()))) { // already login
				// From settings the screen just finishes, returning to the screen that opened it.
				if (ENTRANCE_SETTING.equals(entrance)) {
					// come from setting, finish this and return to setting
					Logger.d("onClickStart entrance");
					this.finish();
				} else {
					// come from welcome, goto MainActivity
					String appInstall = AppSharedPreferencesHelper.getSharedPreferences().getString("app_install", "");
					// Only the first time: marks the app as installed and stores the
					// register-reminder value; an existing marker is left untouched.
					if (Strings.isNullOrEmpty(appInstall)) {
						//本地值 如果为空
						//设置，记录已安装过了
						SharedPreferences.Editor editor = AppSharedPreferencesHelper.getEditor();
						editor.putString("app_install", "install");
						//需要提醒注册
						editor.putInt("app_need_notify_register", 2);
						editor.commit();
					}
					
					ActivityForwardManager.getInstance().gotoMainActivity(mContext, 101);
					this.finish();
				}
				
			} else {
				if (ENTRANCE_SETTING.equals(entrance)) {
					// come from setting, finish this and return to setting
					Logger.d("entrance entrance");
					this.finish();
				} else {	// not login
					String appInstall = AppSharedPreferencesHelper.getSharedPreferences().getString("app_install", "");
					// Here the marker also picks the destination: no marker leads to
					// MobileInputActivity, an existing marker to LoginActivity. Finishing
					// afterwards keeps the guide off the back stack.
					if (Strings.isNullOrEmpty(appInstall)) {
						//本地值 如果为空
						//设置，记录已安装过了
						SharedPreferences.Editor editor = AppSharedPreferencesHelper.getEditor();
						editor.putString("app_install", "install");
						//需要提醒注册
						editor.putInt("app_need_notify_register", 2);
						editor.commit();
						// 首次安装，进入MobileInputActivity
						startActivity(new Intent(this, MobileInputActivity.class));
					} else {
						//本地值不为空， 说明以前安装过，直接跳到登录页面
						Logger.d("entrance startActivityBase");
						startActivityBase(LoginActivity.class, null);
					}
					this.finish();
				}
			}
	}
	
	@Override
	protected void onDestroy() {
		// Drops references to the pager and page views once the activity is gone.
		super.onDestroy();

		viewPager = null;

		if (pageViews != null && pageViews.size() > 0) {
			pageViews.clear();
		}

		pageViews = null;

		guide = null;

		
	}
	
}
