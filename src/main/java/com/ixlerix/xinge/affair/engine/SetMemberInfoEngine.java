/*
 * Binds member avatars, names and thumbnails into views through Universal Image Loader. An
 * explicit url is shown directly. Otherwise the avatar comes from the locally stored profile for
 * the jid, and when that leaves a gap, a remote IXingeConnect profile query fills it on the main
 * thread. A keyed tag on the ImageView records the jid it was last bound to, and its plain tag
 * records the last URL loaded. As a result, repeated binds skip reloads, and late query results
 * for a view that has been rebound to another member are dropped.
 */
package com.ixlerix.xinge.affair.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.schedule.view.RefreshListView;

public class SetMemberInfoEngine {
	
	public static final int THUMBNAIL_LARGE_DIM = 150;

    public static final int THUMBNAIL_SMALL_DIM = 100;
	
	/**
	 * Shared display options; setHeadImage overwrites this static field whenever it receives
	 * non-null options, so later calls without options reuse the last ones passed.
	 */
	private static DisplayImageOptions DefaultOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.default_avatar) // 设置图片下载期间显示的图片
	.showImageOnFail(R.drawable.default_avatar) // 设置图片加载失败时显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.displayer(new RoundedBitmapDisplayer(4)) // 设置显示圆角图片
	.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
	.build();// 构建完成
	
	
	public static void setHeadImage(final ImageView image,final String jid,final String url,DisplayImageOptions options){
		
		// Keyed tag records the member this view was last bound to.
		image.setTag(R.drawable.default_avatar, jid);
		
		if(options != null){
			
			DefaultOptions = options;
		}
		
		String avatar = null;
		// An explicit url takes precedence; only without one is the local profile for the jid
		// consulted.
		if(Strings.isNullOrEmpty(url)){
			
			if(!Strings.isNullOrEmpty(jid)){
				
				ProfileBean bean = ManagedObjectFactory.UserProfile.queryProfileBeanWithAvatarSex(jid);
				
				if(bean != null){
					
					avatar = bean.getAvatar();
					
					if(Strings.isNullOrEmpty(avatar)){

						// Clearing the plain tag makes the next bind with a real avatar load it
						// instead of skipping it.
						image.setTag(null);
						image.setImageResource(R.drawable.default_avatar);
					}else{
						
						// The plain tag holds the last URL loaded into this view, so binding the
						// same avatar again does no reload.
						if(!avatar.equals(image.getTag())){
							
							image.setTag(avatar);
							
							ImageLoader.getInstance().displayImage(avatar, image, DefaultOptions);
						}
					}
				}else{

					image.setTag(null);
				}
				
			}else {

				image.setTag(null);
			}

		}else{
			
			if(!url.equals(image.getTag())){
				
				image.setTag(url);

				ImageLoader.getInstance().displayImage(url, image, DefaultOptions);
			}
		}
		
		// The remote query runs only when there is a jid but no url and no local avatar, which
		// covers both a missing profile and a profile with an empty avatar.
		if(Strings.isNullOrEmpty(url) && Strings.isNullOrEmpty(avatar) && !Strings.isNullOrEmpty(jid)){
		
		IXingeConnect ixc = XingeApplication.getInstance().getXingeConnect();
    	if (null == ixc) {
    		
    		// Without a connection the view keeps whatever was set above.
    		return;
    	}
    	// avatar known before the remote profile query
    	final String storedAvatar = avatar;
    	ixc.getProfileProperty(jid,
        		new IXingeConnect.ProfileQueryCallback() {
        			@Override
        			public void profileQuery(final ProfileBean ret) {
        				Runnable runnable = new Runnable() {

        					@Override
        					public void run() {
        						// The view may have been rebound to another member while the query
        						// was pending; comparing the keyed tag drops that stale result.
        						if(!jid.equals(image.getTag(R.drawable.default_avatar))){
        							return;
        						}
        						if(Strings.isNullOrEmpty(url) && Strings.isNullOrEmpty(storedAvatar) ){
        							
        							String avatar = ret.getAvatar();

        							if(Strings.isNullOrEmpty(avatar)){
        								
        								image.setImageResource(R.drawable.default_avatar);
        							}else{
        								
        								ImageLoader.getInstance().displayImage(avatar, image, DefaultOptions);
        							}
        						}
        					}
        				};
        				// View updates from the query result are posted to the main thread through
        				// XingeExecutor.
        				XingeExecutor.executeOnMainThread(runnable);
        			}
        		}
        		);
		}
		
	}
	
	
	/**
	 * Follows the same avatar flow as setHeadImage, but passes the given options straight to the
	 * loader without changing the shared default, and also fills the name view.
	 */
	public static void setHeadImageAndName(final ImageView image,final TextView nameTv,final String jid,final String uname,final String url,DisplayImageOptions options){
		
		// Keyed tag records the member this view was last bound to.
		image.setTag(R.drawable.default_avatar, jid);
		
		String avatar = null;
		if(Strings.isNullOrEmpty(url)){
			
			if(!Strings.isNullOrEmpty(jid)){
				
				ProfileBean bean = ManagedObjectFactory.UserProfile.queryProfileBeanWithAvatarSex(jid);
				
				if(bean != null){
					
					avatar = bean.getAvatar();
					
					if(Strings.isNullOrEmpty(avatar)){

						image.setTag(null);
						image.setImageResource(R.drawable.default_avatar);
					}else{
						
						if(!avatar.equals(image.getTag())){
							
							image.setTag(avatar);
							
							ImageLoader.getInstance().displayImage(avatar, image, options);
						}
					}
				}else{

					image.setTag(null);
				}
				
			}else {

				image.setTag(null);
			}

		}else{
			
			if(!url.equals(image.getTag())){
				
				image.setTag(url);

				ImageLoader.getInstance().displayImage(url, image, options);
			}
		}
		
		// A known name is shown at once; the remote query may later set it again.
		if(!Strings.isNullOrEmpty(uname)){
			
			nameTv.setText(uname);
		}
		
		// Either gap triggers the remote query: a missing name, or neither a url nor a local
		// avatar.
		if((Strings.isNullOrEmpty(uname) || (Strings.isNullOrEmpty(url) && Strings.isNullOrEmpty(avatar))) && !Strings.isNullOrEmpty(jid)){
		
		IXingeConnect ixc = XingeApplication.getInstance().getXingeConnect();
    	if (null == ixc) {
    		
    		return;
    	}
    	// avatar known before the remote profile query
    	final String storedAvatar = avatar;
    	ixc.getProfileProperty(jid,
        		new IXingeConnect.ProfileQueryCallback() {
        			@Override
        			public void profileQuery(final ProfileBean ret) {
        				Runnable runnable = new Runnable() {

        					@Override
        					public void run() {
        						if(!jid.equals(image.getTag(R.drawable.default_avatar))){
        							return;
        						}
        						// Name fallback order: real name, then name, then mobile, then a
        						// fixed placeholder text.
        						if(Strings.isNullOrEmpty(uname)){
        							String username = ret.getRealname();
        							if (Strings.isNullOrEmpty(username)) {
        								String tempN = ret.getName();
        								String tempM = ret.getMobile();
        								if (!Strings.isNullOrEmpty(tempN)) {
        									username = tempN;
        								} else if (!Strings.isNullOrEmpty(tempM)) {
        									username = tempM;
        								} 
        							} 
        							if(!Strings.isNullOrEmpty(username)){
        								
        								nameTv.setText(username);
        							}else{
        								
        								nameTv.setText("未知");
        							}
        						}else{

        							nameTv.setText(uname);
        						}
        						// The image is replaced only when no avatar was known before the
        						// query, so a query made just for the name leaves the image
        						// untouched.
        						if(Strings.isNullOrEmpty(url) && Strings.isNullOrEmpty(storedAvatar) ){
        							
        							String avatar = ret.getAvatar();

        							if(Strings.isNullOrEmpty(avatar)){
        								
        								image.setImageResource(R.drawable.default_avatar);
        							}else{
        								
        								ImageLoader.getInstance().displayImage(avatar, image, options);
        							}
        						}
        					}
        				};
        				XingeExecutor.executeOnMainThread(runnable);
        			}
        		}
        		);
		}
	}
	
	/**
	 * Delegates with no list, so the loaded bitmap goes straight into the given view.
	 */
	public static void setThumbImage(final ImageView image,final String url,final DisplayImageOptions options,final Context context){
		
		setThumbImage(image, url, options, context,null);
	}
	
	
	public static void setThumbImage(final ImageView image,final String url,final DisplayImageOptions options,final Context context,final RefreshListView mLvInfos){
			
		ImageLoader.getInstance().displayImage(url, image, options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			// On failure, only the view's background colour is changed, to a fixed light grey.
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
				((ImageView)view).setBackgroundColor(0xffececec);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
				// With a list, the target row is found by a view tag equal to url, so rows must
				// tag their image views with that URL; clearing the tag afterwards stops a later
				// load from matching the same view again.
				if(mLvInfos==null){
					
					ImageView iv = ((ImageView)view);
					iv.setImageBitmap(loadedImage);
				}else{
					
					ImageView iv = (ImageView)mLvInfos.findViewWithTag(url);

					if(iv!=null){
						
						iv.setTag("");
						iv.setImageBitmap(loadedImage);
					}
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	
	}
	
}
