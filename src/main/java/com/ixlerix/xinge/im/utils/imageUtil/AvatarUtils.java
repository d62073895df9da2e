/*
 * Builds and manages group chat avatars. getAvatar scales up to nine member bitmaps with
 * scaleBitmap and draws them in fixed layouts onto a copy of a background drawable.
 * createAvatarPic writes that composite to the cache directory and stores its path on the room
 * record. getAvatarUrlList gathers at most nine member photo URLs for a room, skipping the current
 * user. clearRoomPicUrl decides when the stored composite must be dropped, and the remaining
 * helpers rewrite avatar URLs or crop a received image into a thumbnail.
 */
package com.ixlerix.xinge.im.utils.imageUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.cynovel.android.utils.BitmapUtil;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.sdcardCache.AppCacheDir;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 头像工具类
 */

public class AvatarUtils {

    /**
     * getAvatarUrlList queries MAX_AVATAR_NUM + 1 participants and skips the current user, so nine
     * URLs can still be returned when the user is among the rows.
     */
    private static final int MAX_AVATAR_NUM = 9;

    /**
     * Subtracted from half the background size to get the cell size for two to four avatars, which
     * leaves a gap between cells.
     */
    private static final int PADDING = 8;

    /**
     * Always used as PADDING_2 - 2 or PADDING_2 - 3, giving a 4 or 3 pixel offset from each cell's
     * grid origin.
     */
    private static final int PADDING_2 = 6;

    /**
     * Nine view ids, one per avatar slot, matching MAX_AVATAR_NUM in count.
     */
    public static final int[] AvatarResId = {R.id.groupAvatarView1, R.id.groupAvatarView2, R.id.groupAvatarView3,
                R.id.groupAvatarView4, R.id.groupAvatarView5, R.id.groupAvatarView6, R.id.groupAvatarView7,
            R.id.groupAvatarView8, R.id.groupAvatarView9};

    /**
     * Draws 1 to 9 bitmaps onto the group background and returns the composite. The input bitmaps
     * are recycled inside scaleBitmap when scaling makes a new object, so callers must not reuse
     * them afterwards.
     */
    public static Bitmap getAvatar(ArrayList<Bitmap> avatars) {
        Resources r = XingeConnectContext.getAppContext().getResources();
      // The decoded resource is copied as a mutable ARGB_8888 bitmap so that a Canvas can draw on
      // it.
      Bitmap bitmap_bg = BitmapFactory.decodeResource(r, R.drawable.group_avatar_bg).copy(Config.ARGB_8888, true);
        Bitmap bmp = Bitmap.createBitmap(bitmap_bg);
        Bitmap one = null;
        Bitmap two = null;
        Bitmap three = null;
        Bitmap four = null;
        Bitmap five = null;
        Bitmap six = null;
        Bitmap seven = null;
        Bitmap eight = null;
        Bitmap nine = null;

        int bgWidth = bmp.getWidth();
        int bgHeight = bmp.getHeight();
        
        
        
        Logger.iForIm("GOURP_AVATAR bgWidth = "+ bgWidth + " bgHeight = "+bgHeight);

        Canvas comboImage = new Canvas(bmp);
        // A size of 0 or above 9 matches no case, so the background is returned with nothing drawn
        // on it; a null list throws here.
        int pic_size = avatars.size();
        switch (pic_size) {
            case 1:
                one = scaleBitmap(avatars.get(0), bgWidth, bgHeight);
                comboImage.drawBitmap(one, 0, 0, null);

                break;
            // Two half-size cells side by side, moved down by a quarter of the height to centre
            // them vertically; with a 120x120 background both are 52x52, at (3,33) and (63,33).
            case 2:
                one = scaleBitmap(avatars.get(0), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
                two = scaleBitmap(avatars.get(1), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
                comboImage.drawBitmap(one, PADDING_2 - 3, bgHeight / 4 + 3, null);
                comboImage.drawBitmap(two, bgWidth / 2 +  PADDING_2 - 3, bgHeight / 4 + 3, null);
                break;
            // One cell centred on the top row and two on the bottom row; with 120x120 the 52x52
            // cells sit at (34,4), (4,64) and (64,64).
            case 3:
                one = scaleBitmap(avatars.get(0), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
                two = scaleBitmap(avatars.get(1), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
                three = scaleBitmap(avatars.get(2), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
                comboImage.drawBitmap(one, bgWidth / 4 + 4, PADDING_2 - 2 , null);
                comboImage.drawBitmap(two, PADDING_2 - 2, bgHeight / 2 + PADDING_2 - 2, null);
                comboImage.drawBitmap(three, bgWidth / 2 + PADDING_2 - 2, bgHeight / 2 + PADDING_2 - 2, null);
                break;
            // A 2x2 grid; with 120x120 each cell is 60 - 8 = 52 px, placed at (4,4), (64,4),
            // (4,64) and (64,64).
            case 4:
                one = scaleBitmap(avatars.get(0), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
                two = scaleBitmap(avatars.get(1), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
                three = scaleBitmap(avatars.get(2), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
                four = scaleBitmap(avatars.get(3), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
                comboImage.drawBitmap(one, PADDING_2 - 2, PADDING_2 - 2, null);
                comboImage.drawBitmap(two, bgWidth / 2 + PADDING_2 - 2, PADDING_2 - 2, null);
                comboImage.drawBitmap(three, PADDING_2 - 2, bgHeight / 2 + PADDING_2 - 2, null);
                comboImage.drawBitmap(four, bgWidth / 2 + PADDING_2 - 2, bgHeight / 2 + PADDING_2 - 2, null);
                break;
            // From five avatars up, cells are a third of the background minus 4; with 120x120 they
            // are 36x36. Two are centred on an upper row at y = 20 + 3 = 23, and three fill the
            // lower row at x = 3, 43 and 83.
            case 5:
                one = scaleBitmap(avatars.get(0), bgWidth / 3 - 4, bgHeight / 3 - 4);
                two = scaleBitmap(avatars.get(1), bgWidth / 3 - 4, bgHeight / 3 - 4);
                three = scaleBitmap(avatars.get(2), bgWidth / 3 - 4, bgHeight / 3 - 4);
                four = scaleBitmap(avatars.get(3), bgWidth / 3 - 4, bgHeight / 3 - 4);
                five = scaleBitmap(avatars.get(4), bgWidth / 3 - 4, bgHeight / 3 - 4);
                comboImage.drawBitmap(one, bgWidth / 6 + PADDING_2 - 3, bgHeight / 6 + PADDING_2 - 3, null);
                comboImage.drawBitmap(two, bgWidth / 2 + PADDING_2 - 3, bgHeight / 6 + PADDING_2 - 3, null);
                comboImage.drawBitmap(three, PADDING_2 - 3, bgHeight / 2 + PADDING_2 - 3, null);
                comboImage.drawBitmap(four, bgWidth / 3 + PADDING_2 - 3, bgHeight / 2 + PADDING_2 - 3, null);
                comboImage.drawBitmap(five, bgWidth * 2 / 3 + PADDING_2 - 3, bgHeight / 2 + PADDING_2 - 3, null);
                break;
            // Two full rows of three, shifted down by a sixth of the height so the pair of rows is
            // vertically centred.
            case 6:
                one = scaleBitmap(avatars.get(0), bgWidth / 3 - 4, bgHeight / 3 - 4);
                two = scaleBitmap(avatars.get(1), bgWidth / 3 - 4, bgHeight / 3 - 4);
                three = scaleBitmap(avatars.get(2), bgWidth / 3 - 4, bgHeight / 3 - 4);
                four = scaleBitmap(avatars.get(3), bgWidth / 3 - 4, bgHeight / 3 - 4);
                five = scaleBitmap(avatars.get(4), bgWidth / 3 - 4, bgHeight / 3 - 4);
                six = scaleBitmap(avatars.get(5), bgWidth / 3 - 4, bgHeight / 3 - 4);
                comboImage.drawBitmap(one, PADDING_2 - 3, bgHeight / 6 + PADDING_2 - 3, null);
                comboImage.drawBitmap(two, bgWidth / 3 + PADDING_2 - 3, bgHeight / 6 + PADDING_2 - 3, null);
                comboImage.drawBitmap(three, bgWidth * 2 / 3 + PADDING_2 - 3, bgHeight / 6 + PADDING_2 - 3, null);
                comboImage.drawBitmap(four, PADDING_2 - 3, bgHeight / 2 + PADDING_2 - 3, null);
                comboImage.drawBitmap(five, bgWidth / 3 + PADDING_2 - 3, bgHeight / 2 + PADDING_2 - 3, null);
                comboImage.drawBitmap(six, bgWidth * 2 / 3 + PADDING_2 - 3, bgHeight / 2 + PADDING_2 - 3, null);
                break;
            // One cell centred on the top row (x = 40 + 4 = 44 for 120 px), then two full rows of
            // three.
            case 7:
                one = scaleBitmap(avatars.get(0), bgWidth / 3 - 4, bgHeight / 3 - 4);
                two = scaleBitmap(avatars.get(1), bgWidth / 3 - 4, bgHeight / 3 - 4);
                three = scaleBitmap(avatars.get(2), bgWidth / 3 - 4, bgHeight / 3 - 4);
                four = scaleBitmap(avatars.get(3), bgWidth / 3 - 4, bgHeight / 3 - 4);
                five = scaleBitmap(avatars.get(4), bgWidth / 3 - 4, bgHeight / 3 - 4);
                six = scaleBitmap(avatars.get(5), bgWidth / 3 - 4, bgHeight / 3 - 4);
                seven = scaleBitmap(avatars.get(6), bgWidth / 3 - 4, bgHeight / 3 - 4);
                comboImage.drawBitmap(one, bgWidth / 3 + PADDING_2 - 2, PADDING_2 - 2, null);
                comboImage.drawBitmap(two, PADDING_2 - 3, bgHeight / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(three, bgWidth / 3 + PADDING_2 - 3, bgHeight / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(four, bgWidth * 2 / 3 + PADDING_2 - 3, bgHeight / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(five, PADDING_2 - 3, bgHeight * 2 / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(six, bgWidth / 3 + PADDING_2 - 3, bgHeight * 2 / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(seven, bgWidth * 2 / 3 + PADDING_2 - 3, bgHeight * 2 / 3 + PADDING_2 - 3, null);
                break;
            // Two cells centred on the top row, at the same x positions as the top row of the
            // five-avatar case, then two full rows of three.
            case 8:
                one = scaleBitmap(avatars.get(0), bgWidth / 3 - 4, bgHeight / 3 - 4);
                two = scaleBitmap(avatars.get(1), bgWidth / 3 - 4, bgHeight / 3 - 4);
                three = scaleBitmap(avatars.get(2), bgWidth / 3 - 4, bgHeight / 3 - 4);
                four = scaleBitmap(avatars.get(3), bgWidth / 3 - 4, bgHeight / 3 - 4);
                five = scaleBitmap(avatars.get(4), bgWidth / 3 - 4, bgHeight / 3 - 4);
                six = scaleBitmap(avatars.get(5), bgWidth / 3 - 4, bgHeight / 3 - 4);
                seven = scaleBitmap(avatars.get(6), bgWidth / 3 - 4, bgHeight / 3 - 4);
                eight = scaleBitmap(avatars.get(7), bgWidth / 3 - 4, bgHeight / 3 - 4);
                comboImage.drawBitmap(one, bgWidth / 6 + PADDING_2 - 2, PADDING_2 - 2, null);
                comboImage.drawBitmap(two, bgWidth / 2 + PADDING_2 - 2, PADDING_2 - 2, null);
                comboImage.drawBitmap(three, PADDING_2 - 3, bgHeight / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(four, bgWidth / 3 + PADDING_2 - 3, bgHeight / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(five, bgWidth * 2 / 3 + PADDING_2 - 3, bgHeight / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(six, PADDING_2 - 3, bgHeight * 2 / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(seven, bgWidth / 3 + PADDING_2 - 3, bgHeight * 2 / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(eight, bgWidth * 2 / 3 + PADDING_2 - 3, bgHeight * 2 / 3 + PADDING_2 - 3, null);
                break;
            // A full 3x3 grid; with 120x120 the columns and rows start at 3, 43 and 83.
            case 9:
                one = scaleBitmap(avatars.get(0), bgWidth / 3 - 4, bgHeight / 3 - 4);
                two = scaleBitmap(avatars.get(1), bgWidth / 3 - 4, bgHeight / 3 - 4);
                three = scaleBitmap(avatars.get(2), bgWidth / 3 - 4, bgHeight / 3 - 4);
                four = scaleBitmap(avatars.get(3), bgWidth / 3 - 4, bgHeight / 3 - 4);
                five = scaleBitmap(avatars.get(4), bgWidth / 3 - 4, bgHeight / 3 - 4);
                six = scaleBitmap(avatars.get(5), bgWidth / 3 - 4, bgHeight / 3 - 4);
                seven = scaleBitmap(avatars.get(6), bgWidth / 3 - 4, bgHeight / 3 - 4);
                eight = scaleBitmap(avatars.get(7), bgWidth / 3 - 4, bgHeight / 3 - 4);
                nine = scaleBitmap(avatars.get(8), bgWidth / 3 - 4, bgHeight / 3 - 4);
                comboImage.drawBitmap(one, PADDING_2 - 3, PADDING_2 - 3, null);
                comboImage.drawBitmap(two, bgWidth / 3 + PADDING_2 - 3, PADDING_2 - 3, null);
                comboImage.drawBitmap(three, bgWidth * 2 / 3 + PADDING_2 - 3, PADDING_2 - 3, null);
                comboImage.drawBitmap(four, PADDING_2 - 3, bgHeight / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(five, bgWidth / 3 + PADDING_2 - 3, bgHeight / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(six, bgWidth * 2 / 3 + PADDING_2 - 3, bgHeight / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(seven, PADDING_2 - 3, bgHeight * 2 / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(eight, bgWidth / 3 + PADDING_2 - 3, bgHeight * 2 / 3 + PADDING_2 - 3, null);
                comboImage.drawBitmap(nine, bgWidth * 2 / 3 + PADDING_2 - 3, bgHeight * 2 / 3 + PADDING_2 - 3, null);
                break;

        }
        // The canvas has already rendered the scaled copies into bmp, so they can be freed here;
        // only the slots used by the matched case are non-null.
        if(null != one){
            one.recycle();
        }
        if(null != two){
            two.recycle();
        }
        if(null != three){
            three.recycle();
        }
        if(null != four){
            four.recycle();
        }
        if(null != five){
            five.recycle();
        }
        if(null != six){
            six.recycle();
        }
        if(null != seven){
            seven.recycle();
        }
        if(null != eight){
            eight.recycle();
        }
        if(null != nine){
            nine.recycle();
        }

        return bmp;
    }

    /**
     * Stretches the bitmap to exactly newWidth by newHeight, so the aspect ratio is not kept. For
     * example, 200x100 scaled to 52x52 uses factors 0.26 and 0.52.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        // 获得图片的宽高.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 取得想要缩放的matrix参数.
        Matrix matrix = new Matrix();

        // 计算出这次要缩放的比例.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        
        // 得到新的图片.
        matrix.postScale(scaleWidth, scaleHeight);

        // 生成新的Bitmap对象.
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // Bitmap.createBitmap may return the source itself when no real transform is needed.
        // Recycling is skipped in that case, because it would free the bitmap being returned.
        if (newbm != bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return newbm;

    }

    /**
     * Returns the written file path, or "" if building, saving or recording the composite throws.
     */
    public static String createAvatarPic(String roomid, ArrayList<Bitmap> avatarBitMaps) {
        String filepath = "";
        try {
            final Bitmap avatarGroup = getAvatar(avatarBitMaps);
            String saveDir = AppCacheDir.getCacheFilePath() + "/groupavatar/";
            File fileDir = new File(saveDir);
            if (!fileDir.exists()) {
                // mkdir creates only the last directory level, so this relies on the cache path
                // itself already existing.
                fileDir.mkdir();
            }
            // The timestamp suffix gives each composite its own file name, so a new composite
            // never overwrites an older file still referenced elsewhere.
            filepath = saveDir + "/" + roomid + "_" + System.currentTimeMillis();
            Logger.iForIm("HW_GROUP_AVATAR3 .......... filepath = " + filepath +" avatarSize:"+ avatarBitMaps.size());
            Utils.writeBitmapToFile(filepath, avatarGroup);
            // Records the new path on the room along with the number of avatars drawn into it.
            ManagedObjectFactory.ChatRoom.updateRoomPicUrl(roomid, filepath,avatarBitMaps.size());
        } catch (Exception e) {
            e.printStackTrace();
            // Reset so callers receive "" instead of a path whose file may not have been written.
            filepath = "";
        }
        return filepath;
    }

    /**
     * Returns URLs in query order: one for each participant that has a non-empty jid and is not
     * the current user. An empty list is returned when the query yields null. A directory lookup
     * result is added even if it is empty.
     */
    public static ArrayList<String> getAvatarUrlList(Context mContext, String roomid){
        final ArrayList<String> listUrl = new ArrayList<String>();
        final List<DBChatParticipant> list = ManagedObjectFactory.XingeUser.participantsAndProfileWithRoomId(roomid, MAX_AVATAR_NUM+1);
        int validCount = 0;
        String logStr = "";
        if(null != list){
           logStr += "hdf getAvatarUrlList roomID:"+roomid+" size:"+list.size();
            for(DBChatParticipant cp:list){
                String jid = cp.getJid();
                if (!Common.isNullOrEmpty(jid)){
                    //过滤自己
                    if (ImUtils.isSelf(jid)){
                        continue;
                    }
                    // attr3 is used if set, otherwise attr2; the member directory is consulted
                    // only when both are empty.
                    String localUrl = getRelPhotoUrl(cp.getAttr3(),cp.getAttr2());
                    logStr+=" name:"+cp.getName()+" url:"+localUrl;
                    if (Common.isNullOrEmpty(localUrl)){
                        String uid = ImUtils.jid2uidString(jid);
                        String picurl = MemberCursorManager.getInstance().getMemberAvatar(mContext,uid);
                        listUrl.add(picurl);
                        logStr+="picurl:"+picurl;
                    }else{
                        listUrl.add(localUrl);
                    }
                    validCount++;
                    // Stops as soon as nine usable entries are collected, even if more rows
                    // remain.
                    if(validCount==MAX_AVATAR_NUM){ break;}
                }
            }
        }
        return listUrl;
    }


    /**
     * Returns attr3 if non-empty, otherwise attr2, otherwise "".
     */
    private static String getRelPhotoUrl (String attr3,String attr2){
        String relPhotoUrl= "";
        if (!Common.isNullOrEmpty(attr3)){
            relPhotoUrl = attr3;
        }else if(!Common.isNullOrEmpty(attr2)){
            relPhotoUrl = attr2;
        }
        return relPhotoUrl;
    }

    /**
     * 如果url扩展名前包含"_small"，转成原图url
     */
    public static String getBigAvatarUrl(String avatarUrl){
        // For example, "a/b_small.png" becomes "a/b.png". With no dot, or a dot within the first
        // six characters, startIndex is negative, subSequence throws, and the exception is
        // swallowed, so the URL is returned unchanged.
        if (!TextUtils.isEmpty(avatarUrl)){
            int index = avatarUrl.lastIndexOf(".");
            try {
                int startIndex=index-6;

                String match = avatarUrl.subSequence(startIndex, index).toString();
                if ("_small".equals(match)){
                    avatarUrl = avatarUrl.subSequence(0,index-6)+avatarUrl.substring(index);
                }
            }catch (Exception e){

            }
        }
        return avatarUrl;
    }
    /**
     * Returns false only for a null or empty room id. Otherwise it returns true even when an
     * exception was caught.
     */
    public static boolean clearRoomPicUrl(String roomid) {
        boolean isSucc = false;
        boolean check = Common.isNullOrEmpty(roomid);
        if (check) {
            return isSucc;
        }
        Logger.iForIm("GROUP_AVATAR clearRoomPicUrl roomid = "+roomid);
        try {
            int newTopCount = ManagedObjectFactory.ChatParticipant.getTopNewAvatarCount(roomid);
            List<String> arrList = ManagedObjectFactory.ChatRoom.queryRoomPicUrlAndNum(roomid);
            if (null != arrList && arrList.size() > 0) {
                // Element 0 is parsed as the stored avatar count and element 1 is read as the
                // stored path. A non-numeric count throws, and the catch below swallows it.
                int count = Integer.parseInt(arrList.get(0));
                Logger.iForIm("count:::"+count+" newtopcount:"+newTopCount);
                // Stored count differs from participants minus one, e.g. a stored 4 with
                // newTopCount 6 takes this branch. The composite is invalidated: the stored file
                // is deleted, or the parked path from ChangeAvatarList is deleted when no path is
                // stored. The room entry is then removed from that map and the path and count are
                // reset.
                if (count != newTopCount - 1) {
                    String avatar=arrList.get(1);
                    String parked=ChatConstant.ChangeAvatarList.get(roomid);
                    if(Common.isNullOrEmpty(avatar)){
                        avatar=parked;
                    }else if(!Common.isNullOrEmpty(parked)){
                        File parkedFile=new File(parked);
                        if(parkedFile.exists()){
                            parkedFile.delete();
                        }
                    }
                    if(!Common.isNullOrEmpty(avatar)){
                        File file=new File(avatar);
                        if(file.exists()){
                            file.delete();
                        }
                    }
                    ChatConstant.ChangeAvatarList.remove(roomid);
                    ManagedObjectFactory.ChatRoom.updateRoomPicUrl(roomid, "", 0);
                }else{
                    // getAvatarUpdateDate takes no room id, so this one-day window is shared by
                    // all rooms. After one room refreshes, others wait until a day has passed
                    // again.
                    long lastUpdateDate= AppSharedPreferencesHelper.getAvatarUpdateDate();
                      Logger.iForIm("sub time:"+(System.currentTimeMillis()-lastUpdateDate));
                    if((System.currentTimeMillis()-lastUpdateDate)>24*60*60*1000
                            &&!ChatConstant.ChangeAvatarList.containsKey(roomid)){//超过1天未修改图像，修改群图像
                        AppSharedPreferencesHelper.setAvatarUpdateDate(System.currentTimeMillis());
                        String avatar=arrList.get(1);
                        // The old path is parked in ChangeAvatarList instead of being deleted, so
                        // its file stays on disk until the branch above later deletes it. The
                        // containsKey check keeps a room from being parked twice.
                        ChatConstant.ChangeAvatarList.put(roomid,avatar);
                        ManagedObjectFactory.ChatRoom.updateRoomPicUrl(roomid, "");
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isSucc = true;
        return isSucc;
    }

    /**
     * Scales uniformly so the shorter side becomes 90dp, then crops the longer side to 160dp. Take
     * a density where 90dp is 180 px and 160dp is 320 px. A 300x600 image scales by 0.6 to 180x360
     * and is cropped from the top to 180x320. A 600x300 image becomes 360x180 and is cropped to
     * 320x180 starting at x = 20.
     */
    public static Bitmap picHandler(Context context, Bitmap bitmap) {

        Matrix matrix;
        int target_width;
        float scaleWidth;
        float scaleHeight;

        Bitmap temp_bitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Logger.iForIm("THUMB_SIZE RECV width = " + width);
        Logger.iForIm("THUMB_SIZE RECV height = " + height);

        // Square images take this branch, and both scale factors are equal in either branch, so
        // the aspect ratio is kept.
        if (height >= width) {
            target_width = BitmapUtil.dip2px(context, 90);
            scaleWidth = ((float) target_width) / width;
            scaleHeight = ((float) target_width) / width;
        } else {
            target_width = BitmapUtil.dip2px(context, 90);
            scaleWidth = ((float) target_width) / height;
            scaleHeight = ((float) target_width) / height;
        }

        // 按较短边缩放到90dp
        matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        if (temp_bitmap != null) {
            if (!temp_bitmap.isRecycled()) {
                temp_bitmap.recycle();
            }
        }
        // 获取按最初比例缩放的bitmap
        temp_bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        // 如果取了宽，那么高度肯定非常大，直接裁剪高度就行了。
        if (temp_bitmap.getHeight() > BitmapUtil.dip2px(context, 160)) {
            // The crop starts at y = 0, so the top of a tall image is kept.
            temp_bitmap = Bitmap.createBitmap(temp_bitmap, 0, 0, temp_bitmap.getWidth(), BitmapUtil.dip2px(context, 160));
        } else if (temp_bitmap.getWidth() > BitmapUtil.dip2px(context, 160))// 如果取了高度，那么宽度肯定非常大，直接裁剪宽度就行了。
        {
            // Horizontal crops are centred: the start is half the width minus half of 160dp.
            int x = temp_bitmap.getWidth() / 2 - BitmapUtil.dip2px(context, 160) / 2;

            temp_bitmap = Bitmap.createBitmap(temp_bitmap, x, 0, BitmapUtil.dip2px(context, 160), temp_bitmap.getHeight());
        }
        return temp_bitmap;

    }

    /**
     * 把图片获取地址链接转化成缩略图地址链接
     */
    public static String parseImageThumbUrl(String urls) {

        // Inserts "_thumb" before the last dot, e.g. "x/pic.jpg" becomes "x/pic_thumb.jpg". A null
        // or empty input, or one whose only dot is at index 0 or that has no dot, yields "" rather
        // than the input.
        StringBuffer sb = new StringBuffer();
        if(!Common.isNullOrEmpty(urls)){

            int i = urls.lastIndexOf(".");
            String sub = null;
            String pre = null;
            if (i > 0) {
                pre = urls.substring(0, i) + "_thumb";
                sub = urls.substring(i, urls.length());//".jpg"
            }

            sb.append(pre != null ? pre : "");
            sb.append(sub != null ? sub : "");
        }
        return sb.toString();
    }

}
