/*
 * Static helpers used across the app: manifest metadata, view measurement, image decoding and
 * thumbnailing, version-upgrade checks, and text helpers for phone numbers, name validation, XML
 * entity decoding and chat input editing. For local images, createBitmapFromLocalUrl calls
 * getBitmap, which calls calculateInSampleSize. It then applies the EXIF rotation and finishes
 * with createScaledImage. checkNeedUpdate first calls updateNewestVersion, which rewrites the
 * need-update flag in AppSharedPreferencesHelper, and only then reads that flag. The class itself
 * keeps only constants; the state these helpers share lives in the preference helpers and the
 * XingeApplication instance.
 */
package com.ixlerix.xinge.common.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cynovel.android.utils.SdCardUtil;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.im.utils.FileUtilDown;
import com.ixlerix.xinge.manager.SettingManager;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.VersionInfo;
import com.ixlerix.xinge.model.VersionUpgrade;
import com.ixlerix.xinge.organization.db.dbmanager.UpgradeCursorManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件名：Utils.java
 * 功　能：项目工具utils类
 */
public class Utils {

    public static final int BITMAP_AVATER_VALUE = 240;
    /**
     * Target edge in pixels that createBitmapFromLocalUrl passes to getBitmap for both width and
     * height. getBitmap also returns an image unscaled when both of its sides are at or below this
     * value.
     */
    public static final int BITMAP_VALUE = 480;
    /**
     * 新版本下载通知栏id
     */
    public static final int NOTIFICATION_DOWNLOAD_ID = 1;
    /**
     * Long and short edges of the thumbnails made by createBitmapFromLocalUrl through
     * createScaledImage. A landscape image that is too large becomes 150x100, a portrait one
     * 100x150.
     */
    private static final int THUMBNAIL_LARGE_DIM = 150;
    private static final int THUMBNAIL_SMALL_DIM = 100;

    /**
     * 从meta中取数值型的从第一次开始加载的消息量和每次加载的消息量
     *
     * @return int[2] [0]第一次开始加载的消息量 和 [1]每次加载的消息量</br>
     */
    public static int[] getConstantForLoadMore() {
        // Both entries stay 0 when a key is missing or not an integer, because parseInt of null or
        // bad text throws NumberFormatException, which is swallowed. If only the second key fails,
        // p[0] keeps its parsed value.
        int[] p = new int[2];
        try {
            Context context = XingeApplication.getInstance();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle meta = appInfo.metaData;
                p[0] = Integer.parseInt(meta.getString("numberOfFirstLoadMsg"));
                p[1] = Integer.parseInt(meta.getString("numberOfLoadMoreMsg"));
            }
        } catch (NumberFormatException nfe) {
        } catch (android.content.res.Resources.NotFoundException nfe) {
            Logger.iForCommon("numberOfFirstLoadMsg or numberOfLoadMoreMsg in manifast not found");
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Logger.iForCommon("numberOfFirstLoadMsg or numberOfLoadMoreMsg in manifast not found");
        }
        return p;
    }

    /**
     * <p>
     * 将背景图等占内存的图片去除<br>
     * 以缩小资源空间，提高运行性能：<br>
     * 递归整个布局文件，去背景设置为null<br>
     * <p>
     */
    public static void unbindDrawables(View view) {
        // Clearing the callback stops the drawable from holding a reference back to this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Children are visited before removeAllViews, so every descendant's background is detached
        // while it is still reachable through the tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            // AdapterView subclasses throw UnsupportedOperationException from removeAllViews.
            // Ignoring it lets the recursion over the rest of the tree finish.
            try {
                ((ViewGroup) view).removeAllViews();

            } catch (UnsupportedOperationException e) {
            }
        }
    }

    /**
     * 得到状态栏高度
     *
     * @param context
     * @return 状态栏低度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;

        try {
            // Reads the hidden platform dimen id by reflection and then resolves it to pixels. Any
            // failure, such as a missing class or field, is logged and leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getApplicationContext().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            Logger.iForCommon("get status bar height fail");
        }

        return statusBarHeight;
    }

    /**
     * 获取图片路径
     *
     * @param _uri
     * @param context
     * @return String 绝对路径
     */
    public static String getPath(Uri _uri, Context context) {
        String path = "";
        // Asks the provider for the _data column. With no cursor the URI's own path is returned. A
        // cursor with no rows leaves the empty string, and the cursor is closed in both cursor
        // cases.
        Cursor actualimagecursor = context.getContentResolver().query(_uri, new String[]{"_data"}, null, null, null);
        if (actualimagecursor == null) {
            path = _uri.getPath();
        } else {
            if (actualimagecursor.moveToFirst()) {
                path = actualimagecursor.getString(0);
            }
            actualimagecursor.close();
        }
        return path;
    }

    /**
     * 判断系统是不是小米系统
     *
     * @return true 小米系统
     * false 非小米系统
     */
    public static boolean isMINUSystem() {

        boolean result = false;
        // Both checks compare upper-cased build strings, so case differences are ignored. A match
        // on either the brand or the fingerprint is enough to return true.
        if (Build.BRAND.toUpperCase()
                .equals("XIAOMI")) {
            result = true;
        }

        String systemFigerPrint = Build.FINGERPRINT.toUpperCase();
        if (systemFigerPrint.contains("XIAOMI") || systemFigerPrint.contains("MIUI")) {
            result = true;
        }

        return result;
    }

    /**
     * 拨短信指令
     *
     * @param mobile
     * @param content
     */
    public static void inviteFriendsBySMS(String mobile, String content) {
        // A null or empty number returns without starting anything.
        if (mobile == null || mobile.length() <= 0) {
            return;
        }
        try {
            Intent smsintent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            smsintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The sms_body extra prefills the message text in the messaging app.
            smsintent.putExtra("sms_body", content);
            XingeApplication.getInstance().getApplicationContext().startActivity(smsintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前Activity
     *
     * @param context 上下文
     * @return
     */
    public static ActivityManager.RunningTaskInfo getCurrentActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most one task is requested, so index 0 is the top task. An empty list makes get(0)
        // throw.
        List<ActivityManager.RunningTaskInfo> run = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo info = run.get(0);
        return info;
    }

    /**
     * 刷新图库
     *
     * @param context 上下文
     * @param path    图片路径
     */
    public static void refreshGallery(Context context, String path) {
        // The scan runs asynchronously. The empty listener means callers get no signal when it
        // finishes.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * 更新完下载后清除该通知栏消息
     *
     * @param flag
     * @param context
     * @return void
     */
    public static void clearNotification(int flag, Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // flag is the notification id, for example NOTIFICATION_DOWNLOAD_ID.
        mNotificationManager.cancel(flag);
    }

    /**
     * 检查是否需要更新
     *
     * @return void
     */
    public static boolean checkNeedUpdate(Context context) {

        // No version info gives false. A critical version (getCritical() not 0) stays true
        // whatever its ignore state. A non-critical one is true only when the stored need-update
        // flag is set and the ignore status for that version is 1.
        boolean result = true;
        // This runs the version request on the calling thread and refreshes the preference flag
        // that the check below reads.
        VersionInfo tempUpgrade = Utils.updateNewestVersion(context);
        if (tempUpgrade == null) {
            result = false;
        } else {
            if (tempUpgrade.getCritical() == 0) {
                String tempVersion = "";
                if (tempUpgrade != null) {
                    tempVersion = tempUpgrade.getVersion();
                }
                int ignoreStatus = UpgradeCursorManager.getIgnoreStatusByVersion(context, tempVersion);
                if (AppSharedPreferencesHelper.getAppNeedUpdate() && ignoreStatus == 1) {
                    result = true;
                } else {
                    result = false;
                }

            }
        }

        return result;
    }

    /**
     * 获取最新版本信息
     */
    public static VersionInfo updateNewestVersion(final Context context) {
        SettingManager temp = SettingManager.getInstance();
        VersionInfo versionModel = null;
        try {
            String jsonStr = SettingManager.getInstance().checkAppVersion(context);
            // A non-zero result code logs the server message and returns null without touching
            // preferences.
            ApiResult2 jsonModel = SettingManager.getJsonModel(jsonStr);
            if (jsonModel.getCode() != 0) {
                Logger.e(jsonModel.getResultMessage());
                return versionModel;
            } else {
                versionModel = SettingManager.getInstance().parserVersionUpgrade(jsonModel.getRawData());
                // The stored flag is the inverse of checkIsNewestVersion. The parsed version is
                // then cached in AppPreferences for later reads.
                if (temp.checkIsNewestVersion(context, versionModel)) {
                    AppSharedPreferencesHelper.setAppNeedUpdate(false);
                } else {
                    AppSharedPreferencesHelper.setAppNeedUpdate(true);
                }
                AppPreferences.setAppNewestVersion(versionModel);
            }
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return versionModel;
    }

    /**
     * 计算ListView的height
     */
    public static int getListViewHeight(Context context, ListView mListView) {
        ListAdapter adapter = mListView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            // Each row is built fresh with no convertView and measured with unspecified specs
            // (0,0), so its height reflects its content and not the list's width.
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                View listItem = adapter.getView(i, null, mListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            // One divider is counted per item, plus a fixed 14 pixels. For example, 3 rows of 50
            // px, divider 2 and paddingTop 4 give 150 + 4 + 6 + 14 = 174. Bottom padding is not
            // included.
            int totalDividerHeight = mListView.getDividerHeight() * (adapter.getCount());
            totalDividerHeight += 14;
            return totalHeight + mListView.getPaddingTop() + totalDividerHeight;
        }
        return 0;

    }

    /**
     * 计算ListView的width
     */
    public static int getListViewWidth(Context context, ListView mListView) {
        ListAdapter adapter = mListView.getAdapter();
        if (adapter != null) {
            int maxwidth = 0;
            // Returns the widest row, measured unconstrained. Padding and dividers are not
            // included, and an empty adapter gives 0.
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                View listItem = adapter.getView(i, null, mListView);
                listItem.measure(0, 0);

                int width = listItem.getMeasuredWidth();
                if (maxwidth <= width) {
                    maxwidth = width;
                }
            }
            return maxwidth;
        }
        return 0;

    }

    /**
     * 获取时间的字符串
     *
     * @return 字符串
     */
    public static String getDateStringExtime(long milliday) {
        Date now = new Date(milliday);
        // The formatter uses the device's default time zone, and the trailing Z is literal text. A
        // new formatter is created on each call, so no instance is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String retDate = "";
        try {
            retDate = formatter.format(now);
        } catch (Exception e) {
        }
        return retDate;

    }

    /**
     * 从指定的路径中获取Bitmap
     *
     * @param imagePath 缓存中图片所在路径
     * @param reqWidth  原大小
     * @param reqHeight 原大小
     * @return Bitmap 图片
     */
    public static Bitmap getBitmap(String imagePath, int reqWidth, int reqHeight) {
        Bitmap scalBitmap = null;
        Logger.iForCommon("filepath step2 path=" + imagePath);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions, without allocating pixels, so
        // calculateInSampleSize can pick a sampling factor.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The second pass decodes the pixels downsampled by inSampleSize. After it,
        // options.outWidth and outHeight hold the decoded (sampled) size used below.
        options.inJustDecodeBounds = false;
        System.gc();
        Bitmap temp = BitmapFactory.decodeFile(imagePath, options);
        final int height = options.outHeight;
        final int width = options.outWidth;
        // This is roughly a 16:9 ratio. Images whose long side exceeds this multiple of the short
        // side are returned as decoded, without scaling.
        final float MAXVALUE = 1.7777778f;
        if (temp != null) {
            Logger.iForCommon("SAMPLE_SIZE  width = " + width + " height = " + height);
            // Portrait images are scaled to reqWidth wide, keeping their aspect. For example, a
            // sampled 600x900 with reqWidth 480 has ratio 1.5 and is larger than 480, so it
            // becomes 480x720.
            if (height > width) {
                float MAXIMAGEVALUE = (float) height / (float) width;
                if (MAXIMAGEVALUE > MAXVALUE) {
                    return temp;
                }
                if (width <= BITMAP_VALUE && height <= BITMAP_VALUE) {
                    return temp;
                }
                final int outWidth = reqWidth;
                final int outHeight = Math.round(height * ((float) reqWidth / width));
                Logger.iForCommon("SAMPLE_SIZE  outWidth = " + outWidth + " outHeight = " + outHeight);
                scalBitmap = Bitmap.createScaledBitmap(temp, outWidth, outHeight, true);
            } else if (height < width) {
                float MAXTHREEIMAGEVALUE = (float) width / (float) height;
                if (MAXTHREEIMAGEVALUE > MAXVALUE) {
                    return temp;
                }

                if (width <= BITMAP_VALUE && height <= BITMAP_VALUE) {
                    return temp;
                }

                final int outWidth = Math.round(width * ((float) reqHeight / height));
                final int outHeight = reqHeight;
                Logger.iForCommon("SAMPLE_SIZE  outWidth = " + outWidth + " outHeight = " + outHeight);
                scalBitmap = Bitmap.createScaledBitmap(temp, outWidth, outHeight, true);
            } else {
                if (height == BITMAP_VALUE) {
                    Logger.iForCommon("SAMPLE_SIZE return temp ");
                    return temp;
                }
                final int outWidth = reqWidth;
                final int outHeight = reqHeight;
                Logger.iForCommon("SAMPLE_SIZE  outWidth = " + outWidth + " outHeight = " + outHeight);
                scalBitmap = Bitmap.createScaledBitmap(temp, outWidth, outHeight, true);
            }

            // createScaledBitmap can return the same instance when the size does not change, so
            // the source is recycled only when a separate copy was made.
            if (scalBitmap != temp) {
                if (!temp.isRecycled()) {
                    temp.recycle();
                }
            } else {
                scalBitmap = temp;
            }
        }
        return scalBitmap;
    }

    /**
     * 计算Bitmap的压缩比例
     *
     * @param options   BitmapFactory.Options
     * @param reqWidth  宽度
     * @param reqHeight 高度
     * @return 压缩比例值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Logger.iForCommon("SAMPLE_SIZE  optionswidth = " + width + " optionsheight = " + height);
        // The smaller rounded ratio is used so one side stays near or above the request. For
        // 2000x1500 against 480x480, round(3.125)=3 and round(4.17)=4, so the result is 3. When
        // both sides already fit the result is 1. A ratio can round to 0, which BitmapFactory
        // treats as 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        Logger.iForCommon("inSampleSize=" + inSampleSize);
        return inSampleSize;
    }

    /**
     * 读取本地图片，修正图片显示角度后生成缩略图
     *
     * @param imagePath 图片路径
     * @return Bitmap
     */
    public static Bitmap createBitmapFromLocalUrl(String imagePath) {
        Bitmap temp = null;
        // Decoding and downsizing first means the rotation below works on a smaller bitmap.
        temp = getBitmap(imagePath, BITMAP_VALUE, BITMAP_VALUE);
        if (temp != null) {
            int width = temp.getWidth();
            int height = temp.getHeight();
            Logger.iForCommon("HW_LayoutParams 11111111111 getBitmap imagePath = " + imagePath);
            Logger.iForCommon("HW_LayoutParams width = " + width + " height = " + height);
            try {
                ExifInterface exif = new ExifInterface(imagePath);
                int rotate = 0;
                // Only the three plain rotation orientations are mapped. Mirrored and unknown
                // orientations fall to default and leave the image as decoded.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    default:
                        break;
                }

                Logger.iForCommon("rotate:" + rotate);
                if (rotate != 0) {

                    Matrix mat = new Matrix();
                    mat.postRotate(rotate);
                    // The rotation uses the bitmap's current size, so a 90 or 270 degree turn
                    // swaps its width and height.
                    Bitmap rotbitmap = Bitmap.createBitmap(temp, 0, 0, width, height, mat, true);
                    if (rotbitmap != temp) {
                        if (!temp.isRecycled()) {
                            temp.recycle();
                        }
                    }
                    temp = rotbitmap;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            int maxEdge = THUMBNAIL_LARGE_DIM;
            int minEdge = THUMBNAIL_SMALL_DIM;

            // The final thumbnail is 150x100, 100x150 or 150x150 when either side exceeds 150, and
            // is cropped to fill that box.
            temp = createScaledImage(temp, maxEdge, minEdge, 0);
        } else {
            Logger.iForCommon("Invalid image");
        }

        return temp;
    }

    /**
     * 调整图片的大小
     *
     * @param source
     * @param maxEdge
     * @param minEdge
     * @param thumbnailUtilsOptions
     * @return
     */
    public static Bitmap createScaledImage(Bitmap source, int maxEdge, int minEdge, int thumbnailUtilsOptions) {
        Bitmap bm;
        int width = source.getWidth();
        int height = source.getHeight();
        int targetedWidth = width;
        int targetedHeight = height;
        // Null is returned only when both width and height are 0 or less.
        if (width <= 0 && height <= 0) {
            Logger.e("width and height shoudl > 0");
            bm = null;
        } else {
            // Images within maxEdge on both sides keep their size. Larger ones get a fixed box
            // chosen by orientation, whatever their aspect ratio, and extractThumbnail
            // center-crops to fill it. For example, 480x320 becomes 150x100.
            if (width > maxEdge || height > maxEdge) {
                if (width > height) {
                    targetedWidth = maxEdge;
                    targetedHeight = minEdge;
                } else if (width < height) {
                    targetedWidth = minEdge;
                    targetedHeight = maxEdge;
                } else {
                    targetedWidth = maxEdge;
                    targetedHeight = maxEdge;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            // thumbnailUtilsOptions is passed through unchanged. With 0 the source is not
            // recycled, so the caller still owns it.
            bm = ThumbnailUtils.extractThumbnail(source, targetedWidth, targetedHeight, thumbnailUtilsOptions);
        }
        return bm;
    }

    /**
     * 将Base64编码的String转为Bitmap
     *
     * @param imageString 图片的Base64字符串形式
     * @return Bitmap
     */
    public synchronized static Bitmap stringToBitmap(String imageString) {
        // 将字符串转换成Bitmap类型

        byte[] rawData = Base64.decode(imageString, Base64.DEFAULT);
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image. The method is synchronized on the class,
        // so only one conversion runs at a time.
        Logger.iForCommon("HW_OOM  rawData.length = " + rawData.length);
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
        return bitmap;
    }

    /**
     * 利用文件路径，获得bitmap格式的图片
     *
     * @param filePath
     * @return
     */
    public static Bitmap getBitmapByPath(String filePath) {
        // Passing null options decodes at full size with no sampling.
        return getBitmapByPath(filePath, null);
    }

    /**
     * 利用文件路径，获得bitmap格式的图片
     *
     * @param filePath
     * @return
     */
    public static Bitmap getBitmapByPath(String filePath, BitmapFactory.Options opts) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            // A missing file or an out-of-memory error is printed, and the method returns null.
            bitmap = BitmapFactory.decodeStream(fis, null, opts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // When the file could not be opened, fis is still null. The exception from close is
            // absorbed by this catch.
            try {
                fis.close();
            } catch (Exception e) {
            }
        }

        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to path, creating the file first if it is absent
     * and overwriting any existing content. Parent directories are not created, so a missing
     * folder fails and the error is only printed.
     */
    public static void writeBitmapToFile(String path, Bitmap bitmap) {
        FileOutputStream file_out = null;
        try {
            File f = new File(path);
            if (!f.exists()) {
                f.createNewFile();
            }
            file_out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, file_out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file_out != null) {
                try {
                    file_out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载文件
     *
     * @param context        上下文
     * @param url            下载地址
     * @param fileName       保存的文件名
     * @param versionUpgrade 版本信息
     * @return 空字符串
     */
    @SuppressLint("NewApi")
	public static String downFile(Context context, String url, String fileName, VersionUpgrade versionUpgrade) {

        // The work is handed to FileUtilDown. The return value is always the empty string, so it
        // tells the caller nothing about the download.
        FileUtilDown.getInstance().focusDownFile(context, url, fileName, versionUpgrade);
        return "";

    }

    /**
     * Deletes a file or a whole directory tree. Children are deleted first because File.delete
     * does not remove a non-empty directory; then the entry itself is deleted.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * 获取外置SD卡路径
     *
     * @return 外置SD卡路径，找不到时返回null
     */
    public static String getExterPath() {
        // Takes the last value in the environment map, in the map's iteration order. The value is
        // kept only if it starts with /mnt/ and differs from the primary external storage path;
        // otherwise the result is null.
        Map<String, String> map = System.getenv();
        String[] envs = new String[map.values().size()];
        map.values().toArray(envs);
        String exterPath = envs[envs.length - 1];
        if (!exterPath.startsWith("/mnt/") || Environment.getExternalStorageDirectory().getAbsolutePath().equals(exterPath)) {
            exterPath = null;
        }

        return exterPath;
    }

    /**
     * Levels 2, 3 and 4 map to their own icons. Every other level, including 1, 0 and negatives,
     * gets the member icon.
     */
    public static int getGroupLevelIcon(int level) {
        int iconId = 0;
        if (level == 2) {
            iconId = R.drawable.nextgroup;
        } else if (level == 3) {
            iconId = R.drawable.thirdgroup;
        } else if (level == 4) {
            iconId = R.drawable.blue_l;
        } else {
            iconId = R.drawable.blue_member_l;
        }
        return iconId;
    }

    /**
     * Replaces characters 3 to 6 with four asterisks, so 12345678901 becomes 123****8901. Null or
     * empty input gives the empty string. Non-empty input must be at least 7 characters long for
     * both substrings to work.
     */
    public static String reBuildMobile(String oldMobile) {
        String newMobile = "";
        if (oldMobile == null || "".equals(oldMobile)) {
        } else {
            String oneStr = oldMobile.substring(0, 3);
            oneStr += "****";
            newMobile = oneStr + oldMobile.substring(7);
        }
        return newMobile;
    }

    /**
     * 重构号码，去掉横杠，空格 ，和把+86换成空字符串
     *
     * @param oldNumber
     * @return
     */
    public static String reBuildNumber(String oldNumber) {
        // Null and empty input are returned unchanged.
        String newNumber = oldNumber;
        if ("".equals(oldNumber) || oldNumber == null) {
            return newNumber;
        }

        // Only one prefix is removed, checked before trimming. For example, "+86 138-0000" loses
        // "+86", is trimmed, and has spaces and dashes removed, giving "1380000".
        if (newNumber.startsWith("+86")) {
            newNumber = newNumber.substring(3);
        } else if (newNumber.startsWith("86")) {
            newNumber = newNumber.substring(2);
        }
        newNumber = newNumber.trim()
                .replaceAll(" ", "")
                .replaceAll("-", "");
        return newNumber;
    }

    /**
     * 取得首字母
     *
     * @param str 需要获取首字母的字符串
     * @return
     */
    public static String getAlpha(String str) {
        // Null or blank input gives "#".
        if (str == null) {
            return "#";
        }

        if (str.trim()
                .length() == 0) {
            return "#";
        }
        // Only the first non-blank character is examined. ASCII letters are upper-cased, so " bob"
        // gives "B". Everything else except the star, including digits and CJK characters, gives
        // "#".
        char c = str.trim()
                .substring(0, 1)
                .charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "")
                .matches()) {
            return (c + "").toUpperCase();
        } else if (c == '★') {
            return "★";
        } else {
            return "#";
        }
    }

    /**
     * 判断输入的机构别名是否合法，组织机构，群组，公众号
     *
     * @param orgName 输入的机构名字
     * @return 合法返回true，否则返回false
     */
    public static boolean checkOrgNameRule(String orgName) {
        boolean result = false;
        // The whole string must be 1 to 20 characters. Allowed are the CJK range U+4E00 to U+9FA5,
        // ASCII letters and digits, space, and the listed symbols including full-width
        // parentheses. Empty input fails, and orgName must be non-null.
        String REGEX = "[\u4e00-\u9fa5a-zA-Z0-9\\@\\#\\$\\^\\&\\*\\(\\)\\" + "（" + "\\" + "）" + "\\-\\+\\.\\ \\_]{1,20}";
        Pattern p = Pattern.compile(REGEX);
        Matcher matcher = p.matcher(orgName);
        result = matcher.matches();
        return result;

    }

    /**
     * 判断输入的用户昵称或者用户名称是否合法
     *
     * @param orgName 输入的用户昵称
     * @return 合法返回true，否则返回false
     */
    public static boolean checkUserNameRule(String orgName) {
        boolean result = false;
        // The character set is the same as in checkOrgNameRule, but the length is limited to 1 to
        // 16 characters.
        String REGEX = "[\u4e00-\u9fa5a-zA-Z0-9\\@\\#\\$\\^\\&\\*\\(\\)\\-\\+" + "\\（" + "\\）" + "\\.\\ \\_]{1,16}";
        Pattern p = Pattern.compile(REGEX);
        Matcher matcher = p.matcher(orgName);
        result = matcher.matches();
        return result;

    }

    /**
     * 检查输入的字符串是否全为空格
     *
     * @param str
     * @return 是全空格返回true，不是全空格返回false
     */

    public static boolean checkBlankString(String str) {
        // The pattern needs at least one whitespace character, so "" returns false. Tabs and
        // newlines count as blank as well as spaces.
        String REGEX = "^\\s+$";
        Pattern p = Pattern.compile(REGEX);
        Matcher matcher = p.matcher(str);
        return matcher.matches();
    }

    /**
     * 判断输入的机构名字是否合法，企业组织
     *
     * @param orgName 输入的机构名字
     * @return 合法返回true，否则返回false
     */
    public static boolean checkOrganizationNameRule(String orgName) {
        boolean result = false;
        // Unlike the other name checks, the count here is 0 to 16, so an empty name passes.
        // Full-width parentheses are not in the allowed set.
        String REGEX = "[\u4e00-\u9fa5a-zA-Z0-9\\@\\#\\$\\^\\&\\*\\(\\)\\-\\+\\.\\ \\_]{0,16}";
        Pattern p = Pattern.compile(REGEX);
        Matcher matcher = p.matcher(orgName);
        result = matcher.matches();
        return result;
    }

    /**
     * This function get the length of a string, the length of a Chinese
     * character is 1.
     *
     * @param value
     * @return
     */
    public static int getLength(String value) {
        // Null or empty input returns 0 before any encoding work.
        if (Common.isNullOrEmpty(value)) {
            return 0;
        }

        int valueLength = 0;
        try {
            // byteLeng counts UTF-8 bytes. tmp is the value encoded with the default charset and
            // read back as UTF-8, so on a UTF-8 default it equals value.
            int byteLeng = value.getBytes("UTF-8").length;
            String tmp = new String(value.getBytes(), "UTF-8");
            int tmpLength = tmp.length();

            // Each non-ASCII character is assumed to take 3 bytes, which is 2 extra, and letters
            // count as half, rounded up. For example, "ab" plus two CJK characters is 8 bytes and
            // length 4, so chineseNum is 2 and letterNum is 2, giving (2+1)/2 + 2 = 3.
            int chineseNum = (byteLeng - tmpLength) / 2;
            int letterNum = tmpLength - chineseNum;
            valueLength = (letterNum + 1) / 2 + chineseNum;
        } catch (UnsupportedEncodingException e) {
        }

        return valueLength;
    }

    /**
     * 原样返回文字，不做实体编码转换。
     *
     * @param value
     */
    public static String setXMLChar(String value) {
        return value;
    }

    /**
     * 字符串转为xml编码格式后，转回原文。
     *
     * @param value
     * @return
     */
    public static String getXMLChar(String value) {
        if (Common.isNullOrEmpty(value)) {
            return "";
        }
        // A null or empty value gives "". Replacements run in this order, so "&amp;" is decoded
        // after the numeric references.
        String temp = value;
        temp = temp.replace("&#x000A;", "\n");
        temp = temp.replace("&#x0020;", " ");
        temp = temp.replace("&#x0009;", "\t");
        temp = temp.replace("&#x000D;", "\r");
        temp = temp.replace("&amp;", "&");
        return temp;
    }

    /**
     * 分割错误码，便于显示给用户
     *
     * @return 返回解析后的错误码
     */
    public static String paraseErrorMsg(Context context, String error) {

        String result;
        // Keeps the text after the last colon, so "E101: timeout" gives " timeout". split never
        // returns null, so the timeout string assigned first is always overwritten.
        String[] errorMsg = error.split(":");
        result = context.getString(R.string.CONNECT_SERVER_TIMEOUT);
        if (errorMsg != null) {
            result = errorMsg[errorMsg.length - 1];
        }
        // Two specific server messages, compared after trimming, are replaced by the localized
        // network-out-of-service string. Any other message is returned as split.
        if (result.trim()
                .equals("服务器连接超时") || result.trim()
                .equals("当前网络不可用")) {
            result = context.getString(R.string.voip_network_out_of_service);
        }
        return result;
    }

    /**
     * 取得字符串的前len个字符，去掉换行
     *
     * @param str
     * @return
     */
    public static String getStrByLen(String str, int len) {
        // The text is cut before newlines are removed, so the result can be shorter than len. For
        // example, "a\nbc" with len 3 cuts to "a\nb" and returns "ab". str must be non-null.
        if (str.length() > len) {
            return str.substring(0, len)
                    .replace("\n", "");
        } else {
            return str.replace("\n", "");
        }
    }

    /**
     * 去掉字符串中的换行
     *
     * @param str
     * @return
     */
    public static String getStrByLen(String str) {
        return str.replace("\n", "");
    }

    /**
     * 判断是否需要收起键盘，始终返回false
     *
     * @param v
     * @param event
     * @return
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        return false;
    }

    /**
     * 隐藏输入框键盘
     *
     * @param context
     * @param v
     * @return
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Returns the manager's result, which is true only when the keyboard was actually
            // hidden. A manager of null gives false.
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        return false;
    }

    /**
     * 最少需要要40m的SD空间才能尝试下载
     */
    public static boolean isSdCardSizeEnough() {
        // The threshold is 40*1024*1024 = 41,943,040, compared in whatever unit SdCardUtil
        // reports.
        return (40 * 1024 * 1024 <= SdCardUtil.getSDcardAvailableSize());
    }
    /**
     * 邮箱的匹配
     * @param email
     * @return
     */
    public static boolean emailFormat(String email){
    	boolean tag = true;  
        // Whitespace around the address is allowed. The local part starts with word characters and
        // may add dot-separated segments that can include "-". The domain needs at least one dot
        // before an alphabetic final label. For example, "a.b@x-y.com" matches and "a@host" does
        // not.
        final String pattern1 = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";  
        final Pattern pattern = Pattern.compile(pattern1);  
        final Matcher mat = pattern.matcher(email);  
        if (!mat.matches()) {  
            tag = false;  
        }  
        return tag;  
    }
    
    public static int getSexIcon(String sex){
    	// The default is the man icon. "Male" and "Female" are matched as text, and numeric codes
    	// 1 (woman) and 2 (man) are also accepted. Any other number keeps the default, and
    	// non-numeric text also prints the parse exception. sex must be non-null.
    	int iconid = R.drawable.man;
    	if(sex.equals("Male")){
    		iconid = R.drawable.man;
    	}else if(sex.equals("Female")){
    		iconid = R.drawable.woman;
    	}else{
    		try {
				int sexInt = Integer.parseInt(sex);
				switch (sexInt) {
				case 1:
					iconid = R.drawable.woman;
					break;
				case 2:
					iconid = R.drawable.man;
					break;

				default:
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
    	}
    	return iconid;
    }

	/**
	 * Backspace handler for the chat box. When the text before the cursor ends in a space carrying
	 * an AbsoluteSizeSpan, as getAlterInfo produces, and that space is the first space after the
	 * last "@", the whole mention is removed. Other spaced endings lose one character, and all
	 * other endings go to deleteEmotionText. Nothing happens with empty text or with the cursor at
	 * 0.
	 */
	public static void deletAlterInfo(EditText mContent, Editable oldText) {
		int selection = mContent.getSelectionStart();
		if(oldText != null && oldText.length() != 0 && selection - 1 >= 0){
			String temp = oldText.toString().substring(0, selection);
			if(temp.endsWith(" ")){
				int lastSpaceIndex = temp.lastIndexOf(" ");
				AbsoluteSizeSpan[] spans = oldText.getSpans(lastSpaceIndex, temp.length(), AbsoluteSizeSpan.class);
				Logger.iForCommon("spans size=" + spans.length);
				if(spans.length > 0){
					int alerIndex = temp.lastIndexOf("@");
					int spaceIndex = temp.indexOf(" ", alerIndex);
					if(alerIndex >= 0){
						// For example, with "hi @Ann " and the cursor at 8, the last "@" is at 3
						// and the first space after it is at 7, which is the last space.
						// Characters 3 to 7 are deleted, leaving "hi ".
						if(lastSpaceIndex == spaceIndex){
							oldText.delete(alerIndex, spaceIndex + 1);
						}else{
							oldText.delete(selection- 1, selection);
						}
					}else{
						oldText.delete(selection- 1, selection);
					}
				}else{
					oldText.delete(selection- 1, selection);
				}
			}else{
				deleteEmotionText(mContent);
			}
		}
	}

	public static void deleteEmotionText(EditText content) {
		Editable text = content.getText();
		int selection = content.getSelectionStart();
		int end = 0;
		int start = 0;
		// The prefix before the cursor is what both the emoticon match and the length checks below
		// work on.
		String temp = text.toString().substring(0, selection);
		if(temp.length() > 0){
			if(temp.endsWith(String.valueOf(']'))){
				try {
					// Backspace over an emoticon. If the text before the cursor ends with ']', the
					// last match of these bracketed tokens in that prefix sets start and end, and
					// end - start characters before the cursor are removed. With no match ending
					// at the cursor, or no closing bracket, one character is removed. With the
					// cursor at position 0
					// nothing is deleted.
					Pattern pattern = Pattern.compile("\\[\u998b\u732b\\]|\\[\u5403\u60ca\\]|\\[\u5fae\u7b11\\]|\\[\u6487\u5634\\]|\\[\u8272\\]|\\[\u98de\u543b\\]|\\[\u518d\u89c1\\]|\\[\u59d4\u5c48\\]|\\[\u9119\u89c6\\]|\\[\u95ed\u5634\\]|\\[\u53d1\u56f0\\]|\\[\u6253\u51fb\\]|\\[\u53d1\u706b\\]|\\[\u611f\u5192\\]|\\[\u9f13\u638c\\]|\\[\u5927\u7b11\\]|\\[\u4e56\u5de7\\]|\\[\u6c57\u989c\\]|\\[\u7cd7\u5927\u4e86\\]|\\[\u9752\u7b4b\\]|\\[\u53ef\u7231\\]|\\[\u6025\u54ed\u4e86\\]|\\[\u88c5\u9177\\]|\\[\u54c8\u6b20\\]|\\[\u53d1\u5446\\]|\\[\u54ed\u4e86\\]|\\[\u6124\u6012\\]|\\[\u5927\u6012\\]|\\[\u8d22\u8ff7\\]|\\[\u4eb2\u4eb2\\]|\\[\u5931\u671b\\]|\\[\u8870\\]|\\[\u53d1\u8499\\]|\\[\u505a\u68a6\\]|\\[\u61f5\u60f3\\]|\\[\u9ad8\u5174\\]|\\[\u5077\u7b11\\]|\\[\u5455\u5410\\]|\\[\u9f3b\u5c4e\\]|\\[\u56e7\u6837\\]|\\[\u61a8\u7b11\\]|\\[\u79d8\u5bc6\\]|\\[\u5472\u7259\\]|\\[\u4e0d\u61c2\\]|\\[\u6655\u83dc\\]|\\[\u6293\u72c2\\]|\\[\u8c03\u76ae\\]|\\[\u53f3\u54fc\u54fc\\]|\\[\u5de6\u54fc\u54fc\\]|\\[NO\\]|\\[\u771f\u68d2\\]|\\[\u5d07\u62dc\\]|\\[\u52fe\u5f15\\]|\\[OK\\]|\\[\u62f3\u5934\\]|\\[\u5f31\\]|\\[\u63e1\u624b\\]|\\[YES\\]|\\[\u771f\u725b\\]|\\[\u5dee\u52b2\\]|\\[\u5949\u732e\\]|\\[\u5fc3\u788e\\]|\\[\u7231\u5fc3\\]|\\[\u51b0\u68cd\\]|\\[\u86cb\u7cd5\\]|\\[\u7535\u5f71\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u98ce\u6247\\]|\\[\u5e72\u676f\\]|\\[\u8bdd\u7b52\\]|\\[\u5496\u5561\\]|\\[\u8721\u70db\\]|\\[\u793c\u7269\\]|\\[\u8db3\u7403\\]|\\[\u5b9e\u4e60\\]|\\[\u624b\u673a\\]|\\[\u624b\u5957\\]|\\[\u56f4\u8116\\]|\\[\u7fa4\u4f53\\]|\\[\u5e3d\u5b50\\]|\\[\u897f\u74dc\\]|\\[\u97f3\u4e50\u7b26\\]|\\[\u949f\u8868\\]|\\[\u6c7d\u8f66\\]|\\[\u81ea\u884c\u8f66\\]|\\[\u4e91\u5f69\\]|\\[\u4e4c\u4e91\\]|\\[\u592a\u9633\\]|\\[\u4e0b\u96e8\\]|\\[\u96ea\u82b1\\]|\\[\u6708\u4eae\\]|\\[\u5730\u4e3b\u5984\u60f3\\]|\\[\u5730\u4e3b\u50bb\u7b11\\]|\\[\u5730\u4e3b\u5472\u7259\\]|\\[\u5730\u4e3b\u55b7\u8840\\]|\\[\u5730\u4e3b\u62a0\u9f3b\\]|\\[\u5730\u4e3b\u61a8\u7b11\\]|\\[\u5730\u4e3b\u9b3c\u4e3b\u4e49\\]|\\[\u5730\u4e3b\u8d22\u8ff7\\]|\\[\u5730\u4e3b\u6d41\u6cea\\]|\\[\u5730\u4e3b\u751f\u6c14\\]|\\[\u519c\u6c11\u5455\u5410\\]|\\[\u519c\u6c11\u8d22\u8ff7\\]|\\[\u519c\u6c11\u9f3b\u8840\\]|\\[\u519c\u6c11\u6c57\u989c\\]|\\[\u519c\u6c11\u62e5\u62b1\\]|\\[\u519c\u6c11\u5403\u60ca\\]|\\[\u519c\u6c11\u751f\u6c14\\]|\\[\u519c\u6c11\u61a8\u7b11\\]|\\[\u519c\u6c11\u9119\u89c6\\]|\\[\u519c\u6c11\u65e0\u8bed\\]|\\[\u5973\u5b69\u52aa\u5634\\]|\\[\u5973\u5b69\u751f\u6c14\\]|\\[\u5973\u5b69\u53ef\u7231\\]|\\[\u5973\u5b69\u5fae\u7b11\\]|\\[\u5973\u5b69\u5927\u7b11\\]|\\[\u5973\u5b69\u82e6\u607c\\]|\\[\u5973\u5b69\u601d\u8003\\]|\\[\u5973\u5b69\u54ed\u6ce3\\]|\\[\u5973\u5b69\u98de\u543b\\]|\\[\u5973\u5b69\u4fdd\u91cd\\]|\\[\u5c0f\u9e1f\u62e5\u62b1\\]|\\[\u5c0f\u9e1f\u6c57\u989c\\]|\\[\u5c0f\u9e1f\u5e7b\u60f3\\]|\\[\u5c0f\u9e1f\u6655\u83dc\\]|\\[\u5c0f\u9e1f\u7f8e\u68a6\\]|\\[\u5c0f\u9e1f\u62dc\u62dc\\]|\\[\u5c0f\u9e1f\u54ed\u6ce3\\]|\\[\u5c0f\u9e1f\u604b\u7231\\]|\\[\u5c0f\u9e1f\u98de\u5200\\]|\\[\u5c0f\u9e1f\u8138\u7ea2\\]|\\[\u9c9c\u82b1\\]|\\[\u795e\u62f3\\]|\\[\u51fa\u62db\u4e86\\]|\\[\u6211\u6765\u4e86\\]|\\[\u5411\u4f60\u5954\u8dd1\\]|\\[\u515c\u98ce\\]|\\[\u738b\u8005\u5f52\u6765\\]|\\[\u5929\u624d\\]|\\[\u7231\u4f60\\]|\\[\u9a84\u50b2\\]|\\[\u4e92\u76f8\u4f9d\u9760\\]|\\[\u9119\u89c6\\]|\\[\u597d\u4e3b\u610f\\]|\\[\u81ed\u7f8e\\]|\\[\u4f5c\u6b7b\u5427\\]|\\[\u90c1\u95f7\\]|\\[\u574f\u7b11\\]|\\[\u5f00\u996d\\]|\\[\u72ec\u89d2\u517d\\]|\\[\u5976\u7238\\]|\\[\u8fd9\u90fd\u4e0d\u662f\u4e8b\u513f\\]|\\[\u9165\u9165\u54d2\\]|\\[\u672c\u6765\u5c31\u5f88\u7f8e\\]|\\[\u8981\u52a0\u6cb9\\]|\\[\u5973\u6c49\u5b50\\]|\\[\u542c\u8bf4\u7761\u89c9\u7f8e\u5bb9\\]|\\[\u6bcf\u5468\u4e00\u522e\\]|\\[\u4e11\u5f97\u5413\u4eba\\]|\\[\u53e3\u6e34\\]|\\[\u54e6\u8036\\]|\\[\u6709\u7231\\]|\\[\u9676\u9189\\]|\\[\u4e07\u5c81\\]|\\[\u5f00\u5fc3\\]|\\[\u5fc3\u585e\\]|\\[\u54ed\u6ce3\\]|\\[\u6c34\u74f6\\]|\\[\u53cc\u9c7c\\]|\\[\u767d\u7f8a\\]|\\[\u91d1\u725b\\]|\\[\u53cc\u5b50\\]|\\[\u5de8\u87f9\\]|\\[\u72ee\u5b50\\]|\\[\u5904\u5973\\]|\\[\u5929\u5e73\\]|\\[\u5929\u874e\\]|\\[\u5c04\u624b\\]|\\[\u6469\u7faf\\]|\\[\u704c\u7bee\u9ad8\u624b\\]|\\[\u5c0f\u5b50\\]|\\[kitty\\]|\\[\u5c0f\u65b0\\]|\\[\u602a\u602a\\]|\\[\u591a\u5566A\u68a6\\]|\\[\u67ef\u5357\\]|\\[\u5c0f\u4e38\u5b50\\]");
					Matcher matcher = pattern.matcher(temp);
					// Only the last match survives the loop. With two emoticon tokens in a row,
					// start and end end up on the second one.
					while(matcher.find()){
						start = matcher.start();
						end = matcher.end();
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
			if(end > 0 && end == temp.length()){
				text.delete(selection - (end - start), selection);
			}else{
				text.delete(selection- 1, selection);
			}
		}
	}
    
    /**
     * Builds "@" + realname + a space carrying an 18 dip AbsoluteSizeSpan. deletAlterInfo looks
     * for that span on the trailing space to delete the whole mention with one backspace.
     */
    public static SpannableStringBuilder getAlterInfo(String realname){
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
		SpannableString hasEmotionEnd = new SpannableString(" ");
		// SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start join the span, while
		// text typed after the space stays outside it.
		hasEmotionEnd.setSpan(new AbsoluteSizeSpan(18, true), 0, " ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableBuilder.append("@")
		.append(realname)
		.append(hasEmotionEnd);
		return spannableBuilder;
	}
}
