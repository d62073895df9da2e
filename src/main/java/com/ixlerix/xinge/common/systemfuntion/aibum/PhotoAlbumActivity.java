/*
 * Lists every image bucket on external storage as an album, with a bucket named camera placed
 * first, and starts AlbumLoadTask on a background thread while a progress bar shows. On
 * pre-Lollipop devices in mode 0, it first reopens the last album PhotoActivity recorded in
 * ChatState. The extra button, the back button and the back key each clear AlbumSelector's chosen
 * album. A CLEAR_TOP intent closes the screen with OK, or with CANCELED for topic flows.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.adapter.PhotoAlbumAdapter;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumSelector;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoAibum;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.chatstate.ChatState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoAlbumActivity extends IMServiceListenerBaseActivity {

	private static final String[] projection = new String[] {
			ImageColumns.DISPLAY_NAME, ImageColumns.LATITUDE,
			ImageColumns.LONGITUDE, ImageColumns._ID, ImageColumns.BUCKET_ID,
			ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA,
			ImageColumns.SIZE };

	List < PhotoAibum > albums;
	ProgressBar progressBar = null;
	PhotoAlbumAdapter adapter = null;
	ListView listView;
	private SystemTitle title = null;

	// 默认为多选
	int albumMode = 0;

	final Handler handler = new PhotoAlbumHandler(this);

	AdapterView.OnItemClickListener itemClickListener = new AlbumItemClickListener(
			this);

	/**
	 * 检索出所有图片，并按所在文件夹分成相册，相机相册排在最前
	 */
	final List < PhotoAibum > queryAlbums() {
		List < PhotoAibum > list = new ArrayList < PhotoAibum >();
		// "1=1" matches every row, and results arrive newest first by DATE_ADDED.
		Cursor cursor = Media.query(this.getContentResolver(),
				Media.EXTERNAL_CONTENT_URI, projection, "1=1", Media.DATE_ADDED + " desc");
		Map < String, PhotoAibum > imgBuckets = new HashMap < String, PhotoAibum >();

		PhotoAibum bucket = null;
		// Stays empty unless some bucket's name is camera in any letter case.
		String cameraKey = "";
		// Columns are found by name; getColumnIndexOrThrow throws IllegalArgumentException if one
		// is absent.
		int colDatePath = cursor.getColumnIndexOrThrow(ImageColumns.DATA);
		int colImageID = cursor.getColumnIndexOrThrow(ImageColumns._ID);
		int colBucketID = cursor.getColumnIndexOrThrow(ImageColumns.BUCKET_ID);
		int colBytes = cursor.getColumnIndexOrThrow(ImageColumns.SIZE);
		int colBucketName = cursor
				.getColumnIndexOrThrow(ImageColumns.BUCKET_DISPLAY_NAME);
		// 遍历所有图片
		while (cursor.moveToNext()) {

			String id = cursor.getString(colImageID);
			String bucketId = cursor.getString(colBucketID);
			String bucketName = cursor.getString(colBucketName);
			// Groups rows by bucket id; the first row of each bucket, which is its newest image,
			// creates the album and sets the cover id and path.
			bucket = imgBuckets.get(bucketId);
			// 如果集合中没有该图片所在的相册，则新建该相册，并加入到集合中
			if (bucket == null) {
				bucket = new PhotoAibum();
				bucket.setName(bucketName);
				bucket.setBitmap(Integer.parseInt(id));
				bucket.setCount("1");
				bucket.icon = cursor.getString(colDatePath);
				bucket.folderPath = cursor.getString(colBytes);
				bucket.folderName = bucketId;
				// If several buckets are named camera, the last one created wins.
				if (bucketName != null && bucketName.toLowerCase().equals("camera")) {
					cameraKey = bucketId;
				}
				bucket.getBitList().add(
						new PhotoItem(Integer.valueOf(id), cursor.getString(colDatePath),
								cursor.getString(colBytes)));
				imgBuckets.put(bucketId, bucket);
			} else {
				// The string count is parsed and rewritten, so "2" becomes "3".
				bucket.setCount(String.valueOf(Integer.parseInt(bucket
						.getCount()) + 1));
				bucket.getBitList().add(
						new PhotoItem(Integer.valueOf(id), cursor.getString(colDatePath),
								cursor.getString(colBytes)));
			}
		}

		cursor.close();
		Set < String > set = imgBuckets.keySet();
		// The camera album comes first, then the others in HashMap key order, which is not by
		// date; for example, buckets A, Camera and B give Camera, followed by A and B in hash
		// order.
		if (!StringUtils.isNullOrEmpty(cameraKey)) {
			list.add(imgBuckets.get(cameraKey));
		}
		for (String key : set) {
			if (!key.equals(cameraKey)) {
				list.add(imgBuckets.get(key));
			}
		}

		return list;
	}

	@Override
	protected void onExtraClick(View v) {
		AlbumSelector.getInstance().clearChoseAlbum();
		// Clears the choice and reports CANCELED before the base handler runs and the screen
		// closes.
		setResult(Activity.RESULT_CANCELED);
		super.onExtraClick(v);
		finish();
	}

	@Override
	protected void onBackClick(View v) {
		super.onBackClick(v);
		AlbumSelector.getInstance().clearChoseAlbum();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.im_picture_open_content_view,
				4,
				R.string.im_chat_picture_title_album);
		final Bundle extras = getIntent().getExtras();
		if (null != extras) {
			albumMode = extras
					.getInt("key_album_mode");
		}

		// Reopens the last album: PhotoActivity starts with no aibum extra, so its LoadAlbumTask
		// queries the bucket saved in ChatState.lastMessageId, while this screen still builds
		// beneath it.
		if (ChatState.lastMessageId != null
				&& albumMode == 0
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// 当前只针对非5.0系统
			Intent it = new Intent(PhotoAlbumActivity.this,
					PhotoActivity.class);
			if (null != extras) {
				it.putExtra("fromTopic",
						extras.getBoolean("fromTopic"));
			}
			// fatherid comes back from ChatState.unreadCount, where saveSelection stored it.
			it.putExtra("fatherid", ChatState.unreadCount);
			it.putExtra("key_album_mode",
					0);
			startActivity(it);
		}

		title = (SystemTitle) findViewById(R.id.im_chat_systemtitle_top_id);

		title.setRightText(this.getString(R.string.im_chat_pic_upload_button));
		progressBar = (ProgressBar) findViewById(R.id.top_nav_bar_send_progress);
		listView = (ListView) findViewById(R.id.title_picture_open_list_view);

		progressBar.setVisibility(View.VISIBLE);
		JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
				new AlbumLoadTask(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.DestoryAdp();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also drops the chosen album before default handling.
			AlbumSelector.getInstance().clearChoseAlbum();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only CLEAR_TOP arrivals close this screen, as sent by SendClickListener or
		// PhotoActivity's extra button; fromTopic true reports CANCELED, otherwise OK.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {

			if (intent.getBooleanExtra("fromTopic", false)) {
				setResult(Activity.RESULT_CANCELED);
			} else {
				setResult(Activity.RESULT_OK);
			}
			finish();
		}
	}

}
