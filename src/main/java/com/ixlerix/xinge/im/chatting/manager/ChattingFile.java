/*
 * Sends local files into a chat room and then uploads them one at a time. sendFileFileByPath and
 * RequestCode_SendFiles record how many files to expect in upLoadFileCount, then call
 * chatroom.sendFile on a background thread. The room reports each created message to
 * UploadFileImp, which queues it. When the queue reaches the expected count, mHandler starts the
 * first upload. Each completion or failure posts SEND_BEGINUPLOADFILE again, so the next queued
 * message starts. Progress travels from the FTManager callback through
 * FileProgressListener.transferred and mHandler to the ProgressBar registered in the shared
 * ChattingFileUtil.
 */
package com.ixlerix.xinge.im.chatting.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.cynovel.java.string.Common;
import com.ixlerix.api.ft.FTManager;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.ft.FileTransferStatus;
import com.ixlerix.api.ft.OnFileUploadCallback;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

/**
 * Activity文件处理相关的Manager
 * 发送/上传
 *
 */
public class ChattingFile
{
	private static final int SEND_BEGINUPLOADFILE = 2;
	/**
	 * Number of queued messages that must arrive before the first upload starts.
	 */
	private int upLoadFileCount = 0;
	private XingeChatRoom chatroom = null;
	private Context context;
	private ChattingFileUtil fileUtil = null;
	private Queue<XingeMessage> upLoadFileQueue = new LinkedList<XingeMessage>();
	/**
	 * Message ids of uploads queued or in flight; an id is removed when its upload finishes or
	 * fails.
	 */
	private Map<String, String> upLoadFileStatus = new HashMap<String, String>();
	private UploadFileImp uploadListener = new UploadFileImp();
	private int mUid;
	private String mToken;

	public ChattingFile(Context context, XingeChatRoom cr)
	{
		this.context = context;
		this.chatroom = cr;
		// The uid and token are captured once here and used for every upload this instance starts.
		mUid = ImUtils.getUid(context);
		mToken = ImUtils.getToken();
		fileUtil = ChattingFileUtil.getInstance();
		// Without a room, no upload callback is registered, so UploadFileImp never receives
		// messages.
		if(cr!=null){
			chatroom.initUploadFileListener(uploadListener);
		}
	}

	public boolean hasFileInQueue()
	{
		return (upLoadFileQueue.size() > 0 || upLoadFileStatus.size() > 0);
	}

	public void sendFileFileByPath(final String localPath)
	{
		// A count of 1 means the first queued message starts its upload at once.
		upLoadFileCount = 1;
		chatroom.setFriendOrSameGroup(IMChattingManager.getIsFriendOrg(context,chatroom));
		JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
				new JJRunnable() {
					@Override
					public void run()
					{
						File file = new File(localPath);
						FileProgressListener fpl = new FileProgressListener();
						chatroom.sendFile(file, fpl);
					}
				});
	}

	public void RequestCode_SendFiles(final Intent data)
	{
		
		// When storage is short, only a toast is shown and the chosen files stay selected.
		if(!Utils.isSdCardSizeEnough()){
			ToastFactory.showToast(context,context.getString(R.string.sd_error_not_enough));
		}else{
			chatroom.setFriendOrSameGroup(IMChattingManager.getIsFriendOrg(context,chatroom));
			final ArrayList<AffairAttachment> mAffairAttachments = AffairsManager
					.getInstance().getChoseFiles();
			// A null selection ends here; an empty selection sends nothing and also leaves the
			// selection untouched.
			if (mAffairAttachments == null) {
				return;
			}
			if (mAffairAttachments.size() > 0) {
				// For example, three chosen files set the count to 3, and uploading begins only
				// when the third message is queued.
				upLoadFileCount = mAffairAttachments.size();
				JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
						new JJRunnable() {
							@Override
							public void run()
							{
								for (AffairAttachment affairAttachment : mAffairAttachments)
								{
									String localPath = affairAttachment.getDlPath();
									FileProgressListener fpl = new FileProgressListener();
									File file = new File(localPath);
									if(mFileListener!=null){
										mFileListener.setGrpSendFileStruct();
									}
									chatroom.sendFile(file, fpl);
									// Sends are spaced 500 ms apart on the background thread; an
									// interrupted sleep is only logged and the loop continues.
									try{Thread.sleep(500);}
									catch (Exception e){
										e.printStackTrace();
									}
								}
								// The selection is cleared only after every file has been handed
								// to the room.
								AffairsManager.getInstance()
								.clearChoseFiles();
							}
						});
			}

		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds this object. That is why background callbacks reach the ProgressBars through it.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// what 1 carries the percentage in obj and the registry key under "file_path". A bar
			// at 100 is hidden; any lower value makes it visible.
			case 1:
			{
				if (fileUtil.progressBarRefMap != null) {
					String path = (String) msg.getData().get(
							"file_path");
					Logger.iForIm("HW_FILE5 handleMessage msgId = " + path);
					if (!Common.isNullOrEmpty(path))
					{
						ProgressBar progressBar = fileUtil.getProBar(path);
						int process = (Integer) msg.obj;
						if (progressBar != null)
						{
							Logger.iForIm("HW_FILE5 progress = " + process
									+ " messageid:" + path);
							progressBar.setProgress(process);

							if (process == 100) {
								progressBar.setVisibility(View.GONE);
							} else {
								progressBar.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				break;
			}
			case SEND_BEGINUPLOADFILE:
				// Starts only the next queued message; an empty queue does nothing.
				XingeMessage xgMsg = upLoadFileQueue.poll();
				if (xgMsg!=null)
				{	
					UpLoadFile(xgMsg);
				}
				break;
			}

		}
	};

	/**
	 * 文件上传进度监听
	 */
	public class FileProgressListener implements ProgressListener
	{
		String mFilePath;
		long fileSize= 0;
		/**
		 * -1 means no progress posted yet, so the first value always passes the backwards check.
		 */
		int oldProgress = -1;
		/**
		 * Set after completion is handled, so a later completed or 100% event for the same upload
		 * does nothing.
		 */
		public boolean isFinish;
		
		@Override
		public void transferStarted(String filePath,long size)
		{
            oldProgress = -1;
            mFilePath = filePath;
			fileSize = size;
			Logger.iForIm("HW_FILE5 transferStarted .. filePath = " + filePath);
			fileUtil.setProListener(filePath, this);
	    	if(mFileListener!=null){
	    		mFileListener.showGrpSendFileView();
	    	}
		}
		
		  
		@Override
		public void transferred(long bytesTransferred)
		{
			// A zero size is skipped so the division never runs. For example, 512 of 2048 bytes
			// gives 25.
			if (fileSize != 0){
				int progress =(int)  (bytesTransferred / (double) fileSize * 100.0);
                // Lower values than the last posted one are dropped, so the bar never moves
                // backwards.
                if (oldProgress > progress)
                    return;

				// Zero bytes is shown as 1 so the bar appears as started.
				if (bytesTransferred == 0) {
					progress = 1;
				}
				Logger.iForIm("HW_FILE FileProgressListener progress " + String.valueOf(progress) + " messageid:" + mFilePath);
                oldProgress = progress;
				Message msg = new Message();
				msg.what = 1;
				msg.obj = progress;
				Bundle data = new Bundle();
				data.putString("file_path", mFilePath);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
		
		@Override
		public void transferFinished(int code,String url,String localPath,String hostUrl ,String key)
		{
            oldProgress = -1;
			// Removes both the listener and the bar for that key, so later lookups by the same key
			// return null.
			fileUtil.RemoveByID(localPath);
			Logger.iForIm("HW_FILE5 transferFinished .. filePath = " + localPath);
		}

		@Override
		public void transferFailed(int code,String localPath)
		{
            oldProgress = -1;
			fileUtil.RemoveByID(localPath);
			Logger.iForIm("HW_FILE5 transferFailed .. filePath = " + localPath);
		}
    }
	
	
	  /**
	   * Queues each message the room reports and marks it as pending.
	   */
	  class UploadFileImp implements XingeChatRoom.UploadFileCallBack
	  {
	     @Override
	     public void UploadFileFun(XingeMessage message){
	    	// clonMsg is the same object as message, so the packet id is set on the caller's
	    	// message itself.
	    	XingeMessage clonMsg = message;
	    	clonMsg.setPacketID(message.getMessageId());
	    	clonMsg.getData().setMessageId(message.getMessageId());
	        upLoadFileQueue.offer(clonMsg);
	        upLoadFileStatus.put(message.getMessageId()  , message.getMessageId());
	        Logger.iForIm("clone XingeMessage Object,clone messageid:"+ clonMsg.getMessageId() + " old msgid:" + message.getMessageId() +  " old fileurl:"+ message.getData().getAttribute3() +" tmpAibumMapList.size:" + upLoadFileCount);
	        // The check is for equality, so the first upload starts only on the exact arrival that
	        // fills the expected count; later starts come from upload results.
	        if (upLoadFileQueue.size() == upLoadFileCount)
	    	{
	    		mHandler.sendEmptyMessage(SEND_BEGINUPLOADFILE);
	    	}
	    	}
	  }
	 
		/**
		 * Binds a row's bar to a message that is still delivering and has a local file. The bar's
		 * tag holds the bound message id, so binding happens only when the tag is empty or names a
		 * different message. If no listener is registered under the id, the old binding is
		 * removed. For any other message, the bar is unbound and its tag cleared.
		 */
		public void GetViewToUpLoadFile(ProgressBar progressBar ,final XingeMessage chatMessage)
		{
			  if(chatMessage.getData().getStatus() == XingeMessage.MessageStatus.OUTGOING_DELIVERING && chatMessage.getLocalPathForFile()!=null ){
			       	String msgId = chatMessage.getMessageId();
			       	String tag = (String)progressBar.getTag();
					if( Common.isNullOrEmpty(tag) || (!Common.isNullOrEmpty(tag) && !tag.equals(msgId)) ){
						FileProgressListener fpb = fileUtil.getProListener(msgId);
						if(fpb!=null) 
						{
							Logger.iForIm("HW_FILE5 progress put:"+ progressBar + "msgid:"+msgId );
							fileUtil.setProbarView(msgId, progressBar);
							progressBar.setTag(msgId);
						}
						else
						{
						   UnBindView(tag);							
						}
					}
			  }
			  else{
				 UnBindView((String)progressBar.getTag());
				 progressBar.setTag("");
			  }
		}
			 
	  private void UpLoadFile(XingeMessage chatMessage ){
		final XingeMessage msgObject = chatMessage;
     	
		// attribute3 holds the local file path, which is passed to FTManager.upload.
		final String localFilePath = msgObject.getData().getAttribute3();
 	   
		Logger.iForIm("HW_FILE5 --------uploadFile--------- localFilePath = "
				+ localFilePath);

		final String messageId = msgObject.getMessageId();
		OnFileUploadCallback onFileUploadCallback = new OnFileUploadCallback() {

			@Override
			public void onTransferFile(FileTransferStatus fte) {
				String transid = fte.getTransid();
				fte.getMsgid();
				Logger.iForIm("HW_FILExx transid = " + transid);
				String localPath = "";

				// The message's embedded file url is used as the local path only when attribute3
				// is null.
				if(localFilePath!=null)
				{
					localPath = localFilePath;
				}
				else 
				{
					if (msgObject.getEmbeddedFile() != null && msgObject.getEmbeddedFile().url != null) {
						 localPath = msgObject.getEmbeddedFile().url;
					} 
				}
				// Listeners are looked up by message id, so progress and completion reach a
				// listener only when it was registered under that id.
				FileProgressListener fpl = fileUtil.getProListener(messageId);
				if (fte.isIs_transfering()) {
					Logger.iForIm("HW_FILE isIs_transfering fte.percent() = " + fte.getPercent() + " messageid:"+messageId);
					
						if (fpl != null) 
						{
							fpl.transferred(fte.getBytes_transfered());
						}
				} else if ((fte.isIs_completed() || fte.getPercent() == 100) && fpl != null && !fpl.isFinish) {
					int code = 0;
					String hostUrl = String.format("%s:%d",
							fte.getResource_host(), fte.getResource_port());
					String expiredDate = fte.getExpired();
					DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm",
							Locale.getDefault());
					Date date = new Date();
					try {
						// The expiry is parsed as "yyyy-MM-dd HH:mm" in the default locale and
						// stored as epoch milliseconds. If parsing fails, the current time is used
						// instead.
						date = df1.parse(expiredDate);
					}catch (ParseException e) {
						e.printStackTrace();
					}
					
					expiredDate = date.getTime() + "";
					Logger.iForIm("HW_FILE fte.hashvalue() = "
							+ (fte.fileTransfer.hashvalue()));
					if(chatroom!=null){
						String fileId = fte.getTransid();
						chatroom.imageTransferFinished(msgObject, fpl, code, hostUrl,
								localPath, fileId, expiredDate, 0, XingeChatRoom.SendType.SEND, false, fte.fileTransfer.hashvalue());
					}
					else{
						// With no room, the stored message is only marked as failed.
						ManagedObjectFactory.ChatMessage.directUpdateStatus(msgObject.getMessageId(), XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
					}
					fpl.isFinish = true;
					
					upLoadFileStatus.remove(messageId);
					// Starts the next queued message after this one succeeds.
					mHandler.sendEmptyMessage(SEND_BEGINUPLOADFILE);
					
				} else if (fte.getError() != 0 || fte.isIs_cancel()) {
					Logger.iForIm("HW_FILE fte.getError() = " + fte.getError());
					Logger.iForIm("HW_FILE fte.getErrmsg() = " + fte.getErrmsg());
					if(chatroom!=null){
					    chatroom.imageTransferFailed(fte.getError(),messageId, fpl, msgObject);
					}
					showErrorToast(fte.getError());
					upLoadFileStatus.remove(messageId);
					// A failed or cancelled upload also moves on to the next message, so one
					// failure does not stall the queue.
					mHandler.sendEmptyMessage(SEND_BEGINUPLOADFILE);
				} else if (fte.isIs_done()) {
					Logger.iForIm("HW_FILE9 transid = " + transid);
					Logger.iForIm("HW_FILE9 fte.isIs_done() = "
							+ fte.isIs_done());
					// Only asks FTManager to unregister the transfer; the queue is not advanced
					// here.
					fte.setNeedUnregister(true);
					
				}
			}
		};

		FileTransfer ft = FTManager.upload(mUid, mToken, localFilePath,
				onFileUploadCallback);
		 // The transfer id is saved on the stored message right after the upload starts, before
		 // any callback result.
		 ManagedObjectFactory.ChatMessage.updateFileId(messageId,
		 ft.transid());

	 }

	private void showErrorToast(int error) {
		switch (error) {
		// Only -1100 shows a toast; every other code is silent.
		case -1100:
			ToastFactory.showToast(context,context.getString(R.string.warning_file_not_exist_local));
			break;
		default:
			break;
		}
	}

	public void DestoryRelease(){

	}

	private void UnBindView(String name)
	{
		fileUtil.UnBindView(name);
	}

	/**
	 * Optional; each use is null-checked, so file sending works without it.
	 */
	private OnFileCallBackListener   mFileListener;
	
	public interface OnFileCallBackListener
	{
		void showGrpSendFileView();
	    void setGrpSendFileStruct();
	}
	
	  public void initFileListener(OnFileCallBackListener listener){
		   this.mFileListener  = listener ;
	   }

}
