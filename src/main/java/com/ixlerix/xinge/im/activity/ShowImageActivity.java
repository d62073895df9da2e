/*
 * Full-screen image viewer that pages through one or many chat pictures. onCreate reads the
 * picture urls, message ids and flags from the intent, builds a url-to-id map, and hands them to
 * ShowImagePagerView together with the pager index of the requested picture. Pager indices run
 * opposite to list indices, so pager item p shows list entry size-1-p; queryImageInfo,
 * saveCurrentImage and onCreate all apply that mapping. Background tasks query the current image's
 * status and download its large version, and onDestroy pauses running downloaders held in
 * downloadTasks. The activity is a service listener only between onResume and onPause.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.PhotoUtils;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.utils.storage.StoragePaths;
import com.ixlerix.xinge.schedule.imagepagerview.ImageLoadListener;
import com.ixlerix.xinge.schedule.imagepagerview.ShowImagePagerView;
import com.ixlerix.xinge.schedule.imagepagerview.UrlImageSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowImageActivity extends IMServiceListenerBaseActivity implements ImageLoadListener {

	public int screenWidth;
	public int screenHeight;
	public int statusBarHeight;
	public int contentHeight;
	private ImageButton saveButton;
	private ImageButton forwardButton;
	TextView prevPageText;
	TextView nextPageText;
	private boolean savePicEnabled;
	ShowImagePagerView pagerView;
	private Bitmap placeholderBitmap;
	private boolean forwardPicture;
	protected String picturePath;
	private String imageUrl;
	private String smallPictureUrl;
	private String messageId;
	/**
	 * Set by onLoadingComplete; onExtraClick writes to the gallery only once this is true.
	 */
	boolean imageLoaded = false;

	private ImageButton emptyClickButton;
	private ImageView thumbnailView;
	private boolean singleMode = false;
	private SystemTitle titleBar = null;

	private LinearLayout bottomBar = null;
	LinearLayout bottomLayout = null;
	private TextView countText = null;
	ProgressBar loadingProgress;
	/**
	 * Downloaders keyed by string; onDestroy walks the values to pause the running ones.
	 */
	Map<String, com.ixlerix.xinge.im.utils.download.FileDownloader> downloadTasks = new HashMap<String, com.ixlerix.xinge.im.utils.download.FileDownloader>();
	Map<String, DownloadProgress> imageLoaders = new HashMap<String, DownloadProgress>();

	private IXingeConnect xingeConnect = null;
	String imageKey;
	boolean bulletinHtml;
	/**
	 * Parallel lists: entry i of allPicIds is the message that holds picture i of allPicUrls.
	 */
	ArrayList<String> allPicUrls = new ArrayList<String>();
	ArrayList<String> allPicIds = new ArrayList<String>();
	UrlImageSource imagePagerAdapter;

	Button actionButton = null;
	
	private PopupMenuWindow popupMenu = null;
	
	/**
	 * Returns an empty string for zero, otherwise the size with two decimals in parentheses, in
	 * megabytes above one MiB and in kilobytes below that. Example: 2097152 gives (2.00M) and
	 * 512000 gives (500.00KB), while exactly 1048576 gives (1024.00KB) because the megabyte test
	 * is strictly greater than one.
	 */
	String formatSize(long fileSize){
		double size = fileSize / 1048576.0;
		String str = "";
		if(fileSize == 0)
			return "";
		if (size > 1) {
			str = "(" + String.format("%.2f", size) + "M)";
		}else{
			str = "(" + String.format("%.2f", fileSize / 1024.0) + "KB)";
		}
		return str;
	}
	
	/**
	 * Offers a save entry, plus a cancel entry only when forwarding is enabled, and lets
	 * PopupMenuItemListener handle the choice. popupMenu is created at the end of onCreate, so
	 * this must not run before that.
	 */
	void showSaveMenu(final String picUrl) {
		ArrayList<String> menuData = new ArrayList<String>();
		String strCancel = context.getApplicationContext().getResources().getString(R.string.cancel);
		menuData.add(context.getApplicationContext().getResources().getString(R.string.save));
		if(forwardPicture){
			menuData.add(strCancel);
		}
		popupMenu.setMenuData(menuData);
		popupMenu.setObserver(new PopupMenuItemListener(this));
		popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
	}

	/**
	 * Example: with five pictures and the pager on item 0, the id at list index 4 is passed to
	 * ImageStatusLoadTask.
	 */
	final void queryImageInfo() {
		ImageStatusLoadTask task = new ImageStatusLoadTask(this);
		String messageId = allPicIds.get(
				allPicUrls.size() - 1 - pagerView.getCurrentItem());
		task.execute(messageId);
	}
	
	final void saveCurrentImage(){
		if (null != pagerView) {
			try {
				int position = pagerView.getCurrentItem();
				// The same reversed mapping as queryImageInfo: pager item 0 is the last list
				// entry.
				int newPosition = allPicUrls.size() - 1 - position;
				String url = allPicUrls.get(newPosition);
				String msgId = allPicIds.get(newPosition);
				
				if (!StringUtils.isNullOrEmpty(url)) {
					// Example: p/a.jpg becomes p/a_big.jpg, while a url that already contains
					// _big. is kept as it is.
					if (!url.contains("_big.")) {// 不是原图时，改用原图地址
						int index = url.lastIndexOf(".");

						String tempUrl = url.substring(0, index);// 去掉url的后缀
						url = tempUrl + "_big" + url.substring(index, url.length());
					}
					
					int index = url.lastIndexOf("/");
					int lastIndex = url.length();
					// The name keeps its leading slash, so a_big.jpg yields a cache path ending in
					// //a_big.jpg.tmp.
					String fileName = url.substring(index, lastIndex);// 截出文件名
					// 图片缓存路径
					String filePath = StoragePaths.getCacheFilePath() + "/" + fileName + ".tmp";
					Logger.iForSchedule("wzgl save image file path is  " + filePath);
					
					ImageDownloadTask task = new ImageDownloadTask(this);
					task.execute(url, filePath, "1");//下载原图
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onExtraClick(View view) {
		super.onExtraClick(view);
		// The gallery copy is written only when the intent allowed saving and a load has
		// completed. The result carrying the original pic extra is returned and the screen is
		// finished either way.
		if(savePicEnabled && imageLoaded){
			File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File picFile = new File(picDir, System.currentTimeMillis() + ".jpg");
			
			Logger.iForIm("HW_REFRESH_GALLERY image path = "+ picFile.getAbsolutePath());
			
			Bitmap bitmap = pagerView.getCurrentBitmap();
			// The gallery is refreshed only when picturePath is non-empty, and the pager's bitmap
			// is cleared only after a successful save.
			if (PhotoUtils.savePicToGallery(picFile, bitmap , context)) {
				if(StringUtils.isNullOrEmpty(picturePath)){
					
				}else
				 CommonUtils.refreshGallery(context, picturePath);
				pagerView.clearBitmap();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("pic", imageUrl);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentViewBase(R.layout.activity_show_image_, 4, R.string.text_pi_preview);

		singleMode = getIntent().getBooleanExtra("state", false);
		forwardPicture = getIntent().getBooleanExtra("forwardpicture", false);
		imageUrl = getIntent().getStringExtra("pic");
		smallPictureUrl = getIntent().getStringExtra("smallpicture");
		savePicEnabled = getIntent().getBooleanExtra("save_pic", false);
		bulletinHtml = getIntent().getBooleanExtra("bulletin_html", false);

		Logger.iForIm("mImageUrl = " + imageUrl);
		messageId = getIntent().getStringExtra("messageid");
		titleBar = (SystemTitle) findViewById(R.id.title);
		saveButton = (ImageButton) findViewById(R.id.main_bottom_button_save);
		forwardButton = (ImageButton) findViewById(R.id.main_bottom_button_share);
		prevPageText = (TextView) findViewById(R.id.prev_page);
		nextPageText = (TextView) findViewById(R.id.next_page);
		loadingProgress = (ProgressBar)findViewById(R.id.judge_progress);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		thumbnailView = (ImageView) findViewById(R.id.message_thumb_);
		thumbnailView.setOnClickListener(new CloseClickListener(this));
		emptyClickButton = (ImageButton) findViewById(R.id.main_bottom_button_empty);
		emptyClickButton.setOnClickListener(new EmptyClickListener(this));

		// Single mode hides the bottom bar and both buttons and shows just the one picture with
		// its message id. Otherwise the intent may supply the whole url and id lists, each falling
		// back to the one picture when absent.
		if (singleMode) {//单张大图查看
			bottomBar.setVisibility(View.GONE);
			titleBar.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
			forwardButton.setVisibility(View.GONE);
			allPicUrls.add(imageUrl);
			allPicIds.add(messageId);
		} else {
			messageId = getIntent().getStringExtra("messageid");
			if (forwardPicture) {
				forwardButton.setVisibility(View.VISIBLE);
			} else {
				forwardButton.setVisibility(View.GONE);
			}
			titleBar.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			if (getIntent().getStringArrayListExtra("allpicurl") != null) {
				allPicUrls = getIntent().getStringArrayListExtra("allpicurl");
				for (String imgUrl : allPicUrls) {
					Logger.iForIm("wzgl imgUrl = " + imgUrl);
				}
			} else {
				allPicUrls.add(imageUrl);//加入当前图片地址
			}
			if (getIntent().getStringArrayListExtra("allpicid") != null) {
				allPicIds = getIntent().getStringArrayListExtra("allpicid");
			} else {
				allPicIds.add(messageId);//消息id
			}
		}
		
		// Maps each url to the id at the same index, so allPicIds needs at least as many entries
		// as allPicUrls. A repeated url keeps the last id.
		HashMap<String, String> keyValue = new HashMap<String, String>();
		if(allPicIds.size() != 0){
			for(int i = 0; i < allPicUrls.size(); i++){
				keyValue.put(allPicUrls.get(i), allPicIds.get(i));
			}
		}
		titleBar.setRightText(getString(R.string.action_preview_image));
		titleBar.setTitle("");
		// show_save_btn defaults to true, and false hides the save button even outside single
		// mode.
		if(!getIntent().getBooleanExtra("show_save_btn", true)){
			saveButton.setVisibility(View.GONE);
		}
		
		if (!singleMode) {
			if (!StringUtils.isNullOrEmpty(smallPictureUrl)) {
			}
		}
		int position;
		// Bulletin pages find the start picture by url, chat pages by message id. Example: with
		// five pictures and the target at list index 1, the pager opens on item 3. If indexOf
		// finds nothing it returns -1, and newPosition then equals the list size.
		if(bulletinHtml){
			position = allPicUrls.indexOf(imageUrl);//查询目标在集合中的所在位置
		} else{
			position = allPicIds.indexOf(messageId);//查询目标在集合中的所在位置
		}
		Logger.iForIm("HW_THUMB ......... position = " + position);
		int newPosition = allPicUrls.size() - 1 - position;//设置默认显示的图片
		Logger.iForIm("HW_THUMB newPosition = " + newPosition);
		pagerView = (ShowImagePagerView) findViewById(R.id.activity_show_image_pagerview);
		pagerView.init(this,singleMode, placeholderBitmap);
		imagePagerAdapter = new UrlImageSource(allPicUrls);
		imagePagerAdapter.setMsgIds(keyValue);
		pagerView.setData(imagePagerAdapter, allPicIds, newPosition, this);//设置pagerview的图片列表和初始位置
		pagerView.setOnPageChangeListener(new PhotoPageChangeListener(this));
		pagerView.initShowBarListener(new ImageBarListener(this));

		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		statusBarHeight = CommonUtils.getStatusBarHeight(this);
		// contentHeight is the display height less the status bar height.
		contentHeight = screenHeight - statusBarHeight;
		xingeConnect = XingeApplication.getInstance().getXingeConnect();

		// A lone picture needs no previous or next page hints.
		if (allPicUrls != null && allPicUrls.size() == 1) {
			prevPageText.setVisibility(View.GONE);
			nextPageText.setVisibility(View.GONE);
		}
		
		actionButton = (Button) findViewById(R.id.action_button);
		actionButton.setOnClickListener(new RetryLoadClickListener(this));
		countText = (TextView) findViewById(R.id.text_count);
		bottomLayout = (LinearLayout) findViewById(R.id.bulletin_layouts);
		bottomLayout.setOnClickListener(new PauseDownloadClickListener(this));
		
		// With ids present, the current picture's download status is queried at once; without any,
		// the retry button is hidden.
		if((allPicIds != null) && (allPicIds.size() > 0)){
			queryImageInfo();//查询当前图片的下载状态
		} else {
			actionButton.setVisibility(View.GONE);
		}
		
		popupMenu = new PopupMenuWindow(context, getWindow().getDecorView());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(downloadTasks != null && downloadTasks.size() > 0){
			for(com.ixlerix.xinge.im.utils.download.FileDownloader d:downloadTasks.values()){
				// Only downloaders reporting state 2 are paused; downloaders in any other state
				// are left as they are.
				if(d.getDWState() == 2){
					d.pause();
				}
			}
		}
		singleMode = false;
		titleBar = null;
	}

	//图片加载成功
	@Override
	public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage, String key, String msgId) {
		// Marks the image as loaded so onExtraClick may save it, and makes the empty-area button
		// clickable again.
		Logger.iForIm("z------------r===onLoadingComplete");
		imageLoaded = true;
		if(emptyClickButton != null)
			emptyClickButton.setClickable(true);
	}

	@Override
	public void onLoadingFailed(String imageUri, View imageView, String msgId, int reason) {}

	@Override
	public void onLoadingStarted(String imageUri, View imageView, String msgId) {}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
		// Removing the listener here pairs with adding it in onResume, so service events arrive
		// only while the activity is in the foreground.
		if (xingeConnect != null) {
			xingeConnect.removeServiceListener(this);
		}
	}

	@Override
	public void onProgressUpdate(String imageUri, View imageView, int current, int total, String msgId) {}

	@Override
	protected void onResume() {
		super.onResume();
		if (xingeConnect != null) {
			xingeConnect.addServiceListener(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("STATE_POSITION", pagerView.getCurrentItem());//保存当前显示图片的索引
	}
	
	/**
	 * Built during construction, before onCreate runs, with this activity as its target.
	 */
	Handler handler = new DownloadHandler(this);
	boolean isActive = true;
}
