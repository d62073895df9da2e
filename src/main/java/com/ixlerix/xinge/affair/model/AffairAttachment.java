/*
 * A plain data holder for one attachment: where it lives on the server, the local download path
 * and thumbnail locations, and upload and download times kept in seconds. Display helpers turn
 * those values into a short name, a time label, a thumbnail bitmap or URL and a downloaded check.
 * setThumbIconPath needs fileId and a download path first, because it builds the cached thumbnail
 * from the downloaded file. Equality and hashing use dlPath alone, ordering is newest first, and
 * only six fields travel through a Parcel.
 */
package com.ixlerix.xinge.affair.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.affair.ContantValue;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.utils.StringUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class AffairAttachment implements Comparable<AffairAttachment>, Parcelable {
	
	public int attid;
	public long userId;
	public String userName;
	public int aId;
	public int rId;	
	public String fileId;
	public String filename;
	/**
	 * Upload and download times below are whole seconds since the epoch; every formatter
	 * multiplies them by 1000.
	 */
	public int transBytes;
	public long filesize;
	public String fileurl;
	public int status;
	public long upTimeLong;
	public long dlTimeLong;
	public String dlPath;
	public String thumbnail;
	public String filetype;
	/**
	 * Set as a side effect of setFiletype; assigning filetype directly leaves it stale.
	 */
	public boolean isImage;
	public String thumbUrl;
	
	private boolean isDamage, isDownload;
	private String sourcePath;
	private String thumbIconPath;
	private boolean isFromIm;
	private boolean isCompleted=false;
	/**
	 * Expiry in seconds; zero means unset and is filled in lazily by getExtime.
	 */
	public long extime;

	public long getExtime() {
		// The first read of an unset value stores now plus 180 days: 60*60*24*180 = 15,552,000
		// seconds, so later reads return that same value.
		if(extime== 0)
			//未设置过期时间时补上一个
			extime =Calendar.getInstance().getTimeInMillis()/1000+60*60*24*180;//默认180天过期的
		return extime;
	}

	public void setExtime(long extime) {
		this.extime = extime;
	}

	public boolean isDamage() {
		return isDamage;
	}

	public void setDamage(boolean isDamage) {
		this.isDamage = isDamage;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public AffairAttachment(){
		
	}
    /**
     * Reads in exactly the order writeToParcel writes; every field not read here keeps its Java
     * default.
     */
    public AffairAttachment(Parcel in) {
    	filename = in.readString();
		filesize = in.readLong();
		fileurl =  in.readString();
		dlPath =  in.readString();
		thumbnail =  in.readString();
		filetype =  in.readString();
    } 
	
	public boolean isFromIm() {
		return isFromIm;
	}

	public void setFromIm(boolean isFromIm) {
		this.isFromIm = isFromIm;
	}
	
	/**
	 * Returns the last path segment of fileurl, e.g. ".../files/abc123" gives "abc123"; with no
	 * slash, lastIndexOf gives -1 and the whole string comes back.
	 */
	public String getTranid(){
		if(!StringUtil.isEmpty(fileurl))
		return fileurl.substring(fileurl.lastIndexOf("/")+1);
		return null;
	}

	public String getThumbIconPath() {	
		return thumbIconPath;
	}
	
	/**
	 * Only a non-empty embedded string replaces the current thumbnail path; otherwise the previous
	 * value stays.
	 */
	public void setThumbFromIm(XingeMessage message) {
		 MessageElementFactory.EmbeddedData embeddedData = message.getEmbeddedData();
			if(embeddedData!=null){
				String imageString = embeddedData.getData();
				if(!Strings.isNullOrEmpty(imageString))
					this.thumbIconPath = imageString;
			}
	}
	
	/**
	 * 设置缩略图路径，缓存目录中没有时根据下载文件生成，文件名为fileId
	 */
	public void setThumbIconPath() {
		// The cache directory is created on demand so the lookup and generation below have a
		// parent to use.
		File thumbDirs = new File(ContantValue.SDCARD_CACHE_THUMBNAILS_PATH);
		if (!thumbDirs.exists()) {
			thumbDirs.mkdirs();
		}

		// fileId is the cache file name, so it must be set before this call.
		File file = new File(thumbDirs.getAbsolutePath(), this.fileId);
		if (file != null && file.exists()) {
			thumbIconPath= file.getAbsolutePath();
		}else{
			// Generates the thumbnail from the downloaded file at getDlPath(), then points
			// thumbIconPath at the expected cache location.
			ImageUtils
			.creatThumbIcon(getDlPath(), this.fileId);
			File file1 = new File(thumbDirs.getAbsolutePath(), this.fileId);
			if (file1 != null){
				thumbIconPath=file1.getAbsolutePath();
			}
		}
	}

	/**
	 * 返回文件时间，当年内与往年使用不同的格式
	 * @return
	 */
	public String getFiletime() {
		// Seconds value; upload time wins unless it is zero.
		long time;//优先取上传时间，没有则取下载时间
		if(upTimeLong==0)
			time=dlTimeLong;
		else time=upTimeLong;		
		
		Calendar c = Calendar.getInstance();
		Calendar tempC = Calendar.getInstance();
		tempC.setTimeInMillis(time*1000);
		
		// Times within the current calendar year use format 12, older ones format 11.
		if (c.get(Calendar.YEAR) == tempC.get(Calendar.YEAR)) {
			return DateUtils.millisToStr(time * 1000,
					12);
		} else {
			return DateUtils.millisToStr(time * 1000,
					11);
		}
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	/**
	 * When the name is longer than 25 characters, a shortened form is returned; filename itself is
	 * left unchanged.
	 */
	public String getShortName() {
		// filename must be non-null here.
		if(filename.length()>25)
			return Utils.subString(filename);
		return filename;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public int getAttid() {
		return attid;
	}

	public void setAttid(int attid) {
		this.attid = attid;
	}

	
	/**
	 * 是否是本地文件
	 * @return
	 */
	public boolean isFromLocal(){
		// A non-empty thumbnail field marks an attachment picked from the device rather than
		// received from the server.
		return !Strings.isNullOrEmpty(thumbnail);
	}
	

	public boolean isCompleted() {
		return isCompleted;
	}

	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

	public long getUpTimeLong() {
		return upTimeLong;
	}
	public void setUpTimeLong(long upTimeLong) {
		this.upTimeLong = upTimeLong;
	}
	public long getDlTimeLong() {
		return dlTimeLong;
	}
	public void setDlTimeLong(long dlTimeLong) {
		this.dlTimeLong = dlTimeLong;
	}
	public int getaId() {
		return aId;
	}
	public void setaId(int aId) {
		this.aId = aId;
	}
	
	
	public int getrId() {
		return rId;
	}
	public void setrId(int rId) {
		this.rId = rId;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public long getFilesize() {
		return filesize;
	}
	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	public String getFiletype() {
		return filetype;
	}
	public void setFiletype(String filetype) {
		// isImage is derived from the new type before it is stored, keeping the two in step.
		isImage=ImageUtils.isImages(filetype);
		this.filetype = filetype;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getTransBytes() {
		return transBytes;
	}

	public void setTransBytes(int transBytes) {
		this.transBytes = transBytes;
	}

	public String getUpTime() {
		return DateUtils.millisToStr(upTimeLong*1000, 1);
	}
	public void setUpTime(String upTime) {
		// Milliseconds are truncated to seconds, so 1,999 ms stores 1.
		Date d=DateUtils.strToDate(upTime, 1);
		setUpTimeLong(d.getTime()/1000);
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDlTime() {
		return DateUtils.millisToStr(dlTimeLong*1000, 1);
	}
	public void setDlTime(String dlTime) {
		Date d=DateUtils.strToDate(dlTime, 1);
		setDlTimeLong(d.getTime()/1000);
	}
	public String getDlPath() {
		return dlPath;
	}
	public void setDlPath(String dlPath) {
		this.dlPath = dlPath;
	}
	
	
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	/**
	 * 判断文件是否下载
	 */
	public boolean is_downloaded(){
		
		   // Counts as downloaded only while status is below 20 and the file at dlPath still
		   // exists on disk.
		   if(status<20 && !StringUtil.isEmpty(getDlPath())){
			   File file=new File(getDlPath());
			   if(file.exists()){
				   return true;
			   }
		   }
		   return false;		
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash depends only on dlPath, matching equals; two attachments with null dlPath hash and
		// compare equal.
		result = prime * result + ((dlPath == null) ? 0 : dlPath.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AffairAttachment other = (AffairAttachment) obj;
		if (dlPath == null) {
			if (other.dlPath != null)
				return false;
		} else if (!dlPath.equals(other.dlPath))
			return false;
		return true;
	}
	@Override
	public int compareTo(AffairAttachment another) {
		// Sorts newest first using download time and falling back to upload time, the reverse of
		// getFiletime's preference; e.g. dl=0, up=100 versus dl=200 gives 100 < 200, so 1 and this
		// one sorts later.
		long time = getDlTimeLong();
		if(time == 0){
			time = getUpTimeLong();
		}
		long anotherTime = another.getDlTimeLong();
		if(anotherTime == 0){
			anotherTime = another.getUpTimeLong();
		}
		return time > anotherTime ? -1 : time < anotherTime ? 1 : 0;
	}
	
	/**
	 * Truncates past 16 characters, as getShortName does past 25; filename is left unchanged.
	 */
	public String getRecentFileName(){
		// filename must be non-null.
		return getFilename().length()>16?Utils.subString(getFilename()):getFilename();
	}
	
	public Bitmap getRecentThumb(Context context){
		// Decodes the cached thumbnail for images that have one; anything else gets an icon chosen
		// from the file type.
		if(ImageUtils.isImages(getFiletype())&&!StringUtil.isEmpty(getThumbIconPath()))
			return BitmapFactory.decodeFile(getThumbIconPath());
		else
			return ImageUtils.getMineTypeImage(context, getFiletype());
	}
	
	public String getTumbUrl(){
		return isFromLocal()?Uri.fromFile(new File(getThumbnail())).toString():getThumbUrl();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the wire format and must stay identical to the Parcel constructor.
		dest.writeString(filename);
		dest.writeLong(filesize);
		dest.writeString(fileurl);
		dest.writeString(dlPath);
		dest.writeString(thumbnail);
		dest.writeString(filetype);   
	}
	
	/**
	 * Required by Parcelable so the framework can rebuild instances through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<AffairAttachment> CREATOR = new Parcelable.Creator<AffairAttachment>() {  
        @Override  
        public AffairAttachment createFromParcel(Parcel in) {  
            return new AffairAttachment(in);  
        }  

        @Override  
        public AffairAttachment[] newArray(int size) {  
            return new AffairAttachment[size];  
        }  
    };
}
