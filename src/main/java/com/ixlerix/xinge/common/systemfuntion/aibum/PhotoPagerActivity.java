/*
 * Full-screen pager over the PhotoItem list passed as "ImagesListkey". It opens at
 * "imageposition", or at the position saved before recreation. With fromType false, the list is
 * the current selection sent by PreviewClickListener, so the select box starts checked and
 * tempSelected is created. Otherwise, the box starts checked only if the opening photo's id key is
 * in ChatState.selectedPhotos. The original-size box stays checked across visits while a selection
 * exists and ChatState.isPreviewing holds, and the static remListener lets this screen reach the
 * PhotoActivity that registered it.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumSelector;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.cynovel.common.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;

public class PhotoPagerActivity extends IMServiceListenerBaseActivity {

	ViewPager viewPager;

	ImageView backView;

	LinearLayout titleBar, bottomBar;

	CheckBox originalCheckBox, selectCheckBox;

	TextView positionText, totalText, originalSizeText;

	ProgressBar progressBar;

	int albumMode;

	Map<String, PhotoItem> selectedPhotos = ChatState.selectedPhotos;
	Button confirmButton = null;
	private int fatherId = 0;
	List<PhotoItem> photos = null;
	boolean fromType = true;
	Map<Integer, PhotoItem> tempSelected = null;
	private Handler handler = null;
	boolean originalChecked = false;
	/**
	 * Static, so it keeps the last registered listener and, through it, that PhotoActivity.
	 */
	static PhotoRemListener remListener = null;

	// 计算原图的尺寸
	String formatFileSize(String picSize, final String filePath) {
		// Empty, null or "0" sizes fall back to the file's length on disk; a null path makes File
		// throw, which is caught and leaves the size unchanged.
		if (StringUtils.isNullOrEmpty(picSize) || (!StringUtils.isNullOrEmpty(picSize) && (picSize.equals("0")))) {
			try {
				File file = new File(filePath);
				if (file != null) {
					picSize = "" + file.length();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		double bytes = 0;
		try {
			// Text that doesn't parse, including lengths above Integer.MAX_VALUE, leaves bytes at
			// 0 and gives "(0.00KB)".
			bytes = Integer.parseInt(picSize);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// M 级别
		double size = bytes / (1024 * 1024);
		// Only sizes strictly above 1 MB use M: 2097152 bytes gives "(2.00M)", while exactly
		// 1048576 falls through to "(1024.00KB)" and 512000 gives "(500.00KB)".
		if (size > 1) {
			return "(" + String.format("%.2f", size) + "M)";

		}
		// K
		size = bytes / (1024);
		return "(" + String.format("%.2f", size) + "KB)";

	}

	/**
	 * Returns the confirm label and also recolours the button; for example, 2 chosen gives name(2)
	 * in the highlight colour, and 0 gives the bare name in the disabled colour.
	 */
	final String updateConfirmButton() {
		int selectCount = AlbumSelector.getInstance().getAlreadyChoseCount();
		String confimButtonName = AlbumSelector.getInstance().getConfimButtonName(context);
		if (selectCount > 0) {
			this.confirmButton.setTextColor(this.getResources().getColor(R.color.im_chat_picviewer_title_hight));
			confimButtonName += ("(" + selectCount + ")");
		} else {
			this.confirmButton.setTextColor(this.getResources().getColor(R.color.im_chat_picviewer_title_confirm_button_disable));
		}
		return confimButtonName;
	}

	public static void initRemListener(PhotoRemListener listener) {
		PhotoPagerActivity.remListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.im_chat_picture_viewerpager);

		Bundle bundle = getIntent().getExtras();

		// Extras must be present, and photos must be non-null with the position in range, since
		// both are used directly below.
		fromType = bundle.getBoolean("fromType");
		photos = bundle.getParcelableArrayList("ImagesListkey");

		int position = bundle.getInt("imageposition", 0);
		fatherId = bundle.getInt("fatherid", 0);
		albumMode = getIntent().getExtras().getInt("key_album_mode");

		if (savedInstanceState != null) {
			// After recreation, the saved page wins over the intent's position.
			position = savedInstanceState.getInt("STATE_POSITION");
		}
		backView = (ImageView) findViewById(R.id.top_nav_bar_back_img);
		backView.setOnClickListener(new BackClickListener(this));
		progressBar = (ProgressBar) findViewById(R.id.top_nav_bar_send_progress);

		originalCheckBox = (CheckBox) findViewById(R.id.check_box_original);
		originalSizeText = (TextView) findViewById(R.id.text_view_original);
		selectCheckBox = (CheckBox) findViewById(R.id.top_nav_bar_check_box_select);
		positionText = (TextView) findViewById(R.id.top_nav_bar_text_view_position);
		totalText = (TextView) findViewById(R.id.top_nav_bar_text_view_total);

		titleBar = (LinearLayout) findViewById(R.id.image_viewer_top);
		bottomBar = (LinearLayout) findViewById(R.id.image_viewer_bottom);
		confirmButton = (Button) findViewById(R.id.top_nav_bar_send_confirm);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));

		if (!fromType) {
			// This is a preview of the selection, so every shown photo is already chosen.
			tempSelected = new HashMap<Integer, PhotoItem>();
			selectCheckBox.setChecked(true);
		} else {
			if (this.selectedPhotos != null && this.selectedPhotos.containsKey(String.valueOf(photos.get(position).getPhotoID()))) {
				selectCheckBox.setChecked(true);
			}
		}
		// isHitOrignialOption hides the original-size option but keeps its layout space.
		if (AlbumSelector.getInstance().isHitOrignialOption()) {
			originalCheckBox.setVisibility(View.INVISIBLE);
			originalSizeText.setVisibility(View.INVISIBLE);
		}
		if (this.selectedPhotos != null && this.selectedPhotos.isEmpty()) {
			// With nothing selected, preview mode ends and original size is unchecked.
			ChatState.isPreviewing = false;
			originalCheckBox.setChecked(false);
		}
		if (this.selectedPhotos != null && !this.selectedPhotos.isEmpty() && ChatState.isPreviewing) {
			// 已选中了图片再进入预览，如果这次选择了原图，必须保持选中。
			originalCheckBox.setChecked(true);
			originalSizeText.setText(PhotoPagerActivity.this.getString(R.string.im_chat_general_total_title_1) + this.formatFileSize(photos.get(position).getPicSize(), photos.get(position).getImgFile()));
			originalSizeText.setTextColor(getResources().getColor(R.color.im_black_text_color));
		}
		// 显示当前图片位置和图片总数
		positionText.setText((position + 1) + " /");
		totalText.setText(" " + photos.size());
		// 设置已选中的图片个数
		confirmButton.setText(this.updateConfirmButton());
		viewPager = (ViewPager) findViewById(R.id.title_picture_open_table_flipper);
		viewPager.setAdapter(new PhotoPagerAdapter(this, photos));
		viewPager.setCurrentItem(position);
		// 图片左滑右滑效果
		viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));

		selectCheckBox.setOnClickListener(new PreviewCheckClickListener(this));
		selectCheckBox.setOnCheckedChangeListener(new PhotoCheckedChangeListener(this));
		originalCheckBox.setOnCheckedChangeListener(new PhotoPagerCheckedChangeListener(this));
		originalSizeText.setOnClickListener(new OriginalCheckClickListener(this));
		// Mode 2 removes the original option and its space, unlike INVISIBLE above.
		if (albumMode == 2) {
			originalCheckBox.setVisibility(View.GONE);
			originalSizeText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the preview's temporary selection map when it holds entries.
		if (this.tempSelected != null && this.tempSelected.size() > 0) {
			this.tempSelected.clear();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The page position is saved as well, and onCreate reads it back.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}
}
