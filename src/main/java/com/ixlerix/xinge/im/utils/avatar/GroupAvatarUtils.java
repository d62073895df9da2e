/*
 * Builds and caches group-chat avatars. getAvatarUrlList collects up to nine member avatar URLs
 * for a room, and the caller supplies the matching bitmaps. createAvatarPic then composites them
 * with getAvatar onto a background, writes the image to the cache directory and stores its path
 * and avatar count in the database. clearRoomPicUrl later compares that stored count with the
 * database's current count, or waits for a shared 24-hour timer, to decide when the stored picture
 * should be dropped and rebuilt. getBitmap and getBitmapCache share a download cache keyed by the
 * MD5 hex of each URL, and the remaining helpers rewrite image URLs or rescale bitmaps.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.storage.StoragePaths;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class GroupAvatarUtils {
	/**
	 * Nine view ids, one per grid slot, matching the nine-avatar limit used by getAvatarUrlList
	 * and getAvatar.
	 */
	public static final int[] avatarResIds = new int[] {
			R.id.groupAvatarView1,
			R.id.groupAvatarView2,
			R.id.groupAvatarView3,
			R.id.groupAvatarView4,
			R.id.groupAvatarView5,
			R.id.groupAvatarView6,
			R.id.groupAvatarView7,
			R.id.groupAvatarView8,
			R.id.groupAvatarView9
	};
	
	/**
	 * Computes one uniform scale factor that brings the smaller side to 90 dp. For example, a
	 * 300x200 image on a density-2 screen gives 180 px / 200 = 0.9 on both axes.
	 */
	public static void FrescoHandler(int bitmapWidth, int bitmapHeight, Context context){
        Matrix matrix = new Matrix();
        float scaleWidth;
        float scaleHeight;
        //图片宽高哪个小，哪个就调整为默认值
        if(bitmapHeight < bitmapWidth){
        	int width = 90;
        	width = DensityUtil.dip2px(context,width);
        	scaleWidth = (float)width / bitmapHeight;
        	scaleHeight = (float)width / bitmapHeight;
        }
        else{
        	int height = 90;
        	height = DensityUtil.dip2px(context,height);
        	scaleWidth = (float)height / bitmapWidth;
        	scaleHeight = (float)height / bitmapWidth;
        }
        matrix.postScale(scaleWidth, scaleHeight);
	}
	
	/**
	 * @Description 图片缩放
	 */
	private static Bitmap scaleBitmap(Bitmap bitMap,int w,int h) {
		// Each axis gets its own factor, so the result is exactly w x h and the aspect ratio may
		// change. For example, 200x100 scaled to 96x96 uses 0.48 and 0.96. When a new bitmap is
		// produced, the input is recycled, so callers must not use it afterwards.
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		
		// 设置想要的大小
		int newWidth = w;
		int newHeight = h;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbmp = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix,
				true);
		// 当两个不是同一个bitmap 同时bitMap没有被回收掉就直接将之回收。释放内存
		if (newbmp != bitMap && !bitMap.isRecycled()) { bitMap.recycle();}
		return newbmp;
	}
	
	/**
	 * Returns false only for an empty room id. Every other path returns true, including when an
	 * exception is swallowed, so the result does not mean that anything was cleared.
	 */
	public static boolean clearRoomPicUrl(String roomID){
		try {
			if(StringUtils.isNullOrEmpty(roomID)){
				return false;
			}
			Logger.iForIm("GROUP_AVATAR clearRoomPicUrl roomid = " + roomID);
			int newCount = ImDbFacade.getTopNewAvatarCount(roomID);
			List<String> countAndPic = ImDbFacade.queryRoomPicUrlAndNum(roomID);
			//if update avatar then clear,if <=24hours don't update
			if(countAndPic!=null && countAndPic.size()>0) {
				// Index 0 holds the avatar count saved by createAvatarPic and index 1 holds the
				// file path. A non-numeric count throws here and ends in the catch.
				int count = Integer.parseInt(countAndPic.get(0));
				Logger.iForIm("count:::"+count+" newtopcount:"+newCount);
				// The pre-decrement compares the stored count with one less than the database's
				// top count. For example, stored 5 with top count 6 counts as unchanged, while
				// stored 5 with top count 8 takes this branch.
				if(count != --newCount){
					
					String oldurl = countAndPic.get(1);
					// The map holds a path parked by the 24-hour branch below. If the database has
					// no path, the parked file becomes the one to delete. Otherwise the parked
					// file is deleted here and the database file is deleted next, so neither is
					// left behind.
					String parked = ChatConstant.ChangeAvatarList.get(roomID);
					if(StringUtils.isNullOrEmpty(oldurl)){	
						oldurl = parked;
					}else if(!StringUtils.isNullOrEmpty(parked)){
						new File(parked).delete();
					}
					
					if(!StringUtils.isNullOrEmpty(oldurl)){
						File old = new File(oldurl);
						if(old.exists()){
							old.delete();
						}	
					}
					ChatConstant.ChangeAvatarList.remove(roomID);
					// Clearing both the path and the count to 0 makes the room look as if it has
					// no composed avatar yet.
					ImDbFacade.updateRoomPicUrl(roomID, "", 0);
				}else{
					// The timestamp is a single preference shared by all rooms. Once one room is
					// refreshed here, every other room must wait another 24 hours (86,400,000 ms,
					// which fits in an int).
					long subTime = System.currentTimeMillis() - AppPreferences.getAvatarUpdateDate();
					Logger.iForIm("sub time:" + subTime);
					if(subTime > 1000*3600*24 && !ChatConstant.ChangeAvatarList.containsKey(roomID)){
						long currentTime = System.currentTimeMillis();
						AppPreferences.setAvatarUpdateDate(currentTime);
						
						String oldurl = countAndPic.get(1);
						// The old path is parked instead of deleted, and the two-argument update
						// clears only the URL. The count is kept, and the parked file is removed
						// on the next changed-count pass.
						ChatConstant.ChangeAvatarList.put(roomID, oldurl);
						ImDbFacade.updateRoomPicUrl(roomID, "");
					}
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Returns the written file path, or "" on any exception. In that case the database is not
	 * updated unless the failure happened after the write.
	 */
	public static String createAvatarPic(String roomID,ArrayList<Bitmap> list){
		String filepath = "";
		try{
			Bitmap bmp = getAvatar(list); 
				
			String path = StoragePaths.getCacheFilePath() + "/groupavatar/";
			File file = new File(path);
			// mkdir creates only the last directory, so the cache path itself must already exist.
			if(!file.exists()) file.mkdir();
			// Appending the current time gives each regeneration a new file name. Old files are
			// removed only through clearRoomPicUrl.
			filepath = path + "/" + roomID + "_"+System.currentTimeMillis();
			Logger.iForIm("HW_GROUP_AVATAR3 .......... filepath = " + filepath + " avatarSize:" + list.size());
			//write bitmap to file
			CommonUtils.writeBitmapToFile(filepath, bmp);
			//save path in db
			ImDbFacade.updateRoomPicUrl(roomID, filepath,list.size());
		}catch(Exception e){
			e.printStackTrace();
			filepath = "";
		}
		
		return filepath;
	}
	
	/**
	 * 按头像数量把头像排布画到背景图上
	 */
	public static Bitmap getAvatar(ArrayList<Bitmap> bitmaps) {
		// The resource is copied to a mutable ARGB_8888 bitmap so the Canvas can draw on it. Its
		// size sets every tile size and offset below.
		Bitmap bgBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), R.drawable.group_avatar_bg).copy(Bitmap.Config.ARGB_8888, true));
		
		Canvas canvas;
		int bgWidth=bgBitmap.getWidth();
		int bgHeight=bgBitmap.getHeight();
		Logger.iForIm("GOURP_AVATAR bgWidth = " + bgWidth + " bgHeight = " + bgHeight);
		Bitmap bmp1 = null;
		Bitmap bmp2 = null;
		Bitmap bmp3 = null;
		Bitmap bmp4 = null;
		Bitmap bmp5 = null;
		Bitmap bmp6 = null;
		Bitmap bmp7 = null;
		Bitmap bmp8 = null;
		Bitmap bmp9 = null;
		canvas = new Canvas(bgBitmap);
		// For 5 to 9 avatars the layout is a 3x3 grid of tiles bg/3 - 4 wide, placed at column
		// k*bg/3 + 3. With bg=150 that gives 46-px tiles at 3, 53 and 103. Partial top rows are
		// centred: 8 avatars start at bg/6 + 4, and 7 at bg/3 + 4. Six and five avatars shift down
		// by bg/6. Two to four avatars use a 2x2 grid of bg/2 - 8 tiles, and one avatar fills the
		// whole background. A count of zero or more than nine returns the bare background.
		switch(bitmaps.size()){
			case 9:
				bmp1 = scaleBitmap(bitmaps.get(0),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp2 =  scaleBitmap(bitmaps.get(1),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp3 =  scaleBitmap(bitmaps.get(2),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp4 =  scaleBitmap(bitmaps.get(3),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp5 =  scaleBitmap(bitmaps.get(4),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp6 =  scaleBitmap(bitmaps.get(5),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp7 =  scaleBitmap(bitmaps.get(6),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp8 =  scaleBitmap(bitmaps.get(7),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp9 =  scaleBitmap(bitmaps.get(8),bgWidth / 3 - 4,bgHeight / 3 - 4);
				canvas.drawBitmap(bmp1, 3, 3, null);
				canvas.drawBitmap(bmp2, bgWidth / 3 + 3, 3, null);
				canvas.drawBitmap(bmp3, bgWidth * 2 / 3 + 3, 3, null);
				canvas.drawBitmap(bmp4, 3, bgHeight / 3 + 3, null);
				canvas.drawBitmap(bmp5, bgWidth / 3 + 3, bgHeight / 3 + 3, null);
				canvas.drawBitmap(bmp6, bgWidth * 2 / 3 + 3, bgHeight / 3 + 3, null);
				canvas.drawBitmap(bmp7, 3, bgHeight * 2 / 3 + 3, null);
				canvas.drawBitmap(bmp8, bgWidth / 3 + 3, bgHeight * 2 / 3 + 3, null);
				canvas.drawBitmap(bmp9, bgWidth * 2 / 3 + 3, bgHeight * 2 / 3 + 3, null);
				break;
			case 8:
				bmp1 =  scaleBitmap(bitmaps.get(0),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp2 =  scaleBitmap(bitmaps.get(1),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp3 =  scaleBitmap(bitmaps.get(2),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp4 =  scaleBitmap(bitmaps.get(3),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp5 =  scaleBitmap(bitmaps.get(4),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp6 =  scaleBitmap(bitmaps.get(5),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp7 =  scaleBitmap(bitmaps.get(6),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp8 =  scaleBitmap(bitmaps.get(7),bgWidth / 3 - 4,bgHeight / 3 - 4);
				canvas.drawBitmap(bmp1, bgWidth / 6 + 4, 4, null);
				canvas.drawBitmap(bmp2, bgWidth / 2 + 4, 4, null);
				canvas.drawBitmap(bmp3, 3, bgHeight / 3 + 3, null);
				canvas.drawBitmap(bmp4, bgWidth / 3 + 3, bgHeight / 3 + 3, null);
				canvas.drawBitmap(bmp5, bgWidth * 2 / 3 + 3, bgHeight / 3 + 3, null);
				canvas.drawBitmap(bmp6, 3, bgHeight * 2 / 3 + 3, null);
				canvas.drawBitmap(bmp7, bgWidth / 3 + 3, bgHeight * 2 / 3 + 3, null);
				canvas.drawBitmap(bmp8, bgWidth * 2 / 3 + 3, bgHeight * 2 / 3 + 3, null);
				break;
			case 7:
				bmp1 =  scaleBitmap(bitmaps.get(0),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp2 =  scaleBitmap(bitmaps.get(1),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp3 =  scaleBitmap(bitmaps.get(2),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp4 =  scaleBitmap(bitmaps.get(3),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp5 =  scaleBitmap(bitmaps.get(4),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp6 =  scaleBitmap(bitmaps.get(5),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp7 =  scaleBitmap(bitmaps.get(6),bgWidth / 3 - 4,bgHeight / 3 - 4);
				canvas.drawBitmap(bmp1, bgWidth / 3 + 4, 4, null);
				canvas.drawBitmap(bmp2, 3, bgHeight / 3 + 3, null);
				canvas.drawBitmap(bmp3, bgWidth / 3 + 3, bgHeight / 3 + 3, null);
				canvas.drawBitmap(bmp4, bgWidth * 2 / 3 + 3, bgHeight / 3 + 3, null);
				canvas.drawBitmap(bmp5, 3, bgHeight * 2 / 3 + 3, null);
				canvas.drawBitmap(bmp6, bgWidth / 3 + 3, bgHeight * 2 / 3 + 3, null);
				canvas.drawBitmap(bmp7, bgWidth * 2 / 3 + 3, bgHeight * 2 / 3 + 3, null);
				break;
			case 6:
				bmp1 =  scaleBitmap(bitmaps.get(0),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp2 =  scaleBitmap(bitmaps.get(1),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp3 =  scaleBitmap(bitmaps.get(2),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp4 =  scaleBitmap(bitmaps.get(3),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp5 =  scaleBitmap(bitmaps.get(4),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp6 =  scaleBitmap(bitmaps.get(5),bgWidth / 3 - 4,bgHeight / 3 - 4);
				canvas.drawBitmap(bmp1, 3, bgHeight / 6 + 3, null);
				canvas.drawBitmap(bmp2, bgWidth / 3 + 3, bgHeight / 6 + 3, null);
				canvas.drawBitmap(bmp3, bgWidth * 2 / 3 + 3, bgHeight / 6 + 3, null);
				canvas.drawBitmap(bmp4, 3, bgHeight / 2 + 3, null);
				canvas.drawBitmap(bmp5, bgWidth / 3 + 3, bgHeight / 2 + 3, null);
				canvas.drawBitmap(bmp6, bgWidth * 2 / 3 + 3, bgHeight / 2 + 3, null);
				break;
			case 5:
				bmp1 =  scaleBitmap(bitmaps.get(0),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp2 =  scaleBitmap(bitmaps.get(1),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp3 =  scaleBitmap(bitmaps.get(2),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp4 =  scaleBitmap(bitmaps.get(3),bgWidth / 3 - 4,bgHeight / 3 - 4);
				bmp5 =  scaleBitmap(bitmaps.get(4),bgWidth / 3 - 4,bgHeight / 3 - 4);
				canvas.drawBitmap(bmp1, bgWidth / 6 + 3, bgHeight / 6 + 3, null);
				canvas.drawBitmap(bmp2, bgWidth / 2 + 3, bgHeight / 6 + 3, null);
				canvas.drawBitmap(bmp3, 3, bgHeight / 2 + 3, null);
				canvas.drawBitmap(bmp4, bgWidth / 3 + 3, bgHeight / 2 + 3, null);
				canvas.drawBitmap(bmp5, bgWidth * 2 / 3 + 3, bgHeight / 2 + 3, null);
				break;
			case 4:
				bmp1 =  scaleBitmap(bitmaps.get(0),bgWidth / 2 - 8,bgHeight / 2 - 8);
				bmp2 =  scaleBitmap(bitmaps.get(1),bgWidth / 2 - 8,bgHeight / 2 - 8);
				bmp3 =  scaleBitmap(bitmaps.get(2),bgWidth / 2 - 8,bgHeight / 2 - 8);
				bmp4 =  scaleBitmap(bitmaps.get(3),bgWidth / 2 - 8,bgHeight / 2 - 8);
				canvas.drawBitmap(bmp1, 4, 4, null);
				canvas.drawBitmap(bmp2, bgWidth / 2 + 4, 4, null);
				canvas.drawBitmap(bmp3, 4, bgHeight / 2 + 4, null);
				canvas.drawBitmap(bmp4, bgWidth / 2 + 4, bgHeight / 2 + 4, null);
				break;
			case 3:	
				bmp1 =  scaleBitmap(bitmaps.get(0),bgWidth / 2 - 8,bgHeight / 2 - 8);
				bmp2 =  scaleBitmap(bitmaps.get(1),bgWidth / 2 - 8,bgHeight / 2 - 8);
				bmp3 =  scaleBitmap(bitmaps.get(2),bgWidth / 2 - 8,bgHeight / 2 - 8);
				canvas.drawBitmap(bmp1, bgWidth / 4 + 4, 4, null);
				canvas.drawBitmap(bmp2, 4, bgHeight / 2 + 4, null);
				canvas.drawBitmap(bmp3, bgWidth / 2 + 4, bgHeight / 2 + 4, null);
				break;
			case 2:
				bmp1 =  scaleBitmap(bitmaps.get(0),bgWidth / 2 - 8,bgHeight / 2 - 8);
				bmp2 =  scaleBitmap(bitmaps.get(1),bgWidth / 2 - 8,bgHeight / 2 - 8);
				canvas.drawBitmap(bmp1, 3, bgHeight / 4 + 3, null);
				canvas.drawBitmap(bmp2, bgWidth / 2 + 3, bgHeight / 4 + 3, null);
				break;
			case 1:
				bmp1 =  scaleBitmap(bitmaps.get(0),bgWidth,bgHeight);
				canvas.drawBitmap(bmp1, 0, 0, null);
				break;
			default:
				break;
		}
		// The scaled copies are no longer needed because drawing has already copied their pixels
		// into bgBitmap. Together with scaleBitmap's own recycling, every input bitmap that was
		// drawn ends up recycled.
		if(bmp1!=null){
			bmp1.recycle();
		}
		if(bmp2!=null){
			bmp2.recycle();
		}
		if(bmp3!=null){
			bmp3.recycle();
		}
		if(bmp4!=null){
			bmp4.recycle();
		}
		if(bmp5!=null){
			bmp5.recycle();
		}
		if(bmp6!=null){
			bmp6.recycle();
		}
		if(bmp7!=null){
			bmp7.recycle();
		}
		if(bmp8!=null){
			bmp8.recycle();
		}
		if(bmp9!=null){
			bmp9.recycle();
		}
		return bgBitmap;
	}
	
	/**
	 * 获取头像String的list，最多9个
	 */
	public static ArrayList<String> getAvatarUrlList(Context context,String roomID){
		
		ArrayList<String> list = new ArrayList<String>();
		// Rows whose jid is empty or belongs to the current user are skipped below, so the result
		// can hold fewer than nine URLs or none at all.
		List<DBChatParticipant> participants = ImDbFacade.participantsAndProfileWithRoomId(roomID, 10);
		if(participants!=null){
			String ouput = "hdf getAvatarUrlList roomID:"+roomID+" size:"+participants.size();
			for(int i= 0;i<participants.size();i++){
				DBChatParticipant item = participants.get(i);
                String jid = item.getJid();
                //这里过滤掉自己
                if (StringUtils.isNullOrEmpty(jid) || ImUtils.isSelf(jid)) {
                    continue;
                }
                String attr3 = item.getAttr3();
                String attr2 = item.getAttr2();
                // attr3 takes precedence over attr2.
                String picurl = firstNonEmpty(attr3, attr2);
				ouput+=" name:"+item.getName()+
						" url:"+picurl;
						
				//本地不存在，去data里查
				if(StringUtils.isNullOrEmpty(picurl)){
					String uid = ImUtils.jid2uidString(jid);
					// The member table is the fallback. Whatever it returns is added, even if
					// empty, so the list can contain blank entries.
					picurl = MemberDao.getInstance().getMemberAvatar(context, uid);
					list.add(picurl);
					ouput+="picurl:"+picurl;
				}else{
					list.add(picurl);
				}
                    //取9个头像
                if (list.size() == 9) {
                    // Stops at nine, which is the largest count getAvatar can lay out.
                    break;
                }
			}
		}
		return list;
	}

    /**
     * Never returns null. When both values are empty, the result is "".
     */
    private static String firstNonEmpty(String first, String second) {
        String result = "";
        if (!StringUtils.isNullOrEmpty(first)) {
            result = first;
        } else if (!StringUtils.isNullOrEmpty(second)) {
            result = second;
        }
        return result;
    }

	/*
	 * 去掉"_small"后缀，得到大图地址
	 */
	public static String getBigAvatarUrl(String url){
		if(!TextUtils.isEmpty(url)){
			// For "a/b_small.jpg" the dot is at 9, so chars 3 to 9 equal "_small" and the result
			// is "a/b.jpg". With no dot, or fewer than six characters before it, the negative
			// start makes subSequence throw, and the URL is returned unchanged.
			int index = url.lastIndexOf(".");
			int start = index - 6;
			try {
				if("_small".equals(url.subSequence(start, index).toString())){
					url = url.subSequence(0, index - 6) + url.substring(index);
				}
			} catch (Exception e) {
			}
		}
		return url;
	}

	public static boolean getBitmap(String path) {
		// A null path throws here because this check sits outside the try.
		if(path.length()<=5)
		{
			return false;
		}
		String filepath = StoragePaths.getCacheFilePath()
				+ "//Avatar/" + getMD5(path);
		
		
		File endfile = new File(filepath);
		// The check is for existence only, so any file at this path counts as cached.
		if(endfile.exists())
		{
			return true;
		}
		boolean bresult=false;
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			URL imageUrl = new URL(path);
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(5000);
			// Both 200 and 304 are treated as having a body worth saving.
			if (conn.getResponseCode() == 200 || conn.getResponseCode() == 304) {
				is = conn.getInputStream();
				
				
				File file = new File(StoragePaths
						.getCacheFilePath() + "//Avatar/");
				if (!file.exists()) {
					file.mkdirs();
				}
				
				
				// This is the same path as filepath above, since both are built from the cache
				// dir, "//Avatar/" and the MD5 of the URL.
				File endFile = new File(file , getMD5(path));
				

	            fos = new FileOutputStream(endFile);
	            
	            byte[] buffer = new byte[1024];
			    int len = 0;
			    while ((len = is.read(buffer)) != -1) {
			        fos.write(buffer, 0, len);
			    }
			    fos.close();
			    is.close();
			    // Set only after the whole stream has been copied, so true means the file is
			    // complete.
			    bresult= true;
			}
		} catch (Exception e) {
		    e.printStackTrace();
		    // A partly written file would now pass the existence check above, so it is removed.
		    if (fos != null) {
		    	try { fos.close(); } catch (Exception e1) { }
		    	endfile.delete();
		    }
		} finally {
			try { if (fos != null) fos.close(); } catch (Exception e) { }
			try { if (is != null) is.close(); } catch (Exception e) { }
			if (conn != null) conn.disconnect();
		}
		return bresult;
	}

	/**
	 * Uses the same naming as getBitmap, so after a successful download this returns that file's
	 * absolute path. Otherwise it returns null.
	 */
	public static String getBitmapCache(String path) {
		String filepath = StoragePaths.getCacheFilePath()
				+ "//Avatar/";
		File file = new File(filepath,
				getMD5(path));
		if (file.exists()) {
			return file.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * Hashes the platform-default encoding of the string and returns 32 lowercase hex characters.
	 * Any exception, including a null value, yields null.
	 */
	public static String getMD5(String value) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(value.getBytes());
			return toHex(digest);
		} catch (Exception e) {
			return null;
		}
	}

	private static String toHex(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			// Writing the high nibble and then the low nibble gives exactly two characters per
			// byte, so leading zeros survive (0x0a becomes "0a"). The 0xf mask also handles
			// negative bytes (-1 becomes "ff").
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString().toLowerCase();
	}

	/*
	 * 在扩展名前加上"_thumb"
	 */
	public static String parseImageThumbUrl(String messageId) {
		
		// For "img/p.png" the result is "img/p_thumb.png". An empty input, no dot, or a dot at
		// position 0 returns "".
		StringBuffer paramsThumUrl = new StringBuffer();
		if(!StringUtils.isNullOrEmpty(messageId)){
			//for image of thumbPath 
			int index = messageId.lastIndexOf(".");
			if(index > 0){
				String endString = "_thumb";
				String frontString = messageId.substring(0,index);
				frontString = frontString + endString;
				String back = messageId.substring(index,messageId.length());
				paramsThumUrl.append(frontString);
				paramsThumUrl.append(back);
			}
		}
		return paramsThumUrl.toString();
	}
	
	
	/*
	 * 调整图片大小
	 */
	public static Bitmap picHandler(Context context,Bitmap bitmap){
		// Scales uniformly so the smaller side becomes 90 dp, then crops the longer side to at
		// most 160 dp. The input bitmap is not recycled.
		Bitmap rescaleBmp = null;
		int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Logger.iForIm("THUMB_SIZE RECV width = "+bitmapWidth);
        Logger.iForIm("THUMB_SIZE RECV height = "+bitmapHeight);
        Matrix matrix = new Matrix();
        float scaleWidth;
        float scaleHeight;
        //图片宽高哪个小，哪个就调整为默认值
        if(bitmapHeight >= bitmapWidth){
        	int width = 90;
        	width = DensityUtil.dip2px(context,width);
        	scaleWidth = (float)width / bitmapWidth;
        	scaleHeight = (float)width / bitmapWidth;
        }
        else{
        	int height = 90;
        	height = DensityUtil.dip2px(context,height);
        	scaleWidth = (float)height / bitmapHeight;
        	scaleHeight = (float)height / bitmapHeight;
        }
        matrix.postScale(scaleWidth, scaleHeight);
        if(rescaleBmp != null && !rescaleBmp.isRecycled()){
        	rescaleBmp.recycle();
        }
        rescaleBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        
        
        // At density 2, a 400x1000 image scales by 180/400 = 0.45 to 180x450. Since 450 > 320,
        // only the top 320 rows are kept.
        if(rescaleBmp.getHeight() > DensityUtil.dip2px(context,160)){
        	//裁剪高度
        	int height = 160;
        	height = DensityUtil.dip2px(context,height);
        	rescaleBmp = Bitmap.createBitmap(rescaleBmp,0,0,rescaleBmp.getWidth(),height);
        }
        else if(rescaleBmp.getWidth() > DensityUtil.dip2px(context,160)){
        	// A 1000x400 image scales to 450x180 and is cropped to a centred strip 320 wide
        	// starting at x = 225 - 160 = 65. Only one branch can apply, because the smaller side
        	// is already 90 dp.
        	rescaleBmp = Bitmap.createBitmap(rescaleBmp,rescaleBmp.getWidth() / 2 - DensityUtil.dip2px(context,160) / 2,0,DensityUtil.dip2px(context,160),rescaleBmp.getHeight());
        }
        return rescaleBmp;
	}
}
