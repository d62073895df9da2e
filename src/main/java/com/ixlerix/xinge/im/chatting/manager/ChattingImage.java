/*
 * Turns picked or captured pictures into chat image messages and uploads them one at a time,
 * showing progress in views bound in the shared ChattingImageUtil. The entry methods fill
 * LocalAibumMap with a batch on a background thread and pass each file to
 * sendImageFileByPathArray, which decodes, rotates and thumbnails it before handing it to the chat
 * room. The chat room's UploadImgFun callback queues each resulting message. Once queued plus
 * skipped pictures equal the batch size, the handler starts uploading. Each finished or failed
 * upload posts SENDAIBUM_UPLOADPIC again, so the queue drains one message after another, while
 * ImageProgressListener posts percentages and mask removal to the same handler.
 */
package com.ixlerix.xinge.im.chatting.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.filetransfer.FileManager;
import com.ixlerix.connect.base.filetransfer.FileServer;
import com.ixlerix.connect.base.filetransfer.FileUpload;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.activity.ShowImageActivity;
import com.ixlerix.xinge.im.constant.ImConstant;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ChattingImage {
	/**
	 * Bounds passed to Utils.createScaledImage for the thumbnail sent with each image.
	 */
	private final int THUMBNAIL_SMALL_DIM = 100;
	private final int THUMBNAIL_LARGE_DIM = 150;
	/**
	 * The what codes for imageUpLoadHandler: progress text, the unsupported-type toast, upload the
	 * next queued message, and hide the mask.
	 */
	private final int IMAGEPROCESS = 0;
	private final int SENDAIBUMTOAST = 1;
	private final int SENDAIBUM_UPLOADPIC = 2;
	private final int SETIMAGEMASK_GONE = 3;
	private Context	context;
	
	/**
	 * When null, the constructor does not register the upload callback with a chat room.
	 */
	private XingeChatRoom chatroom = null;
	private ChattingImageUtil imgUtil = null;
	/**
	 * Weak references to the decoded bitmaps of the current batch; created on the first send, then
	 * recycled and cleared by UploadImgFun once the whole batch is queued.
	 */
	private List<WeakReference<Bitmap>> saveSendBitmapList = null;
	
	/**
	 * Messages waiting to upload; UploadImgFun fills it, and each SENDAIBUM_UPLOADPIC message
	 * polls one.
	 */
	private Queue<XingeMessage> upLoadImgQueue = new LinkedList<XingeMessage>();
	/**
	 * The batch being sent; only its size matters to the completion check, and the batch methods
	 * lock on it and clear it after looping.
	 */
	private Map<String,PhotoItem> LocalAibumMap=new HashMap<String,PhotoItem>();
	private UploadImgImp uploadListener = new UploadImgImp();
	/**
	 * Pictures of the current batch that were rejected; volatile so the completion check sees
	 * increments made on the background sender thread; reset to zero with the batch.
	 */
	private volatile int skippedImgCount = 0;
	
	public ChattingImage(Context context, XingeChatRoom chatroom)
	{
		this.context = context;
		this.chatroom = chatroom;
		imgUtil = ChattingImageUtil.getInstance();
		if(chatroom != null)
			chatroom.initUploadImgListener(uploadListener);
	}
	
	public boolean hasImageInQueue()
	{
		return (upLoadImgQueue.size() > 0);
	}
	/**
	 * Counts a rejected picture and, if it was the last outstanding one, starts the upload chain
	 * itself, because no UploadImgFun call comes for it. Example: in a batch of 3 with two already
	 * queued, skipping the third gives 2 + 1 == 3.
	 */
	private void skipImage() {
		skippedImgCount++;
		if (upLoadImgQueue.size() + skippedImgCount == LocalAibumMap.size())
			imageUpLoadHandler.sendEmptyMessage(SENDAIBUM_UPLOADPIC);
	}
	/**
	 * Sends a single file as a one-entry batch; the key only sizes the batch, and its value stays
	 * null.
	 */
	public void sendImageByPath(final String key,final String imgPath){
		JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable(){
			@Override
			public void run() {
				synchronized (LocalAibumMap) {
				if (LocalAibumMap!=null)  LocalAibumMap.put(key, null);
				sendImageFileByPathArray(imgPath,false);
				LocalAibumMap.clear();	
				skippedImgCount = 0;
				}
			}
		});
	}
	/**
	 * Audio goes straight to the chat room; the listener is registered under the path, with time
	 * passed as its size.
	 */
	public void sendSoundMsg(String path,String fileName,int time)
	{
		final ImageProgressListener ipl = new ImageProgressListener(path, time);
		chatroom.sendAudioFile(path, fileName, time,ipl);
	}
	/**
	 * Sends the picture whose URI string arrives in the pic extra as a one-entry batch; a null
	 * intent or an unresolvable path does nothing.
	 */
	public void RequestCode_SendImageFromLastPhoto(Intent data)
	{
		if (data!=null){
			Uri originalUri = Uri.parse(data.getStringExtra("pic"));
			Logger.iForIm("HW_BITMAP GALLERYINTENT_SEND_OK originalUri = " + originalUri);
			final String imagePath = Utils.getPath(originalUri, context);
			if(!Common.isNullOrEmpty(imagePath)){
			if (ImConstant.popPicUsedIDList != null){
				// Keeps the list short: with more than two entries it is emptied before adding, so
				// it holds at most three, e.g. sizes 1, 2, 3, then 1 again.
				if (ImConstant.popPicUsedIDList.size() > 2)	ImConstant.popPicUsedIDList.clear();
				ImConstant.popPicUsedIDList.add(imagePath);				
			}						
			JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable(){
				@Override
				public void run() {
					synchronized (LocalAibumMap) {
					if (LocalAibumMap!=null)  LocalAibumMap.put("GALLERYINTENT_SEND_OK", null);
					sendImageFileByPathArray(imagePath,false);
					LocalAibumMap.clear();	
					skippedImgCount = 0;
					}
				}
			});
		  }
		}
	}
	/**
	 * Sends everything chosen in the album picker unless storage space is short, in which case
	 * only a toast is shown.
	 */
	public void RequestCode_SendImageFromGallery()
	{
		if(!Utils.isSdCardSizeEnough()){
			ToastFactory.showToast(context, context.getString(R.string.sd_error_not_enough));
		}else{
			if (ImConstant.AibumMapList.size()>0){
			JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable(){
			@Override
			public void run() {
				synchronized (LocalAibumMap) {
				// Moves the global selection into the local batch and empties the global one, so a
				// later call does not resend it; the lock keeps concurrent batches from mixing.
				LocalAibumMap.putAll(ImConstant.AibumMapList);
				ImConstant.AibumMapList.clear();
				if(LocalAibumMap!=null && LocalAibumMap.size()>0){
					for(Map.Entry<String,PhotoItem> entry:LocalAibumMap.entrySet()){
						Logger.iForIm("sendpic key:"+entry.getKey()+" value:"+entry.getValue().getImgFile());
						// Every file uses the global big-picture setting, so originals are sent
						// when it is on.
						sendImageFileByPathArray(entry.getValue().getImgFile(),ImConstant.isAibumBigPic);
					}
					LocalAibumMap.clear();	
					skippedImgCount = 0;
				}
				}
			}
		});
	  }
	}
}
	/**
	 * Encodes one image file and hands it to the chat room. Unsupported or missing extensions post
	 * a toast, and an image that cannot be decoded only logs. Either is counted as skipped, so the
	 * rest of the batch still starts uploading.
	 */
	public void sendImageFileByPathArray(String imagePathSrc,boolean isSendBigPic){
		// Lowercased only for the extension check; decoding and the EXIF read use the original
		// path because file names can be case-sensitive.
		final String imagePath=imagePathSrc.toLowerCase();
		if (saveSendBitmapList == null) saveSendBitmapList = new ArrayList<WeakReference<Bitmap>>();
		int dotIndex = imagePath.lastIndexOf(".");
		// No dot means no extension, which takes the same toast-and-skip path as an unsupported
		// type.
		if (dotIndex!=-1) {
			String fileType = imagePath.substring(dotIndex + 1).toLowerCase();
			if (!(fileType.equals("jpeg")||
					fileType.equals("gif")||
					fileType.equals("png")||
					fileType.equals("jpg")||
					fileType.equals("bmp")||
					fileType.equals("tif")||
					fileType.equals("webp")))
			{
				imageUpLoadHandler.sendEmptyMessage(SENDAIBUMTOAST);
				skipImage();
			}else{
				// Decoded with a 480 by 480 request; null means the file could not be decoded, and
				// it is skipped.
				Bitmap bitmap = Utils.getBitmap(imagePathSrc, 480, 480);
				if (bitmap!=null){
					int height = bitmap.getHeight();
					int width = bitmap.getWidth();
					File mImageFile = null;
					Logger.iForIm("HW_LayoutParams 11111111111 getBitmap imagePath = " + imagePathSrc);
					Logger.iForIm("HW_LayoutParams width = " + width + " height = " + height);
					try {
						ExifInterface exif = new ExifInterface(imagePathSrc);
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						int rotate = 0;
						// Only the three pure rotations are handled; mirrored EXIF orientations
						// leave rotate at 0 and the bitmap unchanged.
						switch(orientation){
							case ExifInterface.ORIENTATION_ROTATE_90:
								rotate=90;
								break;
							case ExifInterface.ORIENTATION_ROTATE_180:
								rotate=180;
								break;
							case ExifInterface.ORIENTATION_ROTATE_270:
								rotate=270;
								break;
						}
						Logger.iForIm("rotate:"+rotate);
						if (rotate != 0) {
							Matrix mat=new Matrix();
							mat.postRotate(rotate);
							Bitmap rotbitmap = Bitmap.createBitmap(bitmap,0,0,width,height,mat,true);
							// createBitmap may hand back the same object, so the source is
							// recycled only when a new bitmap was made.
							if(rotbitmap != bitmap && (!bitmap.isRecycled())){
								bitmap.recycle();
							}
							bitmap = rotbitmap;
						}
					} catch (IOException e) {
						// Unreadable EXIF only logs; the unrotated bitmap is still sent.
						e.printStackTrace();
					}
					Bitmap thumbnail = Utils.createScaledImage(bitmap, THUMBNAIL_LARGE_DIM, THUMBNAIL_SMALL_DIM, 0);
					Logger.iForIm("HW_BITMAP  bitmap.getWidth() = " + bitmap.getWidth() + " bitmap.getHeight() = " + bitmap.getHeight());
					// Normal sends re-encode the decoded bitmap to a local file; big-picture sends
					// use the original file unchanged.
					if (!isSendBigPic){
						mImageFile = FileManager.getInstance().saveLocalImage(bitmap, 0);
					}else{
						mImageFile = new File(imagePathSrc);
					}
					// Tracked so UploadImgFun can recycle it once the batch is fully queued.
					saveSendBitmapList.add(new WeakReference<Bitmap>(bitmap));
					String picFlag = "0";
					// The flag follows ImConstant.isAibumBigPic, not the isSendBigPic argument: 1
					// for big, 0 otherwise.
					if (ImConstant.isAibumBigPic) picFlag="1";
					// Registers itself in ChattingImageUtil under the file's absolute path, with
					// the file length as the 100 percent mark.
					final ImageProgressListener ipl = new ImageProgressListener(mImageFile.getAbsolutePath(), mImageFile.length());
					Logger.iForIm("HW_IMAGE_UPLOAD ------------- ipl= " + ipl);
					if (mImageListener != null) mImageListener.setGrpSendImageStruct();
					chatroom.setFriendOrSameGroup(IMChattingManager.getIsFriendOrg(context, chatroom));
					chatroom.sendImage(mImageFile,thumbnail,picFlag);
				}else{
					Logger.iForIm("Invalid image");
					skipImage();
				}
			}
		}else{
			imageUpLoadHandler.sendEmptyMessage(SENDAIBUMTOAST);
			skipImage();
		}
	}
	
	
	/**
	 * Registered with the chat room in the constructor; receives the messages the room passes back
	 * for sent images.
	 */
	class UploadImgImp implements XingeChatRoom.UploadImgCallBack
	{
		@Override
		public void UploadImgFun(XingeMessage message) {
			// The same object, not a copy: its packet ID and data message ID are set to its
			// message ID before it is queued.
			XingeMessage clonMsg = message;
			clonMsg.setPacketID(message.getMessageId());
			clonMsg.getData().setMessageId(message.getMessageId());
			upLoadImgQueue.offer(clonMsg);
			Logger.iForIm("clone XingeMessage Object,clone messageid:" + clonMsg.getMessageId() + " old msgid:" + message.getMessageId()+" old imgurl:"+message.getData().getAttribute3()+" tmpAibumMapList.size:"+LocalAibumMap.size());
			// once every selected picture is queued or skipped, free the bitmaps and start uploading
			if (upLoadImgQueue.size() + skippedImgCount == LocalAibumMap.size())
			{
				// Only bitmaps that are still reachable and not yet recycled get recycled.
				if ((saveSendBitmapList != null) && (saveSendBitmapList.size() > 0))
				{
					for (WeakReference<Bitmap> softR : saveSendBitmapList)
					{
						if (softR.get() != null)    
						if (!softR.get().isRecycled())  softR.get().recycle();
					}
					saveSendBitmapList.clear();
				}
				imageUpLoadHandler.sendEmptyMessage(SENDAIBUM_UPLOADPIC);
			}
		}
	}
	/**
	 * 上传相册图片
	 */
	public void uploadImage(final XingeMessage chatMessage,String key){
		// Uploads one queued message's file, whose path is in attribute3, as the current user, or
		// as an empty user when the service binder is absent.
		String user = "";
		if (XingeService.getBinder() != null) user = XingeService.getBinder().getUser();

		final String imgUrl = chatMessage.getData().getAttribute3();
		// The listener registered when the image was sent; when it is null, progress and start
		// events are not forwarded.
		final ImageProgressListener ipl = imgUtil.getImageProgressListener(imgUrl);

		int resultImage = FileUpload.getInstance().uploadFile(user, imgUrl, FileServer.Store.files, ImConstant.isAibumBigPic,new ProgressListener() {
			public void transferred(long num) 
			{
				Logger.iForIm("HW_IMAGE_UPLOAD ....... num = " + num);
				if (ipl != null) ipl.transferred(num);
			}
			public void transferStarted(String filePath, long num) 
			{
				Logger.iForIm("HW_IMAGE_UPLOAD transferStarted ......" + num);
				if (ipl != null) ipl.transferStarted(filePath, num);	
			}
			public void transferFinished(int code, String url, String localPath, String fileId, String expires) 
			{
				if (chatroom != null)
				{
					chatroom.imageTransferFinished(chatMessage, ipl, code, url, localPath, fileId, expires,0,XingeChatRoom.SendType.SEND,ImConstant.isAibumBigPic,"");
					Logger.iForIm("HW_IMAGE_UPLOAD transferFinished ......" + code + " url:"+url+" localpath:"+localPath+" fileid:"+fileId );
				 }
				// Success and failure both trigger the next queued upload, chaining uploads one
				// after another.
				imageUpLoadHandler.sendEmptyMessage(SENDAIBUM_UPLOADPIC);
			}
			public void transferFailed(int code, String localPath) 
			{
				if (chatroom != null) chatroom.imageTransferFailed(code, localPath, ipl,chatMessage);
				imageUpLoadHandler.sendEmptyMessage(SENDAIBUM_UPLOADPIC);
			}
		});
		if (!(XingeError.NO_ERROR.code() == resultImage)){}
	}
	/**
	 * Builds the viewer intent: every image message in the room, reversed from query order, plus
	 * the tapped message as pic.
	 */
	public Intent ShowImage(XingeMessage chatMessage, String chatRoomId) {
		Intent intent = new Intent(context,ShowImageActivity.class);
		ArrayList<DBChatMessage> listDBChatMessage = ManagedObjectFactory.ChatMessage.queryAllImageMessage(chatRoomId);
		Collections.reverse(listDBChatMessage);
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<String> listId = new ArrayList<String>();
		for (DBChatMessage message : listDBChatMessage) {
			File downloadedImageFileAll = null;
			MessageElementFactory.EmbeddedFile embeddedFile = null;
			if (message.getAttribute2() != null) {
				embeddedFile = MessageElementFactory.EmbeddedFile.fromJson(message.getAttribute2());
			}
			try {
				downloadedImageFileAll = new File(
						message.getAttribute3());
			} catch (Exception e) {
			}
			// Every image message adds its ID; its URL is the local file when that exists,
			// otherwise the embedded remote URL.
			if (message.getType().equals(XingeMessage.MessageContentType.image)) {
					listId.add(message.getMessageId());
				if (message.getAttribute3() != null && downloadedImageFileAll != null
						&& downloadedImageFileAll.exists()) {
					Uri imageAll = Uri.parse(message.getAttribute3());
					if (imageAll != null && imageAll.getPath()!=null && !(Common.isNullOrEmpty(imageAll.getPath())))
					list.add("file://" + imageAll.getPath());	
				}else if(embeddedFile!=null){
					list.add(embeddedFile.url);
				}
			}
		}
		// The local path comes from the message, or from the database by message ID when that is
		// empty; exceptions leave the file null.
		File downloadedImageFile = null;
		String localPath = "";
		try {
			localPath = chatMessage.getLocalPathForFile();
			if (Common.isNullOrEmpty(localPath)) {
				localPath = ManagedObjectFactory.ChatMessage.getFileLocalPath(chatMessage.getMessageId());
			}
			downloadedImageFile = new File(localPath);
		} catch (Exception e) {
		}
		// When the local file exists, the image is shown from disk and startflag is false.
		if (!Common.isNullOrEmpty(localPath) && downloadedImageFile != null
				&& downloadedImageFile.exists()) {
			Uri image = Uri.parse(localPath);
			if (image != null && image.getPath()!=null && !(Common.isNullOrEmpty(image.getPath()))) {
				intent.putExtra("pic", "file://" + image.getPath());
				intent.putExtra("forwardpicture", true);
				Logger.iForIm("HW_OOM lln--chatroomActivity--alreadload--mMsgId"+chatMessage.getMessageId());
				if (chatMessage.getMessageId() != null){
					intent.putExtra("messageid", chatMessage.getMessageId());
				}
				MessageElementFactory.EmbeddedData ed = chatMessage.getEmbeddedData();
				if (ed!=null && ed.getData()!=null){
					intent.putExtra("smallpicture",ed.getData());
				}
				if (list != null) {
					Logger.iForIm("lln---listurl.size()---"+list.size());
					intent.putStringArrayListExtra("allpicurl", list);
				}
				if (listId != null) {
					Logger.iForIm("lln---listId.size()---"+listId.size());
					intent.putStringArrayListExtra("allpicid", listId);
				}
				intent.putExtra("startflag", false);

			}
		} else {
			// With no local file, the remote URL is passed and startflag is true.
			intent.putExtra("pic", chatMessage.getEmbeddedFile().url);
			intent.putExtra("forwardpicture", true);
			Logger.iForIm("HW_OOM lln--chatroomActivity--firstload--mMsgId"+chatMessage.getMessageId());
			if (chatMessage.getMessageId() != null) {
				intent.putExtra("messageid", chatMessage.getMessageId());
			}
			MessageElementFactory.EmbeddedData ed = chatMessage.getEmbeddedData();
			if (ed!=null && ed.getData()!=null){
				intent.putExtra("smallpicture",ed.getData());
			}
			if (list != null) {
				Logger.iForIm("lln---listurl.size()---"+list.size());
				intent.putStringArrayListExtra("allpicurl", list);
			}
			if (listId != null) {
				Logger.iForIm("lln---listId.size()---"+listId.size());
				intent.putStringArrayListExtra("allpicid", listId);
			}
			intent.putExtra("startflag", true);
		}
		return intent;
	}
	/**
	 * Relays progress for one file: it turns byte counts into percentages and posts them, along
	 * with end-of-transfer mask removal, to imageUpLoadHandler.
	 */
	public class ImageProgressListener implements ProgressListener
	{
		String filePath;
		long fileSize = 0;
		int transferred = 0;
		
		public ImageProgressListener(String filePath, long size)
		{
			this.filePath = filePath;
			this.fileSize = size;
			// A later listener for the same path replaces this one in the shared map.
			imgUtil.addImageProgressListener(filePath, this);			
		}
		
		@Override
		public void transferStarted(String filePath, long num) {
			if(mImageListener!=null) mImageListener.showGrpSendImageView();
		}

		@Override
		public void transferred(long num) {
			// A zero size posts nothing, which avoids dividing by zero.
			if(fileSize != 0)
			{
				// Example: 500 of 2000 gives 25; a zero count is shown as 1 so the bar appears at
				// once.
				int process = (int)((double)num / (double)fileSize * 100);
				if(num == 0)
					process = 1;
				Logger.iForIm("HW_FILE progress* " + String.valueOf(process));
				transferred = process;
				Message msg = new Message();  
		        msg.what = IMAGEPROCESS;
		        msg.obj = process;
		        Bundle data = new Bundle();
		        data.putString("img_path", filePath); 
		        msg.setData(data);
		        imageUpLoadHandler.sendMessage(msg);
			}	
		}

		@Override
		public void transferFinished(int code, String url, String localPath,
				String fileId, String expires) {
			// Drops the listener and the percent text binding; the handler hides the mask
			// afterwards.
			imgUtil.RemoveByUrl(localPath);
			Logger.iForIm("FILE_PATH = "+ localPath);
			imageUpLoadHandler.sendMessage(imageUpLoadHandler.obtainMessage(SETIMAGEMASK_GONE, localPath));
		}

		@Override
		public void transferFailed(int code,String localPath) {
			imgUtil.RemoveByUrl(localPath);
			imageUpLoadHandler.sendMessage(imageUpLoadHandler.obtainMessage(SETIMAGEMASK_GONE, localPath));	
		}
	}
	
	public interface OnImageCallBackListener{
		public  void setGrpSendImageStruct();
		public  void showGrpSendImageView();
	}
	/**
	 * Optional UI hook; every use checks it for null.
	 */
	OnImageCallBackListener mImageListener= null;
	public void initImageListener(OnImageCallBackListener ls){
		mImageListener=ls;
	}
	/**
	 * Bound to the looper of the thread that constructs this object, so its view updates need that
	 * to be the main thread.
	 */
	Handler imageUpLoadHandler = new Handler(){
        @Override  
        public void handleMessage(Message msg) {   
            switch (msg.what) {
                case IMAGEPROCESS:{ 
                	if(imgUtil.textViewBarRefMap!=null){
	                	String imgpath = msg.getData().getString("img_path");
	                	Logger.iForIm("HW_IMAGE_UPLOAD imgpath = "+imgpath);
	                	TextView textViewBarRef = imgUtil.getTextView(imgpath);
	                	Logger.iForIm("HW_IMAGE_UPLOAD textViewBarRef = "+textViewBarRef);
	                    // The cast matches the boxed int that transferred puts in msg.obj.
	                    int process = (Integer)msg.obj; 
	                    Logger.iForIm("HW_IMAGE_UPLOAD process-----ok-----"+process);
					   if (textViewBarRef != null){
						   	textViewBarRef.setVisibility(View.VISIBLE);
		                	textViewBarRef.setText(String.valueOf(process) + "%");
					   }	
                	}
                	}break;
                case SENDAIBUMTOAST:
                	ToastFactory.showToast(context,context.getString(R.string.save_to_gallery_pictypeerror));
                	break;
                case SENDAIBUM_UPLOADPIC:{
                	// Starts at most one upload; an empty queue yields null and the chain stops.
                	XingeMessage tmpMsg = upLoadImgQueue.poll();
                	if (tmpMsg!=null) uploadImage(tmpMsg,"extra");
                	}break;
				// Falls through to default, which only breaks.
				case SETIMAGEMASK_GONE:
					imgUtil.UnBindImageView((String)msg.obj);			
                default:   
                    break;   
            }
		}
    };
}
