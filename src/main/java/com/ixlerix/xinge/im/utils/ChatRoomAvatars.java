/*
 * Fetches one user's avatar URL from the server on a background thread, saves a non-empty result
 * to the local profile table under the full jid, and delivers it through SingleAvatarCallBack on
 * the thread that called LoadAvatars.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.jj.im.thread.JJExecutorFactory;
import cn.jj.im.thread.JJRunnable;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.utils.NetworkChecker;

public class ChatRoomAvatars {
	private IXingeConnect xingeConnect = null;
	Context context;
	/**
	 * Reads the shared connection once here; LoadAvatars fetches it again each time it runs.
	 */
	public ChatRoomAvatars(Context context)
	{
		xingeConnect = XingeApplication.getInstance()
				.getXingeConnect();
		this.context=context;
	}
	/*
	 * 加载用户头像
	 */
	public String LoadAvatars(final String jid,final ImageView fl_avatar,
			final SingleAvatarCallBack callBack)
	{
		String strUrl="";
		// Created on the calling thread, which therefore needs a Looper; messages with what 1
		// carry the URL string.
		final Handler avHandler = new Handler()
        {
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
                {
                	case 1:
                		callBack.SingleAvatarDownLoad(fl_avatar, (String)msg.obj);
                		break;
                	default:
                		break;
                }
			}
        };
		
		JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
			
			@Override
			public void run() {
				final IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
				if (connect != null
						&& NetworkChecker.isNetworkConnected(context))
				{
					// The query uses the uid form of the jid, while the database write below uses
					// the jid as given.
					connect
							.getOneProfileProperty(ImUtils.jid2uidString(jid), new IXingeConnect.ProfileQueryCallbackExt() {
								
								@Override
								public void profileQuery(ProfileBean bean) {
									if(!Strings.isNullOrEmpty(bean.getAvatar()))
									{
										Logger.d("ChatRoomAvatars jid:"+jid+" name:"+bean.getName()
                	                			+" avatar:"+bean.getAvatar());
										// Saved before posting, so the database already holds the
										// URL when the callback runs.
										ManagedObjectFactory.UserProfile.saveAvatarToDB(jid,
                            				bean.getName(), bean.getAvatar());
										Message m;
										m = avHandler.obtainMessage(1,bean.getAvatar());
										
										avHandler.sendMessage(m);    
									}else{
										Message m;
										m = avHandler.obtainMessage(1,"");
		                                
		                                avHandler.sendMessage(m);    
										}
								}
								
								@Override
								public void profileQueryError(String s) {
									Message m;
									m = avHandler.obtainMessage(1,"");
                                    
                                    avHandler.sendMessage(m);
									Logger.d("mAdapter.notifyDataSetChanged() error 333");
									
								}
							});
				}else{
					Message m;
					m = avHandler.obtainMessage(1,"");
                    
                    avHandler.sendMessage(m);
					Logger.d("mAdapter.notifyDataSetChanged() error 111");
				}
			}
		});
		return strUrl;
		
	}
	// 加载回调接口，头像地址获取完成后，回调接口给调用者
	public interface SingleAvatarCallBack
	{
		void SingleAvatarDownLoad(ImageView imageView, String avatarUrl);
	}
}
