/*
 * Shows one media-store bucket's images in a grid for picking. The album comes from the "aibum"
 * intent extra or, when that is absent, from LoadAlbumTask, which queries the bucket id saved in
 * ChatState and then sends message 1 to the handler. The static ChatState.selectedPhotos map is
 * shared with PhotoPagerActivity and the listeners. PicNumCallback keeps selectedCount and the
 * button texts in step as items toggle, and onRestart reconciles item flags with the map after
 * returning. Sending, or the pager's listener, calls saveSelection, which records the bucket for
 * the next visit.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.adapter.PhotoAdapter;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumSelector;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoAibum;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.chatstate.ChatState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoActivity extends IMServiceListenerBaseActivity {
	// 定义外部查询项
	private static final String[] projection = new String[] {
			ImageColumns.DISPLAY_NAME, ImageColumns.LATITUDE,
			ImageColumns.LONGITUDE, ImageColumns._ID, ImageColumns.BUCKET_ID,
			ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA,
			ImageColumns.SIZE };

	// 选择相册
	PhotoAibum album;
	ProgressBar progressBar = null;
	PhotoAdapter adapter;
	private GridView gridView;
	/**
	 * Running count of checked items, changed by PicNumCallback, syncSelectedPhotos and onRestart.
	 */
	int selectedCount = 0;
	Button sendButton;
	private Button previewButton;
	TextView selectedCountView;
	int fatherId = 0;
	int albumMode = 0;
	private SystemTitle title = null;
	private boolean fromTopic;
	/**
	 * Same map object as ChatState.selectedPhotos, not a copy, so a change made through either
	 * name is seen by both.
	 */
	Map<String, PhotoItem> selectedPhotos = ChatState.selectedPhotos;

	// 相册图片item点击监听事件
	private android.widget.AdapterView.OnItemClickListener itemClickListener = new PhotoItemClickListener(
			this);

	final Handler handler = new PhotoHandler(this);

	/**
	 * 根据文件夹id，检索出该文件下所有图片
	 */
	PhotoAibum queryAlbumByDirId(String dirId) {

		Logger.iForCommon("getPhotoAlbumBydirID is："
				+ dirId);

		// Only rows in the requested bucket, newest first by DATE_ADDED.
		Cursor cursor = Media.query(this.getContentResolver(),
				Media.EXTERNAL_CONTENT_URI, projection, Media.BUCKET_ID
						+ " = " + dirId, Media.DATE_ADDED + " desc");
		Map<String, PhotoAibum> imgBuckets = new HashMap<String, PhotoAibum>();
		PhotoAibum bucket = null;
		// 遍历查询到的所有图片
		while (cursor.moveToNext()) {

			String id = cursor.getString(3);
			String bucketId = cursor.getString(4);
			String bucketName = cursor.getString(5);
			Logger.iForCommon("getPhotoAlbumBydirID is name："
					+ bucketName);
			// Every row shares the filtered bucket id, so only the first row creates an album and
			// the rest append to it.
			bucket = imgBuckets.get(bucketId);

			// 如果缓存中没有当前遍历的相册，则新建相册
			if (bucket == null) {
				bucket = new PhotoAibum();
				bucket.setName(bucketName);
				// With newest-first order, the first row's image id and path become the album
				// cover.
				bucket.setBitmap(Integer.parseInt(id));
				bucket.setCount("1");
				bucket.icon = cursor.getString(6);
				bucket.folderPath = cursor.getString(7);
				bucket.folderName = bucketId;

				bucket.getBitList().add(
						new PhotoItem(Integer.valueOf(id), cursor.getString(6),
								cursor.getString(7)));
				imgBuckets.put(bucketId, bucket);
			} else { // 否则，将图片累加到已有相册

				// The count is kept as a string, so it is parsed, incremented and stored back: "4"
				// becomes "5".
				bucket.setCount(String.valueOf(Integer.parseInt(bucket
						.getCount()) + 1));
				bucket.getBitList().add(
						new PhotoItem(Integer.valueOf(id), cursor.getString(6),
								cursor.getString(7)));
			}
		}

		cursor.close();
		// Returns the single album built, or null when the bucket has no images, since bucket is
		// only set inside the loop.
		return bucket;
	}

	void updateTitleColor(final int selectedCount) {
		// Any selection switches both buttons to the enabled colours; zero or a negative count
		// uses the disabled ones.
		if (selectedCount > 0) {
			sendButton.setTextColor(getResources().getColor(
					R.color.im_chat_picviewer_title_hight));

			previewButton.setTextColor(getResources()
					.getColor(
							R.color.im_chat_picviewer_title_confirm_button_enable));
		} else {
			sendButton.setTextColor(getResources()
					.getColor(
							R.color.im_chat_picviewer_title_confirm_button_disable));
			previewButton.setTextColor(getResources()
					.getColor(R.color.im_chat_picviewer_preview_disable));
		}
	}

	/**
	 * 选中的照片同步到选中Map中去,切枚举出已选中图片的张数
	 */
	final void syncSelectedPhotos() {
		// Matches selected entries to this album's items by image file path, marks each match
		// selected, adds one to selectedCount per match without resetting it, and collects the
		// matches under their old keys.
		Map<String, PhotoItem> temps = new HashMap<String, PhotoItem>();
		// 枚举出已经选中图片的张数
		if (album != null && album.getBitList() != null) {
			for (int i = 0; i < album.getBitList().size(); i++) {
				for (Map.Entry<String, PhotoItem> entry : selectedPhotos
						.entrySet()) {

					// 如果文件缓存中含有此文件对象
					if (entry.getValue().getImgFile()
							.equals(album.getBitList().get(i).getImgFile())) {
						// 选中数加一
						selectedCount++;
						// 将文件的选中状态改为选中
						album.getBitList().get(i).setSelect(true);
						temps.put(entry.getKey(), album.getBitList().get(i));
					}
				}
			}
		}

		// Re-keys each matched entry under the item's photo id, the key onRestart looks up; for
		// example, an entry at key "a" that matches item 42 moves to "42".
		for (Map.Entry<String, PhotoItem> entry : temps.entrySet()) {
			PhotoItem temp = entry.getValue();
			if (selectedPhotos.containsKey(entry.getKey())) {
				selectedPhotos.remove(entry.getKey());
				selectedPhotos
						.put(String.valueOf(temp.getPhotoID()), temp);
			}
			if (ChatState.selectedPhotos.containsKey(entry.getKey())) {
				ChatState.selectedPhotos.remove(entry.getKey());
				ChatState.selectedPhotos.put(String.valueOf(temp.getPhotoID()),
						temp);
			}
		}
	}

	/**
	 * 将当前相册所有图片的选中标志改为false，并记下当前相册id和父id
	 */
	final void saveSelection() {
		// 遍历当前相册所有图片，将图片选中状态改为false
		for (PhotoItem temp : album.getBitList()) {
			// album must be non-null here; every item's flag is cleared before the bucket is
			// recorded.
			temp.setSelect(false);
		}
		// Saves the bucket id and fatherId in ChatState; PhotoAlbumActivity reads them on
		// pre-Lollipop devices to reopen this album, and LoadAlbumTask uses the id when no album
		// extra is given.
		ChatState.lastMessageId = album.folderName;
		ChatState.unreadCount = fatherId;

	}

	/**
	 * 获取确定按钮的名字
	 */
	final String getConfirmButtonText() {
		// The count comes from AlbumSelector rather than selectedCount; for example, name Send
		// with 3 chosen gives Send(3), and with 0 just Send.
		int selectCount = AlbumSelector.getInstance()
		.getAlreadyChoseCount();
		String confimButtonName = AlbumSelector.getInstance()
				.getConfimButtonName(context);
		if (selectCount > 0) {
			return confimButtonName + "(" + selectCount + ")";
		} else {
			return confimButtonName;
		}

	}

	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
		// 点击进入相册列表页面
		Intent it = new Intent(PhotoActivity.this, PhotoAlbumActivity.class);
		// Passes fromTopic on, because PhotoAlbumActivity's onNewIntent uses it to pick the result
		// it reports.
		it.putExtra("fromTopic", fromTopic);
		if (ChatState.selectedPhotos != null) {
			ChatState.selectedPhotos.clear();
		}
		// PhotoAlbumActivity's onNewIntent checks for this flag before closing.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.im_chat_picture_open_content_view,
				4,
				R.string.im_chat_picture_title_camera);

		selectedCountView = (TextView) findViewById(R.id.top_nav_bar_send_selected_count);
		// A missing extra yields null, which leaves the album to LoadAlbumTask; getExtras() itself
		// must not be null.
		album = (PhotoAibum) getIntent().getExtras().get("aibum");
		fatherId = getIntent().getExtras().getInt("fatherid");
		albumMode = getIntent().getExtras().getInt("key_album_mode");
		previewButton = (Button) findViewById(R.id.top_nav_bar_send_preview);
		sendButton = (Button) findViewById(R.id.top_nav_bar_send_confirm);
		progressBar = (ProgressBar) findViewById(R.id.top_nav_bar_send_progress);

		fromTopic = getIntent().getBooleanExtra("fromTopic",
				false);
		title = (SystemTitle) this
				.findViewById(R.id.im_chat_systemtitle_top_id);
		title.setRightText(this.getString(R.string.im_chat_pic_upload_button));

		sendButton.setOnClickListener(new SendClickListener(this));
		previewButton.setOnClickListener(new PreviewClickListener(this));
		gridView = (GridView) findViewById(R.id.title_picture_open_grid_view);
		adapter = new PhotoAdapter(this, album, fatherId);
		// The default limit is 9 picks; mode 1 hides selection and both buttons, and mode 2 allows
		// a single pick.
		AlbumSelector.getInstance().setMaxPicNum(9);
		if (albumMode == 1) {
			adapter.HiddenSelect(true);
			previewButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
		} else if (albumMode == 2) {
			AlbumSelector.getInstance().setMaxPicNum(1);
		}
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);

		// 图片选择改变监听设置
		adapter.initListener(new PicNumCallback(this));
		// Registers a static listener so PhotoPagerActivity can call saveSelection on this
		// instance.
		PhotoPagerActivity.initRemListener(new RemListenerImpl(this));

		// 加载相册中的图片数据
		JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
				new LoadAlbumTask(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.DestoryAdp();
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		List<PhotoItem> bitList;
		boolean curPicSelectState;
		// A null album gives an empty list, so the loop body is skipped.
		bitList = album != null ? album.getBitList() : new ArrayList<PhotoItem>();
		for (int i = 0; i < bitList.size(); i++) {
			curPicSelectState = bitList.get(i).isSelect();
			// 当选中状态的图片包含在选中的列表中
			if (ChatState.selectedPhotos.containsKey(String.valueOf(bitList.get(i)
					.getPhotoID()))) {

				// The photo is in the shared map but unchecked here, for example chosen in the
				// pager: count up and mark it.
				if (!curPicSelectState) {
					selectedCount++;
					bitList.get(i).setSelect(true);
				}
			} else if (curPicSelectState) {
				// The photo is checked here but no longer in the map, for example removed in the
				// pager: count down and unmark it.
				selectedCount--;
				bitList.get(i).setSelect(false);
			}
			updateTitleColor(selectedCount);
		}
		// Redraws the grid once all flags are settled, then shows the new count and confirm text.
		adapter.notifyDataSetChanged();
		selectedCountView.setText(selectedCount + "");
		sendButton.setText(getConfirmButtonText());
	};
}
