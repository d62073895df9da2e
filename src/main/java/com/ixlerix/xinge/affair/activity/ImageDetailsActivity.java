/*
 * Shows the shared AffairsManager image list in a swipeable pager, opening at the position given
 * by an intent extra. Scrolling updates an "n / total" counter, and taps reported by the pager
 * toggle the top bar. The right button opens a bottom menu with forward, save and cancel; it is
 * hidden when the screen is opened from affair creation. Save and forward both act on the current
 * page and work only once that image is downloaded.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.IntentUtils;
import com.ixlerix.xinge.affair.ShowImagePagerView.FteImagePagerAdapter;
import com.ixlerix.xinge.affair.ShowImagePagerView.ImageDataAdapter;
import com.ixlerix.xinge.affair.ShowImagePagerView.ShowImagePagerView;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.im.activity.ForwardActivity;
import com.ixlerix.xinge.common.systemfuntion.PhotoUtils;
import com.ixlerix.xinge.utils.SystemFunction;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.wiget.BottomMenuItem;
import com.ixlerix.xinge.wiget.BottomMenuTool;
import com.ixlerix.xinge.wiget.CustomToast;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.io.File;
import java.util.ArrayList;

public class ImageDetailsActivity extends IMServiceListenerBaseActivity
		implements View.OnClickListener {
	/**
	 * When true, the menu button is hidden and the pager is told to show thumbnails.
	 */
	public static final String KEY_FROM_CREAT_AFFAIR = "fromAffair";
	/**
	 * Starting page; defaults to 0.
	 */
	public static final String KEY_IMAGE_POSITION = "position";

	private boolean isFromCreatAffair = false;

	private TextView tvCurrPage;// 当前页
	private TextView tvTotalPage;// 总页数
	private ShowImagePagerView viewPager;
	private ArrayList<AffairAttachment> images;
	private LinearLayout top_lay = null;
	private LinearLayout bottom_lay = null;

	/**
	 * Flipped on every tap; starting false, the first tap hides the bar and the next shows it.
	 */
	private boolean isSingleClickable = false;// 是否可单击
	private int imagePosition;// 图片位置
	private ImageView leftbtn;
	private ImageButton rightbtn;

	private ArrayList<BottomMenuItem> bottomMenuItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.a_image_details, 3, R.string.a_image_title);

		// Extras and the list are read before initView and initImageView because those use
		// isFromCreatAffair and images.
		imagePosition = getIntent().getIntExtra(KEY_IMAGE_POSITION, 0);
		images = AffairsManager.getInstance().images;
		isFromCreatAffair = getIntent().getBooleanExtra(
				KEY_FROM_CREAT_AFFAIR, false);
		initView();
		initImageView(imagePosition);
		AffairsManager.getInstance().creatAttachDirs();
		// Only warns when external storage is not mounted; the screen still opens.
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			ToastFactory.makeText(
					getApplicationContext(),
					getString(R.string.A_ERROR_SDKSTATUS))
					.show();
		}

	}

	private void initImageView(int imagePosition) {
		viewPager.init(null, false, null);

		ImageDataAdapter datapter = new FteImagePagerAdapter(images, mContext);
		viewPager.isShowThumImage(isFromCreatAffair);
		viewPager.setData(datapter, imagePosition, this);
	}

	private void initView() {
		SystemTitle title = (SystemTitle) findViewById(R.id.system_title);
		viewPager = (ShowImagePagerView) findViewById(R.id.view_pager);
		tvCurrPage = (TextView) findViewById(R.id.tv_currpage);
		tvTotalPage = (TextView) findViewById(R.id.tv_totalpage);
		top_lay = (LinearLayout) findViewById(R.id.topbar);
		leftbtn = (ImageView) findViewById(R.id.leftBtnImage);
		leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightbtn = (ImageButton) findViewById(R.id.rightBtnImage);
		rightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomMenuTool.createBottomMenu(ImageDetailsActivity.this,
						bottomMenuItems, R.style.BottomMenu);
			}
		});

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// getCurrentItem is zero-based, e.g. item 0 of 5 images shows "1 /" and "
						// 5"; the counter changes only when a scroll event fires.
						tvCurrPage.setText(viewPager.getCurrentItem() + 1 + " /");
						tvTotalPage.setText(" " + images.size());

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		viewPager
				.initShowBarListener(new ShowImagePagerView.ShoworHiddenBarCallBack() {
					@Override
					public void isShowBar() {
						int i = isSingleClickable ? View.VISIBLE : View.GONE;
						top_lay.setVisibility(i);

						isSingleClickable = !isSingleClickable;
					}
				});
		// Launched from affair creation, the forward/save menu is not offered.
		int i = isFromCreatAffair ? View.GONE : View.VISIBLE;
		rightbtn.setVisibility(i);
		prepareBottomMenuData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the pager to release its bitmaps when the screen goes away.
		viewPager.clearBitmap();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Saves the bitmap the pager is displaying, not the file at dlPath, as a timestamp-named jpg
	 * in the public Pictures directory, then asks the gallery to rescan it; images not yet
	 * downloaded get the failure toast.
	 */
	public void onBtnSaveClick() {
		int count = viewPager.getCurrentItem();
		if (images.get(count).is_downloaded()) {
			File save = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			Logger.d("save path = " + save.getAbsolutePath());
			File image = new File(save, System.currentTimeMillis() + ".jpg");
			Logger.d("image path = " + image.getAbsolutePath());
			Logger.d("mBitmap path = " + images.get(count).getDlPath());
			Bitmap mBitmap = viewPager.getCurrentBitmap();
			boolean success = PhotoUtils.savePicToGallery(image, mBitmap,
					mContext);
			if (success) {
				CustomToast initToast = new CustomToast(this);
				initToast.makeText(R.drawable.icon_savedone,
						getString(R.string.save_to_gallery_success));
				SystemFunction.refreshGallery(this, image.getAbsolutePath());
			} else {
				CustomToast initToast = new CustomToast(this);
				initToast.makeText(R.drawable.icon_savefail,
						getString(R.string.save_to_gallery_fail));
			}
		} else {
			CustomToast initToast = new CustomToast(this);
			initToast.makeText(R.drawable.icon_savefail,
					getString(R.string.save_to_gallery_fail));
		}
	}

	/**
	 * Passes the downloaded file's path with type 2 to ForwardActivity; images not yet downloaded
	 * get a send-failed toast.
	 */
	public void onBtnForwardClick() {
		int count = viewPager.getCurrentItem();
		if (images.get(count).is_downloaded()) {
			String imagePath = images.get(count).getDlPath();
			Logger.d("HW_FORWARD_AFFAIR imagePath = " + imagePath);
			Intent intent = new Intent(this, ForwardActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("image_path", imagePath);
			IntentUtils.startPreviewActivity(mContext, intent);
		} else {
			CustomToast initToast = new CustomToast(this);
			initToast.makeText(R.drawable.icon_savefail,
					getString(R.string.A_SEND_PIC_FAIL));
		}
	}
	
	private String getUriFromLocal(String path) {
		StringBuffer fileUri = new StringBuffer();
		fileUri.append("file://").append(path);
		return fileUri.toString();
	}

	/**
	 * Forward and save call the handlers above; cancel overrides no onClick and keeps
	 * BottomMenuItem's own behaviour.
	 */
	private void prepareBottomMenuData() {
		bottomMenuItems = new ArrayList<BottomMenuItem>();
		bottomMenuItems.add(new BottomMenuItem(
				getString(R.string.forward),
				R.layout.bottom_menu_normal_gray) {
			@Override
			public void onClick() {
				onBtnForwardClick();
			}
		});
		bottomMenuItems.add(new BottomMenuItem(
				getString(R.string.save),
				R.layout.bottom_menu_normal_gray) {
			@Override
			public void onClick() {
				onBtnSaveClick();
			}
		});
		bottomMenuItems.add(new BottomMenuItem(
				getString(R.string.cancel),
				R.layout.bottom_menu_cancel));
	}
}
