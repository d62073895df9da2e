/*
 * Holds one schedule attachment's metadata: server and local ids, file name, size, type, URLs,
 * local download and thumbnail paths, and upload, download and expiry times kept as seconds.
 * Getters derive display values from these fields, such as cut-down names, formatted times, a
 * thumbnail bitmap or URI, and a transfer id taken from the URL. Identity for equals and hashCode
 * rests on dlPath and filename. Sorting orders by download time, or by upload time when no
 * download time is set, newest first. Parcel transport carries just six fields, so every other
 * field returns to its default after unparcelling.
 */
package com.ixlerix.xinge.schedule.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.AffairDownloadPaths;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

import java.io.File;
import java.util.Calendar;

/**
 * <p>日程附件</p> 
 */

public class AffairAttachment implements Parcelable, Cloneable, Comparable<AffairAttachment> {

	/**
	 * 是否来自IM聊天界面
	 */
	private  boolean fromIm;
	
	/**
	 * The topic flag and its thumbnail URL are only stored and returned here; no other method in
	 * this class reads them.
	 */
	private  boolean topicFile;
	private String topicThumUrl;
	
	private int type;
	
	/**
	 * 服务器返回操作的id
	 */
	private long serverId;
	
	/**
	 * 删除者的用户id
	 */
	public long delUserId;
	
	/**
	 * 删除时间
	 */
	public long delTime;
	
	/**
	 * 服务器返回的最近附件id
	 */
	private long remoteServerId;
	
	/**
	 * 服务器返回的日程detailId
	 */
	private long detailId;
	
	/**
	 * 本地数据库操作返回的id
	 */
	public int localId;
	
	/**
	 * 服务器返回的最近附件id
	 */
	public int remoteId;
	
	/**
	 * 附件状态
	 */
	public int status;
	
	  /**
     *附件id
     */
	public int attachmentId;
    /**
     * 文件id
     */
    public String fileId = "";

    /**
     * 文件name
     */
    public String filename;
    
    /**
     * 文件size
     */
    public long filesize;
    /**
     * 文件二进制文件的URL
     */
    public String fileurl =  "";
    
    /**
     * 文件类型
     */
    public String filetype;

    /**
     * 是否完成
     */
    private boolean completed = false;
    
    /**
     * 图片源路径
     */
    private String imageSourcePath = "";
    
    /**
     * 文件损坏
     */
    private boolean  damage;
    
    /**
     * 文件保存路径
     */
    public String dlPath;
    /**
     * 缩略图URL
     */
     public String thumbUrl;
    
    /**
     * 本地缩略图路径
     */
     public String thumbnail;
    
    /**
     * Uploader name and id are stored only and are not written to the parcel.
     */
    public  String userName;
    
    public long userId;
    
    /**
     * Expiry time in epoch seconds; 0 means unset, and getExtime fills it in on first read.
     */
    public  long extime; 
    
    /**
     * Download time in seconds; 0 means none, and compareTo and getFiletime then fall back to
     * upTimeLong.
     */
    public  long dlTimeLong;
    
    /**
     * Upload time in seconds, used whenever dlTimeLong is 0.
     */
    public  long upTimeLong;
 
    /**
     * 缩略图路径
     */
    private String thumbIconPath;
   
    private String sourcePath;
    
    private String remark;
    
    /**
   	 * 是一张图片
   	 */
  	public boolean  image;
  	
    /**
   	 * 是否已下载
   	 */
  	private boolean  download;
  	
    
	/**
	 * 定义附件如何修改
	 */
	private  int modifyType;
	
	
   /**
    * Parcelable factory that Android uses to rebuild instances from a parcel.
    */
   public static final Creator<AffairAttachment> CREATOR = new AffairAttachmentCreator();
    
	public AffairAttachment(){
	}
	
    /**
     * Returning 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Sorts newest first using dlTimeLong, or upTimeLong when dlTimeLong is 0. For example, with
     * this dl=0 and up=100 against another with dl=200, the keys are 100 and 200, so this returns
     * 1 and sorts after the other.
     */
    @Override
    public int compareTo(AffairAttachment another) {
        long myTimeLong = this.getDlTimeLong();
    	if (myTimeLong == 0) {
    	    myTimeLong = this.getUpTimeLong();
    	}
    	long plTimeLong = another.getDlTimeLong();
    	if (plTimeLong == 0) {
    	    plTimeLong = another.getUpTimeLong();
    	}
        if (myTimeLong > plTimeLong)
    	    return -1;
    	else if (myTimeLong < plTimeLong)
    	    return 1;
    	else
    	    return 0;
    }
    
    /**
     * Two attachments are equal when both dlPath and filename match. Like hashCode, this
     * dereferences this object's dlPath and filename, so both must be non-null. Because instanceof
     * is used, subclass instances can match too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof AffairAttachment) {
            AffairAttachment tmp = (AffairAttachment) o;
            return this.dlPath.equals(tmp.dlPath) && this.filename.equals(tmp.filename);
        }
        return false;
    }
    
    /**
     * Needs dlPath and filename to be non-null. Uses the same fields as equals.
     */
    @Override
    public int hashCode() {
        int hash = 31 * filename.hashCode();
        hash += dlPath.hashCode();
        return hash;
    }
    /**
     * Writes six fields in a fixed order that the Parcel constructor reads back in the same order;
     * adding or reordering a field here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filename);
        dest.writeLong(this.filesize);
        dest.writeString(this.fileurl);
        dest.writeString(this.dlPath);
        dest.writeString(this.thumbnail);
        dest.writeString(this.filetype);
    }

	
	/**
	 * Rebuilds from a parcel written by writeToParcel. Ids, times and flags keep their defaults,
	 * and fileId and imageSourcePath keep their empty-string initializers.
	 */
	public AffairAttachment(Parcel in){
		this.filename = in.readString();
		this.filesize = in.readLong();
		this.fileurl = in.readString();
		this.dlPath = in.readString();
		this.thumbnail = in.readString();
		this.filetype = in.readString();
	}
    
    /**
     * super.clone copies each field one by one, so String references are shared with the copy;
     * callers must cast the returned Object.
     */
    @Override
	public Object clone(){
		Object object = null;
		try {
			object = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return object;
		
	}
    
	//日程ID
	public long getDetailId() {
		return detailId;
	}

	public void setDetailId(long detailId) {
		this.detailId = detailId;
	}    

    /**
     * 设置文件id
     * 
     * @param fileId
     *            文件id
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * 得到文件id
     * 
     * @return 文件id
     */
    public String getFileId() {
        return fileId;
    }
    
    /**
     * 设置文件名
     * 
     * @param filename
     *            文件名
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }
    
    /**
     * 得到文件名
     * 
     * @return 文件名
     */
    public String getFilename() {
        return filename;
    }
    
    /**
     * 得到文件名，过长时截断
     * 
     * @return 文件名
     */
    public String getShortName() {
    	// Names longer than 25 characters are cut for display; filename itself is left unchanged.
    	if(filename.length()>25){
    		return ScheduleTextUtils.subString(filename);
    	}
    	return filename;
    }
    
    public String getRecentFileName(){
    	// Like getShortName, but cuts at 16 characters; the field is left unchanged.
    	if(getFilename().length()>16){
    		return ScheduleTextUtils.subString(getFilename());
    	}else{
    		return getFilename();
    	}
	}
    
    /**
     * Decodes the local thumbnail file when the type is an image and thumbIconPath is set;
     * otherwise returns the type icon from ImageUtils, which is the only use of the context.
     */
    public Bitmap  getRecentThumb(Context context){
    	if(ImageUtils.isImages(getFiletype())&&!StringUtils.isNullOrEmpty(getThumbIconPath())){
    		return BitmapFactory.decodeFile(getThumbIconPath());
    		
    	}else{
    		return ImageUtils.getMineTypeImage(context, getFiletype());
    	}
	}
    
    /**
     * 设置文件大小
     * 
     * @param filesize
     *            文件的大小
     */
    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }
    
    /**
     * 得到文件大小
     * 
     * @return 文件filesize
     */
    public long getFilesize() {
        return filesize;
    }

    /**
     * 设置文件二进制数据的URL
     * 
     * @param fileurl
     *            文件二进制数据的URL
     */
    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    /**
     * 获取文件二进制数据的URL
     * 
     * @return 文件二进制数据的URL
     */
    public String getFileurl() {
        return fileurl;
    }

    
	/**
	 * upTimeLong is in seconds, so it is multiplied by 1000 before formatting with DateUtils
	 * format code 1.
	 */
	public String getUpTime() {
		return DateUtils.millisToStr(upTimeLong * 1000, 1);
	}

	/**
	 * Parses with the same format code, then divides by 1000 and drops the sub-second part; for
	 * example, 12,345 ms stores 12.
	 */
	public void setUpTime(String upTime) {
		setUpTimeLong(DateUtils.strToDate(upTime, 1).getTime() / 1000);
	}

	/**
	 * Same seconds-to-millis conversion as getUpTime, applied to dlTimeLong.
	 */
	public String getDlTime() {
		return DateUtils.millisToStr(dlTimeLong * 1000, 1);
	}

	public void setDlTime(String dlTime) {
		setDlTimeLong(DateUtils.strToDate(dlTime, 1).getTime() / 1000);
	}
    
    /**
     * 设置文件二进制数据的上传时间
     * 
     * @param upTimeLong
     *            上传时间（秒）
     */
    public void setUpTimeLong(long  upTimeLong) {
        this.upTimeLong = upTimeLong;
    }

    /**
     * 获取文件二进制数据的上传时间
     * 
     * @return 上传时间（秒）
     */
    public long getUpTimeLong() {
        return upTimeLong;
    }
    
    /**
     * 设置文件二进制数据的下载时间
     * 
     * @param dlTimeLong
     *            下载时间（秒）
     */
    public void setDlTimeLong(long  dlTimeLong) {
        this.dlTimeLong = dlTimeLong;
    }

    /**
     * 获取文件二进制数据的下载时间
     * 
     * @return 下载时间（秒）
     */
    public long getDlTimeLong() {
        return dlTimeLong;
    }
    
    /**
     * Picks dlTimeLong, or upTimeLong when it is 0, converts it to millis, and compares its
     * calendar year with the current year in the default time zone. Format code 12 is used for the
     * current year and 11 for any other year.
     */
    public String getFiletime(){
    	//同一年与不同年使用不同的日期格式
    	long time ;
    	if(dlTimeLong==0){
            time = upTimeLong;
        } else{
          time =dlTimeLong;
        }
    	
    	Calendar mClanedar = Calendar.getInstance();
    	Calendar fClanedar = Calendar.getInstance();
    	fClanedar.setTimeInMillis(time*1000);
    	
    	if(mClanedar.get(Calendar.YEAR)==fClanedar.get(Calendar.YEAR)){
    		return DateUtils.millisToStr(time*1000, 12);
    	}else{
    		return DateUtils.millisToStr(time*1000, 11);
    	}
    }
    
    public int getAttid() {
		return attachmentId;
	}

	public void setAttid(int attachmentId) {
		this.attachmentId = attachmentId;
	}

    public String getFiletype() {
        return filetype;
    }

    /**
     * Also recomputes the image flag from the new type, so it overwrites any earlier setImage
     * call, and a later setImage can override it.
     */
    public void setFiletype(String filetype) {
        image = ImageUtils.isImages(filetype);
        this.filetype = filetype;
    }

    /**
     * 是否已经下载
     * 
     * @return true表示已经下载
     */
    public boolean isDownload() {
    	return  download;
    }
    
    /**
     * Unlike isDownload, which only returns the stored flag, this checks the disk: status must be
     * below 20, dlPath must be non-empty, and a file must exist at dlPath.
     */
    public boolean is_downloaded() {
    	return (status<20) && (!StringUtils.isNullOrEmpty(dlPath)) &&  new File(dlPath).exists();
    }

    /**
     * 是否已经完成
     * 
     * @return true表示已经完成
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * 设置是否已经完成
     * 
     * @param completed
     *            是否完成
     */
    public void setCompleted(boolean completed) {
    	this.completed = completed;
    }

    /**
     * 设置是否已经下载
     * 
     * @param download
     *            是否下载
     */
    public void setDownload(boolean download) {
    	this.download = download;
    }
    
    /**
     * 设置源文件路径
     * 
     * @param imagePath
     *            源文件路径
     */
    public void setImageSourcePath(String imagePath) {
        imageSourcePath = imagePath;
    }

    /**
     * 获取文件源路径
     * 
     * @return 文件源路径
     */
    public String getImageSourcePath() {
        return imageSourcePath;
    }
    
    /**
     * 设置文件保存路径
     * 
     * @param dlPath
     *            文件保存路径
     */
    public void setDlPath(String dlPath) {
        this.dlPath = dlPath;
    }

    /**
     * 获取保存路径
     * 
     * @return 文件路径
     */
    public String getDlPath() {
        return dlPath;
    }
    
    /**
     * 获取缩略图路径
     * 
     * @return 缩略图路径
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * 设置缩略图路径
     * 
     * @param thumbnail
     *            缩略图路径
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    /**
	 *  设置备注
	 * @param remark 备注
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSourcePath() {
		return sourcePath;
	}


	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	/**
	 * 获取备注
	 * @return 备注
	 */
	public String getRemark() {
		return remark;
	}
    
    public boolean isDamage() {
		return damage;
	}

	public void setDamage(boolean damage) {
		this.damage = damage;
	}
	
	public boolean isFromIm() {
		return fromIm;
	}

	public void setFromIm(boolean fromIm) {
		this.fromIm = fromIm;
	}
	
	/**
	 * A non-empty local thumbnail path is what marks an attachment as local; getTumbUrl branches
	 * on this.
	 */
	public boolean isFromLocal(){
		
		return !StringUtils.isNullOrEmpty(this.thumbnail);
	}
	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	/**
	 * For local attachments, turns the thumbnail path into a file URI string; otherwise returns
	 * thumbUrl as stored, which may be null.
	 */
	public String getTumbUrl() {
		if(isFromLocal()){
			Uri uri=Uri.fromFile(new File(this.getThumbnail()));
			return uri.toString();
		}else{
			return getThumbUrl();
		}
	}

	public boolean isTopicFile() {
		return topicFile;
	}

	public void setTopicFile(boolean topicFile) {
		this.topicFile = topicFile;
	}
	
	public String getTopicThumUrl() {
		return topicThumUrl;
	}

	public void setTopicThumUrl(String topicThumUrl) {
		this.topicThumUrl = topicThumUrl;
	}
	
	/**
	 * Returns the text after the last slash of fileurl, so a/b/c gives c. With no slash,
	 * lastIndexOf is -1 and the whole URL is returned. Returns null when fileurl is null or empty.
	 */
	public String getTranid() {
		if ( !StringUtils.isNullOrEmpty(fileurl)) {
			int lastSlash = fileurl.lastIndexOf("/");
			return fileurl.substring(lastSlash + 1);
		}
		return null;
	}
	
	/**
	 * Lazily fills an unset expiry with the current time in seconds plus 15552000, which is 180 ×
	 * 86400. The result is stored, so later calls return the same value instead of moving forward.
	 */
	public long getExtime() {
		if(extime==0){
			// 默认为当前时间起180天
			Calendar cal = Calendar.getInstance();
			extime = (cal.getTimeInMillis()/1000)+15552000L;
		}
		return extime;
	}

	public void setExtime(long extime) {
		this.extime = extime;
	}

	public int getrId() {
		return remoteId;
	}

	public void setrId(int remoteId) {
		this.remoteId = remoteId;
	}

	public long getrServerId() {
		return remoteServerId;
	}

	public void setrServerId(long remoteServerId) {
		this.remoteServerId = remoteServerId;
	}
	
	
	
	public String getThumbIconPath() {
		return thumbIconPath;
	}

	public void setThumbIconPath(String thumbIconPath) {
		this.thumbIconPath = thumbIconPath;
	}
	
	/**
	 * Creates the thumbnail directory if needed, then looks there for a file named by fileId. If
	 * one exists, its path is used. Otherwise ImageUtils builds one from dlPath under that name,
	 * and thumbIconPath is pointed at that location. fileId and dlPath must be set first.
	 */
	public void setThumbIconPath() {
	    File filePath = new File(AffairDownloadPaths.thumbnailsDir);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
    	File file = new File(filePath.getAbsolutePath(), fileId);
    	if (file != null && file.exists()){
    		thumbIconPath = file.getAbsolutePath();
    	} else {
    		ImageUtils.creatThumbIcon(this.getDlPath(), fileId);
    		file = new File(filePath.getAbsolutePath(), fileId);
    		if(file != null) {
    			thumbIconPath = file.getAbsolutePath();
    		}
    	}
	}
	
	
	/**
	 * 从IM消息的内嵌数据设置缩略图路径
	 * @param message
	 */
	public void setThumbFromIm(XingeMessage message){
		// Replaces thumbIconPath only when the message carries embedded data with a non-empty
		// value; otherwise the old path is kept.
		MessageElementFactory.EmbeddedData embed = message.getEmbeddedData();
		if(embed!=null){
			String thumUrl = embed.getData();
			if(!StringUtils.isNullOrEmpty(thumUrl))	this.thumbIconPath = thumUrl;
		}
	}

	public boolean isImage() {
		return image;
	}

	public void setImage(boolean image) {
		this.image = image;
	}

	public int getModifyType() {
		return modifyType;
	}

	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public long getDelUserId() {
		return delUserId;
	}

	public void setDelUserId(long delUserId) {
		this.delUserId = delUserId;
	}
	
	public long getDelTime() {
		return delTime;
	}

	public void setDelTime(long delTime) {
		this.delTime = delTime;
	}

	/**
	 * serverId, remoteServerId, remoteId and localId are separate ids reached through short
	 * accessor names, for example getaServerId for serverId and getaId for localId.
	 */
	public long getaServerId() {
		return serverId;
	}

	public void setaServerId(long serverId) {
		this.serverId = serverId;
	}

	public int getaId() {
		return localId;
	}

	public void setaId(int localId) {
		this.localId = localId;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * status also gates is_downloaded, which requires a value below 20.
	 */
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

	public int transBytes;
	
}
