/*
 * Static helpers that load, scale, decode and save bitmaps, plus code that downloads an update
 * package over HTTP to the external storage root and hands it to the package installer. The bitmap
 * helpers are independent of each other. getBitmap reads only the image bounds first, picks a
 * sample size with calculateInSampleSize2, decodes, and may then rescale. The two download methods
 * share class-level state with shutdownDownFile: client, downloadThread, progress, count,
 * currentProgress, mFileName, callback and isRunNotify. shutdownDownFile closes the HTTP
 * connections, resets the counters, interrupts the worker and deletes the file named by mFileName.
 * A persisted downloading flag in AppSharedPreferencesHelper keeps a second download from starting
 * while one has progress above zero, and every exit path of a download clears it.
 */
package com.ixlerix.xinge.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.db.dbmanager.UpgradeCursorManager;
import com.ixlerix.xinge.model.Upgrade;
import com.ixlerix.xinge.model.VersionUpgrade;
import com.ixlerix.xinge.receiver.DownloadFileReceiver;
import com.ixlerix.xinge.setting.activity.XingeAboutActivity;
import com.ixlerix.xinge.setting.activity.XingeAboutActivity.FinishDownLoadDialogImp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileUtil {
    /**
     * Name of the file being downloaded, relative to the external storage root. Both download
     * methods set it, and shutdownDownFile deletes the file it names.
     */
    public static String mFileName;
    public final static int NOTIFICATION_DOWNLOAD_ID = 1;
    /**
     * The single progress listener, set by initListener. downFile calls it from the downloading
     * thread. downFileOnBackgroud calls it from the UI thread and also from the worker, with -1 as
     * the percent, on completion.
     */
    private static ShowLoadingValueImp callback = null;
    /**
     * Percent downloaded from 0 to 100, computed with integer division and stored as a double. A
     * value of 0 lets a new download start even while the persisted flag says one is running.
     */
    private static double progress;
    /**
     * Worker started by downFileOnBackgroud; shutdownDownFile interrupts it and clears this field.
     */
    private static Thread downloadThread;
    /**
     * count is the number of bytes written so far. currentProgress is the last whole percent
     * pushed to the views, so the UI is refreshed only when the percent changes.
     */
    private static int currentProgress, count;
    /**
     * Becomes true once the user hides the progress dialog. Only after that does
     * downFileOnBackgroud post the ongoing notification.
     */
    private static boolean isRunNotify = false;
    /**
     * Pixel limit: getBitmap does not rescale images whose two sides are both at or under this
     * value.
     */
    public static final int BITMAP_VALUE= 480;
    /**
     * Receives the whole percent, the bytes written so far and the total content length.
     */
    public interface ShowLoadingValueImp {
        void ShowLoadingValue(int progress, int count, long length);
    }

    /**
     * Decodes at a reduced sample size. If the decoded image is no longer than 16:9 and bigger
     * than BITMAP_VALUE, it rescales so the shorter side becomes w (portrait) or h (landscape),
     * keeping the ratio. Example: a 3000x4000 file with w=h=720 samples by 4 to 750x1000; the
     * ratio 1.33 is under 1.78, so it becomes 720x960.
     */
    public static Bitmap getBitmap(String imagePath, int w, int h) {
        Bitmap bit = null;
        Options opts = new Options();
        // Bounds-only pass: decodeFile allocates no pixels here and only fills outWidth and
        // outHeight, which calculateInSampleSize2 reads.
        opts.inJustDecodeBounds = true;
        Bitmap temp = BitmapFactory.decodeFile(imagePath, opts);
        opts.inSampleSize = calculateInSampleSize2(opts, w, h);
        Logger.d("SAMPLE_SIZE = " + opts.inSampleSize +" bitmap is:" + temp);
        // This second pass decodes the pixels, and afterwards outWidth and outHeight hold the
        // sampled size rather than the file's size.
        opts.inJustDecodeBounds = false;
        System.gc();
        temp = BitmapFactory.decodeFile(imagePath, opts);
        // Returns null when the file is missing or is not a decodable image.
        if(temp == null) {
        	return null;
        }
        bit = temp;
        int height = opts.outHeight;
        int width = opts.outWidth;
        // images longer than 16:9 or already small enough are returned as decoded
        float radio = 16f/9f;
        Logger.d("SAMPLE_SIZE  width = " + width + " height = " + height);
        if(height > width) {
            float shu = (float)height/width;
            if(shu > radio) {
            	return bit;
            }
            if(width <= BITMAP_VALUE && height <= BITMAP_VALUE) {
            	return bit;
            }
            // Scales height by the same factor that brings the width to w, so the aspect ratio is
            // kept.
            height = Math.round(height * ((float) w / width));
            width = w;
        }else if(height < width) {
            float scaleRadio = (float) width / height;
            if(scaleRadio > radio) {
            	return bit;
            }
            if(height <= BITMAP_VALUE && width <= BITMAP_VALUE) {
            	return bit;
            }
        	// Mirrors the portrait case: the height goes to h and the width follows the same
        	// factor.
        	width = Math.round(width*((float) h / height));
        	height = h;
        }else {
            // Square images are stretched to exactly w by h, whatever those are.
            height = h;
            width = w;
        }
        Logger.d("SAMPLE_SIZE outWidth = " + width + " outHeight = " + height);
        Bitmap outputBitmap = Bitmap.createScaledBitmap(temp ,width ,height , true);
        // createScaledBitmap may hand back the same instance when the size is unchanged. Recycling
        // then would destroy the bitmap being returned, so the source is recycled only when a new
        // one was made.
        if(outputBitmap != temp) {
            if(!temp.isRecycled()) {
                temp.recycle();
            }
        }
        bit = outputBitmap;
        return bit;
    }
    
    /**
     * Full-resolution decode with a sample size of 1; it returns null when the file cannot be
     * decoded.
     */
    public static Bitmap getRelBitmap(String imagePath) {
        Options opts = new Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        System.gc();
        return BitmapFactory.decodeFile(imagePath, opts);
    }

    /**
     * Sample-size rule based on the shorter side, used only when that side is over 480 pixels.
     * Portrait images divide width by w, landscape images divide height by h, and squares divide
     * height by h, each rounded. Example: 1080x1920 with w=540 gives round(2.0)=2. Smaller images
     * keep 1.
     */
    public static int calculateInSampleSize(Options options, int w, int h) {
        final int bmWidth = options.outWidth;
        final int bmHeight = options.outHeight;
        int inSampleSize = 1;
        Logger.d("HW_BITMAP calculateInSampleSize height = " + bmHeight + " width = " + bmWidth);
        if(bmHeight > bmWidth) {
            if (bmWidth > 480 ) {
                final int width = Math.round((float) bmWidth / (float) w);
                inSampleSize = width;
            }
        }else if(bmHeight < bmWidth) {
            if (bmHeight > 480 ) {
                final int height = Math.round((float) bmHeight / (float) h);
                inSampleSize = height;
            }
        }else {
            if (bmWidth > 480 ) {
                final int height = Math.round((float) bmHeight / (float) h);
                inSampleSize = height;
            }
        }
        Logger.d("HW_BITMAP inSampleSize = " + inSampleSize);

        return inSampleSize;
    }
    
    /**
     * Returns 1 when the image fits within w by h. Otherwise it takes the smaller of the two
     * rounded ratios, so the tighter dimension stays close to its target. Example: 3000x4000
     * against 720x720 gives min(round(5.56), round(4.17)) = 4. BitmapFactory treats a result below
     * 1 as 1.
     */
    public static int calculateInSampleSize2(Options options, int w, int h) {
        final int bmWidth = options.outWidth;
        final int bmHeight = options.outHeight;
        int inSampleSize = 1;
        if (bmHeight > h || bmWidth > w) {
            final int height = Math.round((float) bmHeight / (float) h);
            final int width = Math.round((float) bmWidth / (float) w);
            if(height < width) {
                inSampleSize = height;
            }else {
                inSampleSize = width;
            }
        }
        return inSampleSize;
    }

    /**
     * If either side exceeds w, it produces a thumbnail of w x h for landscape, h x w for portrait
     * (swapped) and w x w for squares. Otherwise the original size is kept. The int options are
     * passed on to extractThumbnail. Example: 1200x800 with w=640, h=480 gives 640x480.
     */
    public static Bitmap createScaledImage(Bitmap src, int w, int h, int options){
        int originWidth = src.getWidth();
        int originHeight = src.getHeight();
        Logger.d("HW_LayoutParams 222222 createScaledImage width = " + originWidth + " height = " + originHeight);
        int desiredWidth = originWidth ;
        int desiredHeight = originHeight;
        // Null is returned only when both sides are non-positive.
        if (originWidth <= 0 && originHeight <= 0){
            Logger.e("width and height shoudl > 0");
            return null;
        }
        if (originWidth > w || originHeight > w){
            if (originWidth > originHeight){
                desiredWidth = w;
                desiredHeight = h;
            }else if(originWidth < originHeight){
                desiredWidth = h;
                desiredHeight = w;
            }else {
                desiredWidth = w;
                desiredHeight = w;
            }
        }
        Options option = new Options();
        option.inScaled = false;
        // extractThumbnail scales the source to cover the target and centre-crops to exactly the
        // requested size.
        Bitmap bitmap =  ThumbnailUtils.extractThumbnail(src,desiredWidth, desiredHeight, options);
        Logger.d("HW_LayoutParams 333333 resized width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());

        return  bitmap;
    }

    /**
     * Base64-decodes with the DEFAULT flags, then decodes the bytes. BitmapFactory yields null
     * when the bytes are not an image. Being static synchronized, concurrent calls run one at a
     * time on the class lock.
     */
    public synchronized static Bitmap stringToBitmap(String strBitmpa){
        byte[] rawData = Base64.decode(strBitmpa, Base64.DEFAULT);
        Logger.d("HW_OOM  rawData.length = " + rawData.length);
        Bitmap bitmap =BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
        return bitmap;
    }

    /**
     * Decodes at a quarter of the width and height and rotates according to the EXIF orientation
     * tag. Only the 90, 180 and 270 tags rotate; other values, including mirrored ones, come back
     * unrotated. Any exception is logged and the result is null.
     */
    public static Bitmap getBitmapFromPath(String path) {
        Bitmap bitmap = null;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int angle = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    break;
            }

            Options opt = new Options();
            // After decoding, opt.outWidth and opt.outHeight hold this sampled size, which matches
            // bmp, so the rotate below covers the whole bitmap.
            opt.inSampleSize = 4;

            Bitmap bmp = BitmapFactory.decodeFile(path, opt);

            if (angle > 0) {
                Matrix m = new Matrix();
                m.setRotate(angle);
                bitmap = Bitmap.createBitmap(bmp, 0, 0, opt.outWidth,
                        opt.outHeight, m, true);
                // The unrotated source is recycled only when a rotated copy exists; otherwise the
                // source itself is returned.
                if (bitmap != null) {
                    bmp.recycle();
                } else {
                    bitmap = bmp;
                }
            } else {
                bitmap = bmp;
            }
        } catch (Exception e) {
            Logger.d(e.getLocalizedMessage());
        }
        return bitmap;
    }

    /**
     * Delegates with null options, so the decoder uses its defaults.
     */
    public static Bitmap getBitmapByPath(String pathName){
        return getBitmapByPath(pathName, null);
    }

    /**
     * Streams the file into the decoder. A missing file or an out-of-memory error is logged and
     * null is returned. Close failures are swallowed, including when the stream was never opened.
     */
    public static Bitmap getBitmapByPath(String pathName,Options opts){
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            File file = new File(pathName);
            fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis, null, opts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception e) {

            }
        }
        return bitmap;
    }

    /**
     * Encodes as PNG into memory, then writes the bytes to the path. PNG is lossless, so Android
     * ignores the quality hint. A null bitmap writes nothing and creates no file. IOExceptions
     * reach the caller.
     */
    public static void saveImageToSD(String pathName, Bitmap bitmap,
                                     int quality) throws IOException {

        if (bitmap != null) {
            FileOutputStream fos = new FileOutputStream(pathName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
            byte[] byteArray = baos.toByteArray();
            fos.write(byteArray);
            fos.close();
        }
    }

    /**
     * Compresses straight into the file as JPEG at quality 100. The stream is closed in finally
     * even if compression throws, and errors are only logged.
     */
    public static void writeBitmapToFile(String filePath, Bitmap bitmap) {
        try {
            FileOutputStream file_out = new FileOutputStream(filePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, file_out);
            } finally {
                try {
                    file_out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the single shared listener; passing null stops updates.
     */
    public static void initListener(ShowLoadingValueImp mcallback) {
        callback = mcallback;
    }

    /**
     * Client of the most recent download. shutdownDownFile shuts down its connection manager,
     * which makes an in-progress read fail.
     */
    private static HttpClient client;
    @SuppressLint("NewApi")
	public static String downFile(final Context context, String url, String name, VersionUpgrade vu) {
        isRunNotify = false;

        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            AppSharedPreferencesHelper.setDownloadingStatus(false);
            return "";
        } else if(status.equals(Environment.MEDIA_REMOVED)){
            Upgrade upgrade = new Upgrade();
            upgrade.setVersion(vu.getVersion());
            upgrade.setIgnoreStatus(0);
            UpgradeCursorManager.updateStatusByVersion(context, upgrade);
            AppSharedPreferencesHelper.setDownloadingStatus(false);
            return "";
        }
        // Proceeds when no download is flagged, or when one is flagged but progress is still 0.
        // Otherwise it returns without touching the flag.
        if (!AppSharedPreferencesHelper.getDownloadingStatus() || (AppSharedPreferencesHelper.getDownloadingStatus() && progress == 0)) {
        } else {
            return "";
        }
        // Set before any work. The finally block clears it again on every path that enters the
        // try.
        AppSharedPreferencesHelper.setDownloadingStatus(true);
        final String fileName = name;
        final NotificationManager manager;
        final RemoteViews views;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        views = new RemoteViews(context.getPackageName(),R.layout.down_progressbar);

        Intent intent = new Intent(context, DownloadFileReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        final Notification notification = new Notification();
        notification.contentView = views;
        notification.contentIntent = pIntent;
        notification.icon = R.drawable.icon_launcher_samll;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // The large icon field is used on API levels above 10; older levels get the icon through
        // the RemoteViews layout instead.
        if(currentapiVersion > 10) {
        	  Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.icon_launcher_big);
        	  notification.largeIcon  = largeIconBitmap;
        } else {
        	Resources res = context.getApplicationContext().getResources();
        	Bitmap largeIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_laucher_little);
        	views.setImageViewBitmap(R.id.iv_icon,largeIconBitmap);
        }
        progress = 0.0f;
        currentProgress = 0;
        count = 0;
        // Runs after the counters are reset and before mFileName is replaced. This stops any
        // earlier worker and deletes the previous download's file.
        shutdownDownFile();
        FileUtil.mFileName = fileName;
        client = new DefaultHttpClient();
        HttpResponse response;
        HttpEntity entity;
        InputStream input;
        FileOutputStream fileOutputStream = null;
        try {
            HttpGet get = new HttpGet(url);
            response = client.execute(get);
            entity = response.getEntity();
            long length = entity.getContentLength();
            // The content length is compared with the free space reported by SdCardUitl; if it is
            // larger, nothing is written.
            if(length > SdCardUitl.getAvailSize()) {
                return "";
            }
            views.setProgressBar(R.id.pb_progress,(int)length,0,false);
            input = entity.getContent();
            if (input != null) {
                File file = new File(Environment.getExternalStorageDirectory(), fileName);
                fileOutputStream = new FileOutputStream(file);
                // Copies in 1 KB chunks, writing each chunk before updating the byte count.
                byte[] b = new byte[1024];
                int charb = -1;
                while ((charb = input.read(b)) != -1) {
                    // the update is only downloaded over wifi
                    if(!NetworkChecker.isWifiConnected(context)) {
                        Logger.d("UPDATE_APP NETWORK CHANGE!!!!!!!!");
                        // shutdownDownFile also deletes the partial file, so no incomplete package
                        // is left behind.
                        shutdownDownFile();
                        return "";
                    }
                    fileOutputStream.write(b, 0, charb);
                    count += charb;
                    // 100L makes the product a long, so int overflow is avoided for large files.
                    // Integer division truncates: 5,242,880 of 10,485,760 bytes gives 50.
                    progress = (count * 100L) / (length);
                    Logger.d("----------- progress = " + progress);
                    final int finalValue = (int) progress;
                    if(callback != null) {
                        callback.ShowLoadingValue(finalValue,count,length);
                    }
                    // The notification is cancelled and the flag cleared as soon as the byte count
                    // reaches the declared length, before the stream ends.
                    if (length == count) {
                        manager.cancel(NOTIFICATION_DOWNLOAD_ID);
                        AppSharedPreferencesHelper.setDownloadingStatus(false);
                    } 
                }
            }
            fileOutputStream.flush();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            manager.cancel(NOTIFICATION_DOWNLOAD_ID);
            AppSharedPreferencesHelper.setDownloadingStatus(false);
            Logger.d("wk : fileName ------------- " + fileName);
           
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger.e("wk : download failed : " + e.toString());
            shutdownDownFile();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            shutdownDownFile();
            Logger.e("wk : download failed : " + e.toString());
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            shutdownDownFile();
            Logger.e("wk : download failed : " + e.toString());
            return "";
        } finally {
            Logger.d("wk : finally ------------- ");
            // finally also runs on the early returns inside the try, so the downloading flag is
            // cleared on every exit.
            AppSharedPreferencesHelper.setDownloadingStatus(false);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileName;
    }
    
    @SuppressLint("NewApi")
	public static void downFileOnBackgroud(final Context context, final String url, final String name, final VersionUpgrade vu) {
        isRunNotify = false;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            ToastFactory.showToast(context, context.getString(R.string.sd_error_read_only));
            AppSharedPreferencesHelper.setDownloadingStatus(false);
            return;
        } else if(status.equals(Environment.MEDIA_REMOVED)){
            ToastFactory.showToast(context, context.getString(R.string.sd_error_mount_error));
            Upgrade upgrade = new Upgrade();
            upgrade.setVersion(vu.getVersion());
            upgrade.setIgnoreStatus(0);
            UpgradeCursorManager.updateStatusByVersion(context, upgrade);
            AppSharedPreferencesHelper.setDownloadingStatus(false);
            return;
        }

        // Same start rule as downFile, but a conflict is reported with a toast.
        if (!AppSharedPreferencesHelper.getDownloadingStatus() || (AppSharedPreferencesHelper.getDownloadingStatus() && progress == 0)) {
        } else {
            ToastFactory.showToast(context, context.getString(R.string.download_conflict));
            return;
        }

        AppSharedPreferencesHelper.setDownloadingStatus(true);
        final String fileName = name;
        final NotificationManager manager;
        final RemoteViews views;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        views = new RemoteViews(context.getPackageName(),R.layout.down_progressbar);

        Intent intent = new Intent(context, DownloadFileReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        final Notification notification = new Notification();
        notification.contentView = views;
        notification.contentIntent = pIntent;
        notification.icon = R.drawable.icon_launcher_samll;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
                
        // Large icon on API levels above 10; older levels set it through the layout.
        if(Build.VERSION.SDK_INT> 10) {
          	Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.icon_launcher_big);
        	notification.largeIcon  = largeIconBitmap;
        } else {
        	Resources res = context.getApplicationContext().getResources();
        	Bitmap largeIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_laucher_little);
        	views.setImageViewBitmap(R.id.iv_icon,largeIconBitmap);
        }
        View view = View.inflate(context, R.layout.dialog_update2, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        final ProgressBar proBar = (ProgressBar)view.findViewById(R.id.tv_progressbar);
        final TextView content = (TextView)view.findViewById(R.id.tv_content);
        TextView title = (TextView)view.findViewById(R.id.tv_title);
        title.setText(R.string.download_loading);
        Button btn_ok = (Button)view.findViewById(R.id.btn_lv_ok);
        btn_ok.setText(R.string.download_cancelwin);
        Button btn_cancel = (Button)view.findViewById(R.id.btn_lv_cancle);
        btn_cancel.setText(R.string.cancel);
        // hides the dialog and keeps downloading with progress shown in the notification
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isRunNotify = true;
            }
        });
        // A critical update (getCritical non-zero) disables the hide button, so the user can only
        // wait or cancel.
        if(null != vu && vu.getCritical() != 0) {
        	btn_ok.setClickable(false);
        	btn_ok.setEnabled(false);
        }
      
        // Cancel stops the worker, deletes the partial file and removes the notification.
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shutdownDownFile();
                manager.cancel(NOTIFICATION_DOWNLOAD_ID);
                // a critical update cannot be skipped, so the app exits
                if(null != vu && vu.getCritical() != 0) {
                	 android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        // Registers a hook that lets XingeAboutActivity stop this download and remove its
        // notification.
        XingeAboutActivity.initListener(new FinishDownLoadDialogImp() {
            @Override
            public void finishDownLoad() {
                shutdownDownFile();
                manager.cancel(NOTIFICATION_DOWNLOAD_ID);
            }
        });
        dialog.setContentView(view);
        // The dialog cannot be dismissed with the back key, only by its buttons or by completion.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        progress = 0.0f;
        currentProgress = 0;
        count = 0;
        // Runs after the counters are reset and before the new name is stored, so the previous
        // worker is interrupted and its file is deleted.
        shutdownDownFile();
        FileUtil.mFileName = fileName;
        // Same copy loop as downFile but with no Wi-Fi check. Progress is shown through UI-thread
        // runnables.
        downloadThread = new Thread() {
            public void run() {
                client = new DefaultHttpClient();
                HttpResponse response;
                HttpEntity entity;
                InputStream input;
                FileOutputStream fileOutputStream = null;
                try {
                    HttpGet get = new HttpGet(url);
                    response = client.execute(get);
                    entity = response.getEntity();
                    final long length = entity.getContentLength();
                    // When space is short, the method returns with no install; the finally block
                    // still clears the flag.
                    if(length > SdCardUitl.getAvailSize()) {
                        ToastFactory.showToast(context, context.getString(R.string.sd_error_not_enough));
                        return;
                    }
                    views.setProgressBar(R.id.pb_progress,(int)length,0,false);
                    input = entity.getContent();
                    if (input != null) {
                        File file = new File(Environment.getExternalStorageDirectory(), fileName);
                        fileOutputStream = new FileOutputStream(file);
                        byte[] b = new byte[1024];
                        int charb = -1;
                        while ((charb = input.read(b)) != -1) {
                            fileOutputStream.write(b, 0, charb);
                            count += charb;
                            progress = (count * 100L) / (length);
                            Logger.d("----------- progress = " + progress);
                            ((Activity) context).runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    final int finalValue = (int) progress;
                                    // The views refresh only when the whole percent changes. A 10
                                    // MB file read in 1 KB chunks posts about 10,240 runnables but
                                    // refreshes about 100 times.
                                    if(finalValue != currentProgress) {
                                        views.setTextViewText(R.id.tv_progress_value, "下载" + progress + "%");
                                        DecimalFormat  fr=new DecimalFormat("0.0");
                                        // Shows megabytes with one decimal: 5,242,880 of
                                        // 10,485,760 bytes reads 5.0M/10.0M.
                                        String value11=fr.format(((double)count/(double)(1024 * 1024)))+"";
                                        String value22=fr.format(((double)length/(double)(1024 * 1024)))+"";
                                        content.setText(value11+"M"+"/" + value22 + "M");
                                        proBar.setProgress(finalValue);
                                        views.setProgressBar(R.id.pb_progress,100,finalValue,false);
                                        if(FileUtil.callback != null) {
                                            callback.ShowLoadingValue(finalValue,count,length);
                                        }
                                        currentProgress = finalValue;
                                        // Re-posting with the same id updates the existing
                                        // notification with the new RemoteViews values.
                                        if(isRunNotify) {
                                        	manager.notify(NOTIFICATION_DOWNLOAD_ID, notification);
                                        }
                                    }
                                    // When the count equals the length, this UI-thread path
                                    // removes the notification, closes the dialog and reports the
                                    // final percent.
                                    if (count == length) {
                                        manager.cancel(NOTIFICATION_DOWNLOAD_ID);
                                        dialog.dismiss();
                                        if(FileUtil.callback != null) {
                                            callback.ShowLoadingValue(finalValue,count,length);
                                        }
                                    }
                                }
                            });
                            // The worker thread reports completion to the listener with -1 as the
                            // percent. This can arrive before the posted UI runnable runs.
                            if (length == count) {
                                if(FileUtil.callback != null) {
                                    callback.ShowLoadingValue(-1,count,length);
                                }
                                dialog.dismiss();
                                manager.cancel(NOTIFICATION_DOWNLOAD_ID);
                                AppSharedPreferencesHelper.setDownloadingStatus(false);
                            }
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                        dialog.dismiss();
                   
                    manager.cancel(NOTIFICATION_DOWNLOAD_ID);
                    AppSharedPreferencesHelper.setDownloadingStatus(false);
                    Logger.d("wk : fileName ------------- " + fileName);
                    ((Activity) context).runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                        	
                            Logger.d("Install ...................");
                            installApp(context, fileName);
                        }
                    });
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    Logger.e("wk : download failed : " + e.toString());
                    shutdownDownFile();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    shutdownDownFile();
                    Logger.e("wk : download failed : " + e.toString());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    shutdownDownFile();
                    Logger.e("wk : download failed : " + e.toString());
                    return;
                } finally {
                    Logger.d("wk : finally ------------- ");
                    // Clears the flag on every exit from the worker, including early returns.
                    AppSharedPreferencesHelper.setDownloadingStatus(false);
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        downloadThread.start();
    }

    /**
     * Opens the file at the external storage root with the package-archive MIME type through
     * ACTION_VIEW. NEW_TASK allows a non-Activity context to start it.
     */
    public static void installApp(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * The counters are reset only when a client exists. The file named by mFileName is deleted
     * whenever the name is set, whether or not the download finished.
     */
    public static void shutdownDownFile() {
        if (client != null) {
            // Shutting down the connection manager closes the socket, so a read blocked in the
            // download loop throws and takes its catch path.
            client.getConnectionManager().shutdown();
            progress = 0.0f;
            currentProgress = 0;
            count = 0;
        }
        if(downloadThread != null && downloadThread.isAlive()) {
            // An interrupt alone does not end a blocking stream read; the connection shutdown
            // above is what stops it.
            downloadThread.interrupt();
            downloadThread = null;
        }
        // removes the partially downloaded file
        if (FileUtil.mFileName != null) {
            File deleteFile = new File(Environment.getExternalStorageDirectory(),FileUtil.mFileName);
            if(deleteFile != null) {
                if(deleteFile.exists()) {
                    deleteFile.delete();
                }
            }
        }
    }

    /**
     * Deletes a file, or a directory tree with its children first, because a non-empty directory
     * cannot be deleted. A path that does not exist is ignored.
     */
    public static void deleteFile(File deleteFile) {
        if (deleteFile.exists()) {
            if (deleteFile.isFile()) {
                deleteFile.delete();
            } else if (deleteFile.isDirectory()) {
                File files[] = deleteFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            deleteFile.delete();
        }
    }

    /**
     * True only for MEDIA_MOUNTED, meaning read-write; a read-only mount returns false.
     */
    public static boolean existSdcard() {
        return android.os.Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * Returns the XingeConnect folder path under the external storage root, or null when storage
     * is not mounted. The folder is not created here.
     */
    public static String getAppDataDir() {
        String dir = null;
        if (existSdcard()) {
            String sdDir = Environment.getExternalStorageDirectory().getPath();
            if (sdDir != null) {
                dir = new String(sdDir + "/XingeConnect");
            }
        }

        return dir;

    }
    
    /**
     * Takes the last value in the environment map's value collection. It returns that value when
     * it starts with /mnt/ and differs from the primary external storage path, and null otherwise.
     */
    public static String getExterPath() {
        Map<String, String> sysEnvMap = System.getenv();
        String[] sysKeys = new String[sysEnvMap.values().size()];
        sysEnvMap.values().toArray(sysKeys);
        String path = sysKeys[(sysKeys.length - 1)];
        if ((path.startsWith("/mnt/"))
                && (!Environment.getExternalStorageDirectory().getAbsolutePath().equals(path))) {
            return path;
        }
        return null;
    }
    	
    /**
     * Levels 2, 3 and 4 each map to their own drawable. Any other level, including 1, 0 or
     * negative values, gets the member icon.
     */
    public static int getGroupLevelIcon(int mLevel) {
        int iconId = 0;
        if (mLevel == 2) {
            iconId = R.drawable.nextgroup;
        } else if (mLevel == 3) {
            iconId = R.drawable.thirdgroup;
        } else if (mLevel == 4) {
            iconId = R.drawable.blue_l;
        } else {
            iconId = R.drawable.blue_member_l;
        }
        return iconId;
    }
}
