/*
 * Shows the attachments under one reply or affair, with images in a grid and other files in a
 * list. On each onResume it reads the ids from the intent and loads the attachments on a
 * background thread while holding AffairsManager's database lock. onPostExecute then builds
 * filelist from the non-image entries for the list and passes the image entries to getImages for
 * the grid. Tapping a list row makes that attachment current in AffairsManager and opens a detail
 * screen with its fields as extras, after normalising its status. The scroll listener tells the
 * list adapter whether the list is at rest.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.adapter.ImageAdapter;
import com.ixlerix.xinge.affair.adapter.ShowFileAdapter;
import com.ixlerix.xinge.affair.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 展示评论或者回复下的附件
 */
public class ShowAttachmentsActivity extends SetBaseActivity {
	/** replyId */
	public static final String KEY_REPLY_ID = "replyId";
	/** 事务Id */
	public static final String KEY_AFFAIR_ID = "aId";
	/** 文件正在上传 */
	public static final int FILE_STATUS_UPLOADING = 11;
	/** 文件上传失败 */
	public static final int FILE_STATUS_UPLOAD_FAIL = 12;
	private ListView mAttachment;
	private ShowFileAdapter adapter;
	private ArrayList<AffairAttachment> attachments;
	private int replyId;
	private int aId;
	private AffairAttachment affairAtta;
	/** 图片列表 */
	private GridView mImageGv;
	/** 图片数据集合 */
	private ArrayList<AffairAttachment> mImages;
	/** 图片adapter */
	private ImageAdapter imageAdapter;
	/** 普通文件集合 */
	private ArrayList<AffairAttachment> filelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void getAttachments() {
		// Missing extras default to 0.
		replyId = getIntent().getIntExtra(KEY_REPLY_ID, 0);
		aId = getIntent().getIntExtra(KEY_AFFAIR_ID, 0);
		new AsyncTask<Integer, Void, ArrayList<AffairAttachment>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<AffairAttachment> doInBackground(Integer... params) {
				try {
					// Unlocking in finally releases the lock even when getAttachments throws, so
					// other database users are not blocked.
					AffairsManager.getInstance().dbLock();
					return AffairsManager.getInstance().getAttachments(replyId, aId);
				} finally {
					AffairsManager.getInstance().dbUnLock();
				}
			}

			@Override
			protected void onPostExecute(ArrayList<AffairAttachment> result) {
				super.onPostExecute(result);
				// A null result leaves the views and lists from the previous load untouched.
				if (result != null) {
					attachments = result;
					adapter = new ShowFileAdapter(ShowAttachmentsActivity.this);
					filelist = new ArrayList<AffairAttachment>();
					// filelist is rebuilt on each load, keeping entries whose file type isImages
					// rejects, in their original order.
					for (AffairAttachment affairAttachment : result) {
						if (!ImageUtils.isImages(affairAttachment.getFiletype())) {
							filelist.add(affairAttachment);
						}
					}
					adapter.setInfos(filelist);
					mAttachment.setAdapter(adapter);
					mImages = new ArrayList<AffairAttachment>();
					getImages();

				}
			}
		}.execute();
	}

	public void getImages() {
		// 将图片筛选出来放在GridView里展示
		for (AffairAttachment atta : attachments) {
			// contains skips entries equal to ones already added; mImages is recreated just before
			// this call, so duplicates are dropped only within one result.
			if (ImageUtils.isImages(atta.getFiletype()) && !mImages.contains(atta)) {
				mImages.add(atta);
			}
		}
		// The grid adapter is created on the first load and only given the new list on later
		// resumes.
		if (imageAdapter == null) {
			imageAdapter = new ImageAdapter(mContext, mImages);
			mImageGv.setAdapter(imageAdapter);
		} else {
			imageAdapter.setInfos(mImages);
			imageAdapter.notifyDataSetChanged();
		}
		// 去掉那些已经在图片列表了的附件
		attachments.removeAll(mImages);
	}

	@Override
	protected void setView() {
		setContentViewBase(R.layout.a_set_attachment, 3, R.string.a_atta_file);
	}

	@Override
	protected void initView() {
		super.initView();
		mAttachment = (ListView) findViewById(R.id.attachment_detail_gv);
		mImageGv = (GridView) findViewById(R.id.attachment_detail_image);
		mImageGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		findViewById(R.id.send).setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		super.setListener();
		mAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
				if (filelist != null) {
					// The row position indexes filelist, the same list the adapter was given.
					affairAtta = filelist.get(position);
					AffairsManager.getInstance().setCurrentA(affairAtta);
					if (ImageUtils.isImages(affairAtta.getFiletype().toLowerCase())) {
						Intent intent = new Intent(ShowAttachmentsActivity.this, ImageDetailsActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
					}
					// 非图片类型
					else {
						Intent intent = new Intent(ShowAttachmentsActivity.this, DownloadFileActivity.class);
						intent.putExtra("fileName", affairAtta.getFilename());
						intent.putExtra("fileSize", affairAtta.getFilesize());
						intent.putExtra("downloaded", affairAtta.is_downloaded());
						intent.putExtra("filePath", affairAtta.getDlPath());
						Logger.d("ZR_FILE_DOWNLOAD -----  affairAtta.getStatus()  = " + affairAtta.getStatus());
						File f = new File(affairAtta.dlPath);
						// An uploading or failed status becomes 1, then a missing file at dlPath
						// forces 0; a failed upload with no local file therefore ends up as 0.
						if (affairAtta.getStatus() == FILE_STATUS_UPLOAD_FAIL
								|| affairAtta.getStatus() == FILE_STATUS_UPLOADING) {
							affairAtta.setStatus(1);
						}
						if (!f.exists()) {
							affairAtta.setStatus(0);
						}
						intent.putExtra("status", affairAtta.getStatus());
						intent.putExtra("fileId", affairAtta.getFileId());
						intent.putExtra("aid", affairAtta.getaId());
						intent.putExtra("rid", affairAtta.getrId());
						intent.putExtra("expiration", affairAtta.getExtime());
						intent.putExtra("fileurl", affairAtta.getFileurl());
						startActivity(intent);
					}
				}
			}

		});
		mAttachment.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				boolean isNotScroll;
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isNotScroll = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isNotScroll = true;
					// Rows are redrawn when scrolling stops, and setScroll gets true only when the
					// list is idle or in an unknown state.
					adapter.notifyDataSetChanged();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isNotScroll = false;
					break;
				default:
					isNotScroll = true;
					break;
				}
				adapter.setScroll(isNotScroll);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAttachments();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
