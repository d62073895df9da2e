/*
 * Shows a swipeable introduction with dot indicators before the user reaches login or the main
 * screen. onCreate picks a five-page set on first install (no stored app version) or when opened
 * with entrance_type "entrance_settings", and a three-page upgrade set otherwise. It inflates the
 * pages through inflatePages and shows one dot per page. The pager's adapter and page-change
 * listener are given this activity. onClickStart decides where the start action leads: closing
 * back when opened from settings, to the main screen when a login session exists, or to mobile
 * input or login otherwise.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbBase.XingeDatabase.SDKConfiguration;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.organization.db.dao.UpgradeDao;

import java.util.ArrayList;

public class GuideViewActivity extends BaseActivity {

    /**
     * Static, so it is shared by all instances and overwritten by each onCreate. It is null when
     * the intent has no "entrance_type" extra, which the equals checks treat as a normal entrance.
     */
    private static String entranceType = "";
    private ViewGroup rootView;
    int pageCount;
    ArrayList<ImageView> dotImages;
    private ViewPager viewPager;
    ArrayList<View> pageViews;

    /**
     * Fills pageViews in display order and returns the same inflater, so onCreate can inflate the
     * root layout with it. The full set adds page 4 and a last page whose layout depends on the
     * settings entrance, giving five pages. The upgrade set has only the three upgrade pages,
     * matching a pageCount of 3.
     */
    private LayoutInflater inflatePages(boolean isFirstInstall, boolean isSettingsEntrance) {
        LayoutInflater mLi = getLayoutInflater();
        pageViews = new ArrayList<View>();

        int pageId1 = isFirstInstall || isSettingsEntrance ? R.layout.xg_page : R.layout.xg_upgrade_page;
        int pageId2 = isFirstInstall || isSettingsEntrance ? R.layout.xg_page2 : R.layout.xg_upgrade_page2;
        int pageId3 = isFirstInstall || isSettingsEntrance ? R.layout.xg_page3 : R.layout.xg_upgrade_page3;
        int pageId6 = isSettingsEntrance ? R.layout.xg_page6_fix : R.layout.xg_page6;

        pageViews.add(mLi.inflate(pageId1, null));
        pageViews.add(mLi.inflate(pageId2, null));
        pageViews.add(mLi.inflate(pageId3, null));


        if (isFirstInstall || isSettingsEntrance) {
            pageViews.add(mLi.inflate(R.layout.xg_page4, null));
            pageViews.add(mLi.inflate(pageId6, null));
        }

        return mLi;
    }

    public void onClickStart(View view) {

        Logger.iForLogin("onClickStart...");
        // A login session counts only when all three hold: a stored passport JSON exists,
        // LoginManager reports logged in, and the signup server setting is non-empty.
        if ((PassportCmsService.getInstance().getPassportJsonFromSp(getApplicationContext())
                != null)
                && (LoginManager.getInstance().getLoginStatus())
                && !StringUtils.isNullOrEmpty(DBSetting.get(SDKConfiguration.SignupServer.key()))) {
            if ("entrance_settings".equals(entranceType)) {
                Logger.iForLogin("onClickStart entrance");
                this.finish();
            } else {
                AppPreferences.getInstance(getApplicationContext());
                String installFlag = AppPreferences.getSharedPreferences().getString("app_install", "");
                // An empty install flag marks the very first run. The flag is written as "install"
                // with app_need_notify_register set to 2, and commit() writes synchronously before
                // navigating.
                if (StringUtils.isNullOrEmpty(installFlag)) {
                    SharedPreferences.Editor editor = AppPreferences.getEditor();
                    editor.putString("app_install", "install");
                    editor.putInt("app_need_notify_register", 2);
                    editor.commit();
                }
                AppNavigator.getInstance().gotoMainActivity(context,
                        101);
                this.finish();
            }

        } else {
            // When opened from settings the guide simply closes, whatever the login state.
            if ("entrance_settings".equals(entranceType)) {
                Logger.iForLogin("entrance entrance");
                this.finish();

            } else {

                AppPreferences.getInstance(getApplicationContext());
                String installFlag = AppPreferences.getSharedPreferences().getString("app_install", "");
                if (StringUtils.isNullOrEmpty(installFlag)) {
                    SharedPreferences.Editor editor = AppPreferences.getEditor();
                    editor.putString("app_install", "install");

                    editor.putInt("app_need_notify_register", 2);
                    editor.commit();
                    // Only the very first run without a session goes to MobileInputActivity; later
                    // runs without a session open LoginActivity.
                    startActivity(new Intent(this, MobileInputActivity.class));
                } else {
                    Logger.iForLogin("entrance startActivityBase");
                    openActivity(LoginActivity.class, null);
                }
                this.finish();
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title window feature must be requested before any content view is set, so it
        // comes ahead of super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        entranceType = getIntent().getStringExtra("entrance_type");
        // A null or empty stored app version from UpgradeDao is taken as a first install.
        boolean isFirstInstall = StringUtils.isNullOrEmpty(UpgradeDao.getAppVersion(context));

        boolean isSettingsEntrance = "entrance_settings".equals(entranceType);
        // Gives 5 for the full set and 3 for the upgrade set.
        pageCount = isFirstInstall || isSettingsEntrance ? 5 : 3;

        Logger.iForLogin("GUIDE isFirstInstall = " + isFirstInstall);

        LayoutInflater mLi = inflatePages(isFirstInstall, isSettingsEntrance);
        rootView = (ViewGroup) mLi.inflate(R.layout.xg_guideviews, null);

        // For the five-page set the dot row is moved to the bottom centre, 35 dp above the bottom
        // edge.
        if (isFirstInstall || isSettingsEntrance) {
            LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.start_gv_dotLayout);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(context, 35));
            ll.setLayoutParams(layoutParams);
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.start_gv_pager);
        this.setContentView(rootView);

        dotImages = new ArrayList<ImageView>();
        if (pageCount != 1) {
            // Four dots are always collected, and the fifth only for the full set. The loop then
            // shows only the first pageCount of them, for example dots 1 to 3 for the upgrade set
            // and all five for the full set.
            dotImages.add((ImageView) findViewById(R.id.start_gv_dot1));
            dotImages.add((ImageView) findViewById(R.id.start_gv_dot2));
            dotImages.add((ImageView) findViewById(R.id.start_gv_dot3));
            dotImages.add((ImageView) findViewById(R.id.start_gv_dot4));

            if (isFirstInstall || isSettingsEntrance) {
                ImageView dot5 = (ImageView) findViewById(R.id.start_gv_dot5);
                dot5.setVisibility(View.VISIBLE);
                dotImages.add(dot5);
            }

            for (int i = 0; i < pageCount; i++)
                dotImages.get(i).setVisibility(View.VISIBLE);
        }
        viewPager.setAdapter(new GuideViewPagerAdapter(this));
        viewPager.setOnPageChangeListener(new GuideViewPageChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager = null;
        if (pageViews != null && pageViews.size() > 0) {
            pageViews.clear();
        }
        pageViews = null;
        rootView = null;
    }


}
