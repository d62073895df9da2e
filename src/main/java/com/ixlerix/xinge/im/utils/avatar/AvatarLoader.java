/*
 * Builds one combined avatar image for a group chat from member avatar addresses and returns the
 * result asynchronously. LoadAvatarGroup binds an AvatarHandler to the calling thread and queues a
 * GroupAvatarTask on the cache executor. That task, or the ProfileQueryCallback it registers,
 * calls buildGroupAvatar. buildGroupAvatar fetches each address into the cache directory unless a
 * file of that name exists, decodes every entry to a Bitmap with the group default as fallback,
 * and passes the list to GroupAvatarUtils.createAvatarPic. The resulting string is posted as
 * message 1 to the handler.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.storage.StoragePaths;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AvatarLoader {

    /**
     * Returns one if it is non-empty, otherwise two if that is non-empty, otherwise an empty
     * string, so callers never get null; GroupAvatarTask uses it to prefer attr3 over attr2.
     */
    String firstNonEmpty(String one, String two) {
        if (StringUtils.isNullOrEmpty(one)) {
            if (StringUtils.isNullOrEmpty(two)) {
                one = "";
            } else {
                one = two;
            }
        }

        return one;
    }

    /**
     * Ignores null and any exception, so the repeated closes in the download's catch and finally
     * blocks never throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Synchronized on this loader, so builds from the background task and from the profile
     * callback on the same loader run one at a time. An empty imageList produces an empty string.
     */
    synchronized String buildGroupAvatar(String roomID, List<String> imageList) {
        ArrayList<Bitmap> localFileImg = new ArrayList<Bitmap>();

        for (String dwAddr : imageList) {
            // too short to be a download address: use the default avatar
            if (dwAddr.length() <= 8) {
                Bitmap bmp = BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), R.drawable.avatar_group_default);
                localFileImg.add(bmp);
                continue;
            }
            // An address longer than eight characters with no '/' stops the whole build and
            // returns an empty string, discarding the bitmaps already collected.
            int lastIndex = dwAddr.lastIndexOf("/");
            if (lastIndex < 0) {
                return "";
            }
            String fileName = dwAddr.substring(lastIndex, dwAddr.length());
            String localFile = StoragePaths.getCacheFilePath() + fileName;

            boolean ret = true;
            Logger.iForIm("LoadAvatarGroup ImageLoader dwfromurl is: " + dwAddr);
            // An existing cache file is reused as it is; only a missing file triggers a download.
            if (!new File(localFile).exists()) {
                HttpURLConnection conn = null;
                RandomAccessFile randomFile = null;
                InputStream is = null;
                try {
                    URL url = new URL(dwAddr);
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(4000);
                    conn.setReadTimeout(4000);
                    conn.setRequestMethod("GET");
                    // Only status 200 or 206 writes a file. Any other status leaves the file
                    // missing, so ret becomes false below and the default avatar is used.
                    if (conn.getResponseCode() == 200 || conn.getResponseCode() == 206) {
                        // 创建一个本地文件，这里要设置成rwd模式，不然不会同步到硬盘
                        randomFile = new RandomAccessFile(localFile, "rwd");
                        // 开始下载
                        is = conn.getInputStream();
                        byte[] buffer = new byte[2048];
                        int len = -1;
                        while ((len = is.read(buffer)) != -1) {
                            // 存入文件
                            randomFile.write(buffer, 0, len);
                        }
                        randomFile.close();
                        is.close();
                    }
                } catch (Exception e) {
                    Logger.iForIm("dwFromUrl timeout:" + e.toString());
                    closeQuietly(randomFile);
                    new File(localFile).delete();
                } finally {
                    closeQuietly(randomFile);
                    closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                if (!new File(localFile).exists()) {
                    ret = false;
                }
            }
            if (ret) {
                Logger.iForIm("localfile " + localFile + " is exist");

                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile yields null for a file it cannot decode; such entries are replaced by
                // the default avatar after the loop.
                bitmap = BitmapFactory.decodeFile(localFile, options);
                localFileImg.add(bitmap);

            } else {
                Bitmap bmp = BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), R.drawable.avatar_group_default);
                localFileImg.add(bmp);
            }
       }
        // The size is zero only when imageList was empty, since each address either adds exactly
        // one entry or returns early.
        if (localFileImg.size() > 0) {
            int nSize = localFileImg.size();
            for (int i = 0; i < nSize; i++) {
                if (localFileImg.get(i) == null) {
                    Logger.iForIm("localfile " + i + " is null");
                    Bitmap bmp = BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), R.drawable.avatar_group_default);
                    localFileImg.set(i, bmp);
                }
            }

            // This returned string is what the listener later receives as filePath.
            return GroupAvatarUtils.createAvatarPic(roomID, localFileImg);
        }

        return "";
    }

    /**
     * Must be called on a thread with a Looper, because the AvatarHandler created here binds to
     * the current thread and the listener later runs there. The building itself happens on a
     * cache-executor background thread.
     */
    public void LoadAvatarGroup(final SimpleDraweeView view,
                                final String roomID,
                                final AvatarDownLoadListener listener) {

        final Handler handler = new AvatarHandler(this, listener, view);

        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
            new GroupAvatarTask(this, roomID, handler)
        );
    }

    /**
     * Only queues the update, so this returns before the database write happens.
     */
    public void saveRoomNameWhenSingleChat(String roomJid, String roomName) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
                new RoomNameUpdateTask(this, roomJid, roomName));
    }
}
