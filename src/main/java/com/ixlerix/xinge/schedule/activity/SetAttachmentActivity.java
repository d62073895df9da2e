/*
 * Lets the user build an affair's attachment list from camera photos, album images and files
 * chosen in RecentFileListActivity, then hand it back to the calling screen. Attachments are split
 * into two working lists: images go to mImages, shown in a grid through ImageAdapter, and other
 * files go to choseFiles, shown in a list through the inner AttachmentAdapter. Items deleted
 * through the item menu are gathered in mRomveFiles, and addFileToAttachs merges all three back
 * into mAttachments. The list is shared with other screens through AffairsManager's files and
 * choseFiles fields. It is read in preData, written before the file picker starts and written
 * again on send.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.PhotoUtils;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.adapter.ImageAdapter;
import com.ixlerix.xinge.affair.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.schedule.view.ListViewForScrollView;
import com.ixlerix.xinge.schedule.view.NiewGridView;
import com.ixlerix.xinge.utils.StringUtil;
import com.ixlerix.xinge.utils.SystemFunction;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.wiget.BottomMenuItem;
import com.ixlerix.xinge.wiget.BottomMenuTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SetAttachmentActivity extends SetBaseActivity{
	private ListViewForScrollView mAttachment;
	/**
	 * The full attachment list. When AffairsManager already holds a files list, this field is that
	 * same list object, so edits here show up there.
	 */
	private ArrayList<AffairAttachment> mAttachments;
	/**
	 * Set just before the camera intent starts, so savePic can tell a freshly written photo from
	 * an older file.
	 */
	private long imageRequestTime = 0;
	/**
	 * Name of the camera output file under external storage; it is set in onBtnTackPicClick and
	 * read back in savePic.
	 */
	private String localTempImgFileName;
	/**
	 * The three request codes must differ so that onActivityResult can tell which screen returned.
	 */
	private static final int GET_IMAGE_VIA_CAMERA = 10;
	private static final int GET_IMAGE_FROM_ALBUM = 100;
	private static final int GET_FILE = 1000;
	private ArrayList<BottomMenuItem> bottomMenuItems;
	private ArrayList<BottomMenuItem> bottomMenuFileItems;
	/**
	 * Non-image attachments; list row positions index straight into this list.
	 */
	private ArrayList<AffairAttachment> choseFiles;
	private NiewGridView mImageGv;
	private ImageAdapter imageAdapter;
	/**
	 * Image attachments; grid cell positions index straight into this list.
	 */
	private ArrayList<AffairAttachment> mImages;
	/**
	 * Items deleted through the item menu. addFileToAttachs subtracts them from mAttachments, and
	 * the list is only cleared in onDestroy.
	 */
	private ArrayList<AffairAttachment> mRomveFiles;
	private AttachmentAdapter mAdapter;
	public static final int THUMBNAI_ICON_SIZE = 100;
	public static final String KEY_FILE_NAME = "filename";
	public static final String KEY_FILE_COUNT = "counts";
	public final int THUMBNAIL_SMALL_DIM = 100;
	public final int THUMBNAIL_LARGE_DIM = 150;
	public final int IMAGE_LARGE_DIM = 720;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Reads AffairsManager's list and splits it into images and files, without new thumbnails
	 * because isNew is false. It must run after initView has found mAttachment and mImageGv.
	 * setSaveStatus(true) runs while mImages is still empty, so the Complete button's visibility
	 * here depends on mAttachments alone.
	 */
	private void preData() {
		if(AffairsManager.getInstance().files != null) {
			mAttachments = AffairsManager.getInstance().files;
		} else {
			mAttachments = new ArrayList<AffairAttachment>();
		}
		mImages = new ArrayList<AffairAttachment>();
		mRomveFiles = new ArrayList<AffairAttachment>();
		choseFiles = new ArrayList<AffairAttachment>();
		setSaveStatus(true);
		mAdapter = new AttachmentAdapter();
		
		getImages(false,mAttachments);
		mAttachment.setAdapter(mAdapter);
	}
	
	@Override
	protected void setView() {
		setContentViewBase(R.layout.a_set_attachment,4,R.string.contant_upload);
	}

	@Override
	protected void OnleftButtonListener(View view) {
		super.OnleftButtonListener(view);
	}
	
	@Override
	protected void initView() {
		super.initView();
		// The right title button opens the add menu built in prepareBottomMenuData.
		mSystemTitle.setRightText(getString(R.string.a_add_file));
		mAttachment = (ListViewForScrollView)findViewById(R.id.attachment_detail_gv);
		mImageGv = (NiewGridView)findViewById(R.id.attachment_detail_image);
		// A colour value of 0 is fully transparent, which hides the grid's default selection
		// highlight.
		mImageGv.setSelector(new ColorDrawable(0));
		prepareBottomMenuData();
		preData();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * Builds the add menu. The camera and album items hand off to PhotoUtils with request codes
	 * that come back to onActivityResult, and the file item opens the file picker.
	 */
	private void prepareBottomMenuData() {
		bottomMenuItems = new ArrayList<BottomMenuItem>();
		bottomMenuItems.add(new BottomMenuItem(getString(R.string.take_photo), R.layout.bottom_menu_normal_gray){
			@Override
			public void onClick() {
				PhotoUtils.tackPicClick(SetAttachmentActivity.this, mContext, GET_IMAGE_VIA_CAMERA);
			}});
		bottomMenuItems.add(new BottomMenuItem(getString(R.string.photo_from_sdcard), R.layout.bottom_menu_normal_gray){
			@Override
			public void onClick() {
				PhotoUtils.getPicFromAlbum(SetAttachmentActivity.this, GET_IMAGE_FROM_ALBUM);
			}});
		bottomMenuItems.add(new BottomMenuItem(getString(R.string.a_atta_from_file), R.layout.bottom_menu_normal_gray){
			@Override
			public void onClick() {
				Intent intent = new Intent(SetAttachmentActivity.this,RecentFileListActivity.class);
				// Merging first means the picker receives the current selection, with new images
				// included and deleted items dropped, through AffairsManager.choseFiles.
				addFileToAttachs();
				AffairsManager.getInstance().choseFiles = mAttachments;
				startActivityForResult(intent, GET_FILE);
			}});
		// The cancel item overrides no onClick, so it does no work of its own.
		bottomMenuItems.add(new BottomMenuItem(getString(R.string.cancel), R.layout.bottom_menu_cancel));
	}

	/***
	 * 去除重复文件
	 */
	private void removeSameFiles(ArrayList<AffairAttachment> files) {
		ArrayList<AffairAttachment> removeImages = new ArrayList<AffairAttachment>();
		ArrayList<AffairAttachment> removeFilse = new ArrayList<AffairAttachment>();
		for(AffairAttachment image : mImages) {
			if(!files.contains(image))
				removeImages.add(image);
		}
		for(AffairAttachment file : choseFiles) {
			if(!files.contains(file)) {
				removeFilse.add(file);
			}
		}
		mImages.removeAll(removeImages);
		choseFiles.removeAll(removeFilse);
	}
	
	/**
	 * The menu is rebuilt on every tap, so the delete action captures the tapped position. isFile
	 * chooses between choseFiles with the list adapter and mImages with the grid adapter. The
	 * deleted item also goes into mRomveFiles, so the next merge removes it from mAttachments as
	 * well.
	 */
	private void preFileMenuItem(final int postion,final boolean isFile) {
		bottomMenuFileItems = new ArrayList<BottomMenuItem>();
		bottomMenuFileItems.add(new BottomMenuItem(getString(R.string.a_affair_delete), R.layout.bottom_menu_normal_gray){
			@Override
			public void onClick() {
				if(isFile) {
					AffairAttachment remove = choseFiles.remove(postion);
					mRomveFiles.add(remove);
					mAdapter.notifyDataSetChanged(); 
				} else {
					AffairAttachment remove = mImages.remove(postion);
					mRomveFiles.add(remove);
					imageAdapter.setInfos(mImages);
					imageAdapter.notifyDataSetChanged();
				}
				}});
		bottomMenuFileItems.add(new BottomMenuItem(getString(R.string.cancel), R.layout.bottom_menu_cancel));
	}
	
	public void  setListener(){
		super.setListener();
		mAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// true because list rows come from choseFiles.
				preFileMenuItem(position,true);
				BottomMenuTool.createBottomMenu(SetAttachmentActivity.this, bottomMenuFileItems, R.style.BottomMenu);
			}});
		mImageGv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// false because grid cells come from mImages.
				preFileMenuItem(position,false);
				BottomMenuTool.createBottomMenu(SetAttachmentActivity.this, bottomMenuFileItems, R.style.BottomMenu);
			}});
	}
	
	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);
		BottomMenuTool.createBottomMenu(this, bottomMenuItems, R.style.BottomMenu);
	}
	
	
	/**
	 * Merges the working lists and validates them, and returns false only when checkAtta rejects
	 * them, which keeps the screen open. When mAttachments is null it returns true without setting
	 * any result.
	 */
	private boolean sentContent() {
		if(mAttachments != null) {
			addFileToAttachs();
			if(!checkAtta()) {
				return false;
			}
			Intent intent = new Intent();
			if(mAttachments.size() > 0) {
				// The first file name is sent only when the list has entries; the count is always
				// sent, including 0.
				intent.putExtra(KEY_FILE_NAME, mAttachments.get(0).getFilename());
			}
			intent.putExtra(KEY_FILE_COUNT, mAttachments.size());
			// Stores the merged list back in AffairsManager so the calling screen can read the
			// full list, not just the name and count extras.
			AffairsManager.getInstance().files = mAttachments;
			setResult(4, intent);
		}
		return true;
	}
	
	/**
	 * Appends images, then files, skipping any entry already present, and only then removes
	 * deleted items. An item in mRomveFiles is therefore excluded even if it was just appended.
	 * Example: mAttachments [a], mImages [a, b], choseFiles [c] and mRomveFiles [a] give [b, c].
	 */
	private void addFileToAttachs() {
		for(AffairAttachment attach : mImages) {
			if(!mAttachments.contains(attach)) {
				mAttachments.add(attach);
			}
		}
		
		for(AffairAttachment attach : choseFiles) {
			if(!mAttachments.contains(attach)) {
				mAttachments.add(attach);
			}
		}
		mAttachments.removeAll(mRomveFiles);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean isFromFile = false;
		// Only successful results change the lists; any other result code falls through to the
		// final setSaveStatus.
		if(resultCode == RESULT_OK) {
			File albumFile;
			String path = null,name = null;
			long size = 0;
			switch (requestCode) {
			case GET_IMAGE_FROM_ALBUM:
				data.getData();
				// An empty path makes the method show a toast and return early, which also skips
				// the final setSaveStatus.
				final String filepath = PhotoUtils.getFilePathFromAlbum(data, mContext);
				if(StringUtil.isEmpty(filepath)){
					ToastFactory.showToast(this, getApplication().getResources().getString(R.string.save_to_gallery_pictypeerror));
					return;
				}
				albumFile = new File(filepath);
				path = albumFile.getAbsolutePath();
				size = albumFile.length();
				name = albumFile.getName();
				Utils.getExtensionName(name);
				break;
			case GET_IMAGE_VIA_CAMERA:
				// This uses PhotoUtils.savePic, not the savePic method of this class.
				File imageFile = PhotoUtils.savePic(data,mContext);
				if(imageFile != null) {
					path = imageFile.getAbsolutePath();
					size = imageFile.length();
					name = imageFile.getName(); 
					Utils.getExtensionName(name); 
					SystemFunction.refreshGallery(mContext, imageFile.getAbsolutePath());
				}
				break;
			case GET_FILE:
				// The picker returns its selection through AffairsManager. mAttachments is emptied
				// and refilled with that selection. removeSameFiles drops images and files the
				// user unselected, and getImages(true) adds new entries with thumbnails. A null or
				// empty selection leaves the lists as they were.
				if(AffairsManager.getInstance().getChoseFiles() != null && AffairsManager.getInstance().getChoseFiles().size() >0) {
					if(mAttachments != null)
						mAttachments.clear();
					removeSameFiles(AffairsManager.getInstance().getChoseFiles());
					mAttachments.addAll(AffairsManager.getInstance().getChoseFiles());
					getImages(true,mAttachments);
				}
				isFromFile = true;
				mAdapter.notifyDataSetChanged();
				break;
			}
			if(isFromFile){
				
				setSaveStatus();
				
			}else{
				// Builds an image attachment from the picked or captured file. Its file type is
				// the name's extension lowercased in the default locale. The attachment reaches
				// mAttachments only at the next addFileToAttachs.
				AffairAttachment affariattment = new AffairAttachment();
				String mimeType = Utils.getExtensionName(name);
				affariattment.setUserName(AffairsManager.getInstance().initUserInfo(mContext));
				affariattment.setUserId(GlobalParamers.userId);
				affariattment.setFilename(name);
				affariattment.setFilesize(size);
				affariattment.setDlPath(path);
				affariattment.setFiletype(mimeType.toLowerCase(Locale.getDefault()));
				// Equal attachments are not added twice; a thumbnail is made before the attachment
				// joins the grid.
				if(!mImages.contains(affariattment)) {
					affariattment = saveThumb(affariattment);
					mImages.add(affariattment);
				}
				updateImages();
			}
		}
		setSaveStatus();
	}
	
	private void setSaveStatus() {
		setSaveStatus(false);
	}
	
	/**
	 * With isCreate true the Complete button can be hidden. With false it can only be shown, so
	 * once it is visible, later deletions leave it visible.
	 */
	private void setSaveStatus(boolean isCreate) {
		if(isCreate) {
			if(mAttachments.size() > 0 || mImages.size() > 0)  {
				mComplete.setVisibility(View.VISIBLE);
			} else {
				mComplete.setVisibility(View.GONE);
			}
		} else {
			if(mAttachments.size() > 0 || mImages.size() > 0) {
				mComplete.setVisibility(View.VISIBLE);
			} 
		}
	}
	
	/**
	 * Sorts each attachment into mImages or choseFiles by ImageUtils.isImages on its file type,
	 * skipping entries already present. When isNew is true, the object returned by saveThumb is
	 * the one stored. The grid is refreshed once at the end.
	 */
	private void getImages(boolean isNew,ArrayList<AffairAttachment> attas) {
		for(AffairAttachment atta : attas) {
			if(ImageUtils.isImages(atta.getFiletype())) {
				if(isNew) {
					atta = saveThumb(atta);
				}
				if(!mImages.contains(atta)) {
					mImages.add(atta);
				}
			} else {
				if(!choseFiles.contains(atta)) {
					choseFiles.add(atta);
				}
			}
		}
		updateImages();
	}
	
	private void updateImages() {
		// The image adapter is created on first use and reused afterwards; later calls swap in the
		// list and notify the grid.
		if(imageAdapter == null) {
			imageAdapter = new ImageAdapter(mContext,mImages);
			imageAdapter.setSetAttach(true);
			mImageGv.setAdapter(imageAdapter);
		} else {
			imageAdapter.setInfos(mImages);
			imageAdapter.setSetAttach(true);
			imageAdapter.notifyDataSetChanged();
		}
	}
	
	private AffairAttachment saveThumb(AffairAttachment atta) {
		return AffairsManager.getInstance().saveThumb(atta);
	}
	
	@Override
	protected void onDestroy() {
		// Drops the deleted-item list before the base class tears down.
		if(mRomveFiles != null) {
			mRomveFiles.clear();
			mRomveFiles = null;
		}
		super.onDestroy();
	}
	/***
	 * 检查附件的总文件大小和个数是否符号规定
	 */
	private boolean checkAtta() {
		long size = 0;
		if(mAttachments.size() > 9 ) {
			ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_ATTA_COUNTS)).show(); 
		} else {
			for(AffairAttachment atta : mAttachments) {
				size += atta.getFilesize();
			}
			if(size > 1024 * 1024 * 200) {
				ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_ATTA_SIZE)).show();
			} else {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_btn:
			// The screen closes only when the content passed validation.
			if(sentContent())
				finish();
			break;
		}
	}
	
	
	/**
	 * Shows only choseFiles; images appear in the separate grid.
	 */
	private class AttachmentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return choseFiles.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the attachment.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position; 
		}
		@Override
		public View getView(int position, View cv, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, which avoids repeated
			// findViewById calls.
			if(cv != null) {
				holder = (ViewHolder)cv.getTag();
			} else {
				holder = new ViewHolder();
				cv = View.inflate(getApplicationContext(), R.layout.a_attachment_item, null);
				holder.filename = (TextView)cv.findViewById(R.id.attachment_item_filename_tv);
				holder.filesize = (TextView)cv.findViewById(R.id.attachment_item_filesize_tv);
				holder.filetype = (ImageView)cv.findViewById(R.id.attachment_item_filetype_iv);
				cv.setTag(holder);
			}
			holder.filesize.setText(Utils.convertFileSize(choseFiles.get(position).getFilesize()));
			holder.filetype.setImageBitmap(ImageUtils.getMineTypeImage(SetAttachmentActivity.this.mContext, choseFiles.get(position).getFiletype()));
			String setcontant = choseFiles.get(position).getFilename();
			// Names longer than 25 characters are shortened by Utils.subString before display.
			if(setcontant.length()>25){
				setcontant=Utils.subString(setcontant);
			}
			holder.filename.setText(setcontant);
			return cv;
		}
			private class ViewHolder {
				TextView filename;
				TextView filesize;
				ImageView filetype;
			}
	}
	
	/**
	 * With external storage mounted, asks the camera to write to a file named from the current
	 * user and the current time. The camera is launched only if some activity can handle the
	 * intent; otherwise a toast is shown. Without mounted storage, the camera is launched with no
	 * output path.
	 */
	public void onBtnTackPicClick(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			localTempImgFileName = XingeStringUtils.parseName(DBSetting.get("com.ixlerix.user.current.user")) +"-"+System.currentTimeMillis()+".png";
			try{
				File dir = Environment.getExternalStorageDirectory();
				// mkdir returns false for a directory that already exists, so isDirectory carries
				// the check in that case.
				if(dir != null && (dir.mkdir() || dir.isDirectory()))
					{
						Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						File cameraFile  = new File(dir, localTempImgFileName); 
						Uri publicImageUri =  Uri.fromFile( cameraFile);
						cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, publicImageUri);
						List<ResolveInfo> lri = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
						// Recorded before launch so that savePic can require the file to be
						// modified after this moment.
						imageRequestTime = new java.util.Date().getTime();
						if(lri.size() > 0) {
							startActivityForResult(cameraIntent, GET_IMAGE_VIA_CAMERA);
						} else {
							Toast.makeText(this, getString(R.string.no_camera_detected), Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(this, getApplication().getResources().getString(R.string.ERROR), 3000).show();
					}
			}catch(ActivityNotFoundException exc){
				Toast.makeText(this, "fail...", Toast.LENGTH_LONG).show();
			}
		}else{
			Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(takephoto, GET_IMAGE_VIA_CAMERA);
		}
	}
	
	
	/**
	 * Builds the expected output file from localTempImgFileName. When data is non-null, or the
	 * name is non-empty, that file is returned unchecked. Only in the remaining branch must the
	 * file exist and be newer than imageRequestTime; otherwise null is returned and an error toast
	 * is shown.
	 */
	private File savePic(Intent data){
		Logger.d("Resuming from Camera Intent");
		File storedImage = null;
		File dir = Environment.getExternalStorageDirectory();
		if (data != null)
		{
			storedImage = new File(dir, localTempImgFileName);
		}else{
			Logger.d("cacheImageFileName = " + localTempImgFileName);
			
			if (!Strings.isNullOrEmpty(localTempImgFileName))
			{
				dir = Environment.getExternalStorageDirectory();
				storedImage = new File(dir, localTempImgFileName);
			}
			else
			{
				Logger.d("localTempImgFileName = " +  localTempImgFileName);
				if (localTempImgFileName != null)
				{
					storedImage = new File(Environment.getExternalStorageDirectory(), localTempImgFileName);
				}
				if (storedImage != null && storedImage.exists() && (storedImage.lastModified() - imageRequestTime > 0))
				{
					Logger.d("Retrieving from my Specified Cache Dir");
				}
				else
				{
					Logger.e("Error sending Image");
					storedImage = null;
					Toast.makeText(this, getApplication().getResources().getString(R.string.ERROR), 3000).show();
				}
			}
		}
		return storedImage;
	}
	
	
}
