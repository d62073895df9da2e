/*
 * Static helpers for an Android app: bitmap decoding, downsampling, EXIF rotation and
 * thumbnailing; text-editing helpers for @-mentions and bracketed emoticon tokens; regex input
 * checks; an app-version check; and assorted view, file and system queries. Images flow from
 * createBitmapFromLocalUrl to getBitmap, which uses calculateInSampleSize in a two-pass decode,
 * then to rotation and createScaledImage. getAlterInfo builds an "@name " mention whose sized
 * trailing space is the marker deletAlterInfo looks for on backspace; otherwise it falls back to
 * deleteEmotionText. checkNeedUpdate calls updateNewestVersion first because that call writes the
 * preference flag checkNeedUpdate then reads.
 */
package com.ixlerix.xinge.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cynovel.android.util.StorageUtils;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.VersionManager;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.im.utils.UpdateDownloader;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.VersionInfo;
import com.ixlerix.xinge.organization.db.dao.UpgradeDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基本功能类
 *
 */
public class CommonUtils {

    /**
     * Reads outHeight/outWidth, so it must follow a bounds-only decode. It returns the smaller of
     * the two rounded ratios, and 1 when the image already fits both ways. Example: 200 wide by
     * 100 high into 100x100 gives heightRatio round(1.0)=1 and widthRatio round(2.0)=2, so the
     * result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        /*
         *  原理
                   例如一个200*100的图片，要将它转化为100*100的，计算一个inSampleSize值，解压的时候用它
                   就可以了，此时代码里应该是这样的values /= inSampleSize,所以inSampleSize应该为2，同理200*100
                   的图片转为60*60的，计算出来inSampleSize应该为3 
         * */
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Logger.iForCommon("SAMPLE_SIZE  optionswidth = "+width+" optionsheight = "+height);
        // Example: 1000 wide by 600 high into 480x480 gives heightRatio round(1.25)=1 and
        // widthRatio round(2.08)=2, so the sample size is 1.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the 
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio; 
        }
        Logger.iForCommon("inSampleSize=" + inSampleSize);
        return inSampleSize;
    }

    /**
     * matches() must cover the whole input and \s+ needs at least one character, so "" returns
     * false and only all-whitespace strings return true.
     */
    public static boolean checkBlankString(String blankStr) {
        Pattern p = Pattern.compile("^\\s+$"); //编译正则表达式
        Matcher matcher = p.matcher(blankStr);
        return matcher.matches();
    }
    
    /**
     * Makes a network round trip through updateNewestVersion. A nonzero critical flag forces true.
     * Otherwise true needs both the need-update preference, which updateNewestVersion has just
     * written, and an ignore status of exactly 1 for that version. A null VersionInfo gives false.
     */
    public static boolean checkNeedUpdate(Context context) {
        VersionInfo info = updateNewestVersion(context);
        boolean needUpdate = false;
        if (info !=null) {
            if (info.getCritical()!=0) {
                needUpdate = true;
            } else {
                // info is already known to be non-null here, so the ternary always passes
                // info.getVersion().
                int isIgnore = UpgradeDao.getIgnoreStatusByVersion(context, info!=null?info.getVersion():"");
                needUpdate = AppPreferences.getAppNeedUpdate()&&(isIgnore==1?true:false);
            }
        }
        return needUpdate;
    }
    
    /**
     * The whole string must be 1 to 20 characters drawn from the CJK range, ASCII letters and
     * digits, and the listed symbols. Those symbols include the space and full-width parentheses.
     */
    public static boolean checkOrgNameRule(String blankStr) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5a-zA-Z0-9\\@\\#\\$\\^\\&\\*\\(\\)（）\\-\\+\\.\\ \\_]{1,20}"); //编译正则表达式
        Matcher matcher = p.matcher(blankStr);
        return matcher.matches();
    }
    
    /**
     * Same alphabet as checkOrgNameRule but without full-width parentheses and with a {0,16}
     * quantifier, so an empty string passes.
     */
    public static boolean checkOrganizationNameRule(String blankStr) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5a-zA-Z0-9\\@\\#\\$\\^\\&\\*\\(\\)\\-\\+\\.\\ \\_]{0,16}"); //编译正则表达式
        Matcher matcher = p.matcher(blankStr);
        return matcher.matches();
    }
    
    /**
     * Requires 1 to 16 characters and allows full-width parentheses, so "" fails here but passes
     * checkOrganizationNameRule.
     */
    public static boolean checkUserNameRule(String blankStr) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5a-zA-Z0-9\\@\\#\\$\\^\\&\\*\\(\\)\\-\\+（）\\.\\ \\_]{1,16}"); //编译正则表达式
        Matcher matcher = p.matcher(blankStr);
        return matcher.matches();
    }

    public static void clearNotification(int notifyId, Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
    }

    /**
     * Decodes near 480x480, turns the image upright from its EXIF orientation, then cuts a
     * thumbnail. If reading EXIF throws IOException, the unrotated bitmap still goes on to
     * thumbnailing. A failed decode returns null.
     */
    public static Bitmap createBitmapFromLocalUrl(String localUrl) {
        Bitmap bitmap = getBitmap(localUrl, 480, 480);
        if (bitmap != null) {
            Bitmap bitmapCopy;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Logger.iForCommon("HW_LayoutParams 11111111111 getBitmap imagePath = " + localUrl);
            Logger.iForCommon("HW_LayoutParams width = " + width + " height = " + height);

            ExifInterface exif;
            try {
                exif = new ExifInterface(localUrl);
                //获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
                int degree = 0;
                // Orientation values other than the three rotations, such as the mirrored ones,
                // leave degree at 0 and skip rotation.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
    
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
    
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                        
                }
                Logger.iForCommon("rotate:" + degree);
                //把图片旋转为正的方向
                if (degree != 0) {
                    Matrix m = new Matrix();
                    m.postRotate(degree);
                    bitmapCopy = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
                    // createBitmap can return the source instance itself; recycling it in that
                    // case would destroy the result.
                    if (bitmapCopy != bitmap) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    bitmap = bitmapCopy;
                }
                
                
            } catch (IOException e) {
                e.printStackTrace();
            }
            //创建宽高是150 * 100的缩略图
            bitmap = createScaledImage(bitmap, 150, 100, 0);
        } else {
            Logger.iForCommon("Invalid image");
        }
        
        return bitmap;
    }

    /**
     * Picks the thumbnail orientation from the source shape. Both dimensions are compared against
     * width. Example with 150,100: an 800x600 source swaps to height=150, width=100, giving a
     * 150x100 thumbnail; 600x800 keeps the values, giving 100x150; 300x300 sets both to 150. A
     * source no larger than width, such as 120x90, gets its own size back.
     */
    public static Bitmap createScaledImage(Bitmap bitmap, int width,
            int height, int config) {
    
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
    
        // With || a bitmap with only one positive dimension still goes on; only 0x0 reaches the
        // error branch and returns null.
        if (w > 0 || h > 0) {
            if (w > width || h > width) {
                if (w > h) {
                    int temp = height;
                    height = width;
                    width = temp;
                } else if (w == h) {
                    height = width;
                }
            } else {
                width = h;
                height = w;
            }
    
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
    
            // after the swaps above, height holds the thumbnail width and width its height
            return ThumbnailUtils.extractThumbnail(bitmap, height, width, config);
    
        } else {
            Logger.e("width and height shoudl > 0");
        }
    
        return null;
    }

    public static void deletAlterInfo(EditText editText, Editable s) {
        int position = editText.getSelectionStart();   
        // A cursor at 0 has nothing before it to delete.
        if (s == null || s.length() == 0 || position - 1 < 0) {
            return;
        }
        if (s.toString().substring(0, position).endsWith(" ")) {
            // Despite the names, end is the index of the last space and start is the cursor, so
            // getSpans looks only at the span range up to the cursor.
            int end = s.toString().substring(0, position).lastIndexOf(" ");
            int start = s.toString().substring(0, position).length();
            AbsoluteSizeSpan[] spans = s
                    .getSpans(end, start, AbsoluteSizeSpan.class);
            Logger.iForCommon("spans size=" + spans.length);
            if (spans.length > 0) {
                int location = -1;
                int spanStart = -1;
                int spanEnd = -1;
                location = s.toString().substring(0, position).lastIndexOf("@"); // 找到最后一个@符号
                spanEnd = s.toString().substring(0, position).indexOf(" ", location);
                if (location >= 0 && end == spanEnd)// 闭区间情况下，如果最后字符是空格并且倒数第二个是被选中的人名后面加上了空格，那么直接删除这个@...
                {
                    spanStart = location;
                    s.delete(spanStart, spanEnd + 1);
                } else
                    s.delete(position - 1, position);
            } else
                s.delete(position - 1, position);
        } else {
            deleteEmotionText(editText);
        }
    }
    
    /**
     * Deletes a whole bracketed emoticon token when one ends exactly at the cursor, otherwise one
     * character. The loop keeps the last match in the text before the cursor. Example: "hi[OK]"
     * with the cursor at 6 matches start 2, end 6, so delete(2,6) removes "[OK]".
     */
    public static void deleteEmotionText(EditText editText) {
        int start = 0;
        int end = 0;
        Editable editable = editText.getText();   
        int location = editText.getSelectionStart();    
        String str = editable.toString().substring(0, location);
        // Cursor at 0 means an empty prefix and nothing to delete.
        if (str.length() <= 0) {
            return;
        }
        if (str.endsWith(String.valueOf(']'))) {
            try {
                String partter = "\\[\u998b\u732b\\]|\\[\u5403\u60ca\\]|\\[\u5fae\u7b11\\]|\\[\u6487\u5634\\]|\\[\u8272\\]|\\[\u98de\u543b\\]|\\[\u518d\u89c1\\]|\\[\u59d4\u5c48\\]|\\[\u9119\u89c6\\]|\\[\u95ed\u5634\\]" + 
                        "|\\[\u53d1\u56f0\\]|\\[\u6253\u51fb\\]|\\[\u53d1\u706b\\]|\\[\u611f\u5192\\]|\\[\u9f13\u638c\\]|\\[\u5927\u7b11\\]|\\[\u4e56\u5de7\\]|\\[\u6c57\u989c\\]|\\[\u7cd7\u5927\u4e86\\]" + 
                        "|\\[\u9752\u7b4b\\]|\\[\u53ef\u7231\\]|\\[\u6025\u54ed\u4e86\\]|\\[\u88c5\u9177\\]|\\[\u54c8\u6b20\\]|\\[\u53d1\u5446\\]|\\[\u54ed\u4e86\\]|\\[\u6124\u6012\\]|\\[\u5927\u6012\\]" + 
                        "|\\[\u8d22\u8ff7\\]|\\[\u4eb2\u4eb2\\]|\\[\u5931\u671b\\]|\\[\u8870\\]|\\[\u53d1\u8499\\]|\\[\u505a\u68a6\\]|\\[\u61f5\u60f3\\]|\\[\u9ad8\u5174\\]|\\[\u5077\u7b11\\]|\\[\u5455\u5410\\]" + 
                        "|\\[\u9f3b\u5c4e\\]|\\[\u56e7\u6837\\]|\\[\u61a8\u7b11\\]|\\[\u79d8\u5bc6\\]|\\[\u5472\u7259\\]|\\[\u4e0d\u61c2\\]|\\[\u6655\u83dc\\]|\\[\u6293\u72c2\\]|\\[\u8c03\u76ae\\]|\\[\u53f3\u54fc\u54fc\\]" + 
                        "|\\[\u5de6\u54fc\u54fc\\]|\\[NO\\]|\\[\u771f\u68d2\\]|\\[\u5d07\u62dc\\]|\\[\u52fe\u5f15\\]|\\[OK\\]|\\[\u62f3\u5934\\]|\\[\u5f31\\]|\\[\u63e1\u624b\\]|\\[YES\\]" + 
                        "|\\[\u771f\u725b\\]|\\[\u5dee\u52b2\\]|\\[\u5949\u732e\\]|\\[\u5fc3\u788e\\]|\\[\u7231\u5fc3\\]|\\[\u51b0\u68cd\\]|\\[\u86cb\u7cd5\\]|\\[\u7535\u5f71\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]" + 
                        "|\\[\u98ce\u6247\\]|\\[\u5e72\u676f\\]|\\[\u8bdd\u7b52\\]|\\[\u5496\u5561\\]|\\[\u8721\u70db\\]|\\[\u793c\u7269\\]|\\[\u8db3\u7403\\]|\\[\u5b9e\u4e60\\]|\\[\u624b\u673a\\]|\\[\u624b\u5957\\]" + 
                        "|\\[\u56f4\u8116\\]|\\[\u7fa4\u4f53\\]|\\[\u5e3d\u5b50\\]|\\[\u897f\u74dc\\]|\\[\u97f3\u4e50\u7b26\\]|\\[\u949f\u8868\\]|\\[\u6c7d\u8f66\\]|\\[\u81ea\u884c\u8f66\\]|\\[\u4e91\u5f69\\]|\\[\u4e4c\u4e91\\]" + 
                        "|\\[\u592a\u9633\\]|\\[\u4e0b\u96e8\\]|\\[\u96ea\u82b1\\]|\\[\u6708\u4eae\\]|\\[\u5730\u4e3b\u5984\u60f3\\]|\\[\u5730\u4e3b\u50bb\u7b11\\]|\\[\u5730\u4e3b\u5472\u7259\\]|\\[\u5730\u4e3b\u55b7\u8840\\]" + 
                        "|\\[\u5730\u4e3b\u62a0\u9f3b\\]|\\[\u5730\u4e3b\u61a8\u7b11\\]|\\[\u5730\u4e3b\u9b3c\u4e3b\u4e49\\]|\\[\u5730\u4e3b\u8d22\u8ff7\\]|\\[\u5730\u4e3b\u6d41\u6cea\\]|\\[\u5730\u4e3b\u751f\u6c14\\]" + 
                        "|\\[\u519c\u6c11\u5455\u5410\\]|\\[\u519c\u6c11\u8d22\u8ff7\\]|\\[\u519c\u6c11\u9f3b\u8840\\]|\\[\u519c\u6c11\u6c57\u989c\\]|\\[\u519c\u6c11\u62e5\u62b1\\]|\\[\u519c\u6c11\u5403\u60ca\\]" + 
                        "|\\[\u519c\u6c11\u751f\u6c14\\]|\\[\u519c\u6c11\u61a8\u7b11\\]|\\[\u519c\u6c11\u9119\u89c6\\]|\\[\u519c\u6c11\u65e0\u8bed\\]|\\[\u5973\u5b69\u52aa\u5634\\]|\\[\u5973\u5b69\u751f\u6c14\\]" + 
                        "|\\[\u5973\u5b69\u53ef\u7231\\]|\\[\u5973\u5b69\u5fae\u7b11\\]|\\[\u5973\u5b69\u5927\u7b11\\]|\\[\u5973\u5b69\u82e6\u607c\\]|\\[\u5973\u5b69\u601d\u8003\\]|\\[\u5973\u5b69\u54ed\u6ce3\\]" + 
                        "|\\[\u5973\u5b69\u98de\u543b\\]|\\[\u5973\u5b69\u4fdd\u91cd\\]|\\[\u5c0f\u9e1f\u62e5\u62b1\\]|\\[\u5c0f\u9e1f\u6c57\u989c\\]|\\[\u5c0f\u9e1f\u5e7b\u60f3\\]|\\[\u5c0f\u9e1f\u6655\u83dc\\]" + 
                        "|\\[\u5c0f\u9e1f\u7f8e\u68a6\\]|\\[\u5c0f\u9e1f\u62dc\u62dc\\]|\\[\u5c0f\u9e1f\u54ed\u6ce3\\]|\\[\u5c0f\u9e1f\u604b\u7231\\]|\\[\u5c0f\u9e1f\u98de\u5200\\]|\\[\u5c0f\u9e1f\u8138\u7ea2\\]" + 
                        "|\\[\u9c9c\u82b1\\]|\\[\u795e\u62f3\\]|\\[\u51fa\u62db\u4e86\\]|\\[\u6211\u6765\u4e86\\]|\\[\u5411\u4f60\u5954\u8dd1\\]|\\[\u515c\u98ce\\]|\\[\u738b\u8005\u5f52\u6765\\]|\\[\u5929\u624d\\]" + 
                        "|\\[\u7231\u4f60\\]|\\[\u9a84\u50b2\\]|\\[\u4e92\u76f8\u4f9d\u9760\\]|\\[\u9119\u89c6\\]|\\[\u597d\u4e3b\u610f\\]|\\[\u81ed\u7f8e\\]|\\[\u4f5c\u6b7b\u5427\\]|\\[\u90c1\u95f7\\]|\\[\u574f\u7b11\\]" + 
                        "|\\[\u5f00\u996d\\]|\\[\u72ec\u89d2\u517d\\]|\\[\u5976\u7238\\]|\\[\u8fd9\u90fd\u4e0d\u662f\u4e8b\u513f\\]|\\[\u9165\u9165\u54d2\\]|\\[\u672c\u6765\u5c31\u5f88\u7f8e\\]|\\[\u8981\u52a0\u6cb9\\]" + 
                        "|\\[\u5973\u6c49\u5b50\\]|\\[\u542c\u8bf4\u7761\u89c9\u7f8e\u5bb9\\]|\\[\u6bcf\u5468\u4e00\u522e\\]|\\[\u4e11\u5f97\u5413\u4eba\\]|\\[\u53e3\u6e34\\]|\\[\u54e6\u8036\\]|\\[\u6709\u7231\\]" + 
                        "|\\[\u9676\u9189\\]|\\[\u4e07\u5c81\\]|\\[\u5f00\u5fc3\\]|\\[\u5fc3\u585e\\]|\\[\u54ed\u6ce3\\]|\\[\u6c34\u74f6\\]|\\[\u53cc\u9c7c\\]|\\[\u767d\u7f8a\\]|\\[\u91d1\u725b\\]|\\[\u53cc\u5b50\\]" + 
                        "|\\[\u5de8\u87f9\\]|\\[\u72ee\u5b50\\]|\\[\u5904\u5973\\]|\\[\u5929\u5e73\\]|\\[\u5929\u874e\\]|\\[\u5c04\u624b\\]|\\[\u6469\u7faf\\]|\\[\u704c\u7bee\u9ad8\u624b\\]|\\[\u5c0f\u5b50\\]|\\[kitty\\]" + 
                        "|\\[\u5c0f\u65b0\\]|\\[\u602a\u602a\\]|\\[\u591a\u5566A\u68a6\\]|\\[\u67ef\u5357\\]|\\[\u5c0f\u4e38\u5b50\\]";
                Pattern p = Pattern.compile(partter);
                Matcher m = p.matcher(str);
                while (m.find()) {
                    start = m.start();
                    end = m.end();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }  
        }
        // end stays 0 when nothing matched, so the end > 0 test separates "no token" from "token
        // ending at the cursor".
        if (end > 0 && end == str.length()) {
            editable.delete(location - (end - start), location);
        } else {
            editable.delete(location - 1, location);
        }
    }

    /**
     * Depth-first: children go before their directory, because a non-empty directory cannot be
     * deleted. The final delete also runs for plain files; it then just returns false.
     */
    public static void deleteFile(File path) {
        if(!path.exists()){
            return;
        }
        if(path.isFile()){
            path.delete();
        }else if(path.isDirectory()){
            File[] files=path.listFiles();
            for(int i=0;i<files.length;i++){
                deleteFile(files[i]);
            }
        }
        path.delete();
    }

    /**
     * Starts the download through the UpdateDownloader singleton and always returns "", so callers
     * get no result from this method.
     */
    @SuppressLint("NewApi")
    public static String downFile(Context mContext, String mVersionUrl, String folder, VersionInfo mVersion) {
        UpdateDownloader.getInstance().focusDownFile(mContext, mVersionUrl, folder, mVersion);
        return "";
    }

    /**
     * Surrounding whitespace is allowed. The local part is word characters followed by optional
     * segments each led by at most one dot. Domain labels are joined by '-' or '.', and the string
     * must end in a dot plus a letters-only suffix.
     */
    public static boolean emailFormat(String email) {
        String email_pattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern p = Pattern.compile(email_pattern);
        Matcher matcher = p.matcher(email);
        return matcher.matches();
    }

    /**
     * Index letter for sorted lists: the first non-blank character, upper-cased if it is an ASCII
     * letter; '★' is kept as is; anything else, null or blank gives "#". Example: " bob" gives
     * "B".
     */
    public static String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else if(c=='★') {
            return "★";
        } else {
            return "#";
        }
    }

    public static SpannableStringBuilder getAlterInfo(String str) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        SpannableString spString = new SpannableString(" ");
        spString.setSpan(new AbsoluteSizeSpan(18, true), 0, " ".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The trailing space carries an 18dip AbsoluteSizeSpan (dip=true). deletAlterInfo uses
        // that span to recognise a mention and remove it whole.
        spannableString.append("@").append(str).append(spString);
        return spannableString;
    }

    /**
     * Two passes: a bounds-only decode, then a sampled decode. After the second,
     * outWidth/outHeight hold the sampled size. It rescales only when the aspect ratio is at most
     * 16:9 and a side exceeds 480, deriving one side from the other. Example: 1000x1500 into
     * 480x480 samples by 2 to 500x750, then inHeight=round(480/500*750)=720, giving 480x720.
     * Squares rescale to the requested size unless exactly 480, so a 300x300 image grows to
     * 480x480.
     */
    public static Bitmap getBitmap(String filepath, int inWidth, int inHeight) {
        Logger.iForCommon("filepath step2 path="+filepath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        options.inSampleSize = calculateInSampleSize(options, inWidth, inHeight);
        options.inJustDecodeBounds = false;
        System.gc();
        Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
        // A missing or undecodable file yields null from the second decode.
        if (bitmap == null) {
            return null;
        }
        
        final int height = options.outHeight;
        final int width = options.outWidth;
        Logger.iForCommon("SAMPLE_SIZE  width = "+width+" height = "+height);
        
        if (height > width) {
            if ((float)height/(float)width <= 16.0f/9.0f  && (width > 480 || height > 480)) {
                inHeight = Math.round((float)inWidth/(float)width *height);
            } else {
                // Images narrower than 16:9, or with both sides at most 480, are returned at their
                // sampled size.
                return bitmap;
            }
        } else if (height < width) {
            if ((float)width/(float)height <= 16.0f/9.0f  && (height > 480 || width > 480)) {
                inWidth = Math.round((float)inHeight/(float)height *width);
            } else {
                return bitmap;
            }
        } else {
            if (height == 480) {
                Logger.iForCommon("SAMPLE_SIZE return temp ");
                return bitmap;
            }
        }
        
        Logger.iForCommon("SAMPLE_SIZE  outWidth = "+inWidth+" outHeight = "+inHeight);
        Bitmap dstbmp = null;
        dstbmp = Bitmap.createScaledBitmap(bitmap, inWidth,  inHeight, true);
        // createScaledBitmap may hand back the same instance when no scaling is needed; recycling
        // it would destroy the result.
        if (dstbmp == bitmap)
            return dstbmp;
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        return dstbmp;
    }

    public static Bitmap getBitmapByPath(String path) {
        return getBitmapByPath(path, null);
    }

    /**
     * 根据文件路径获取bitmap对象
     */
    public static Bitmap getBitmapByPath(String path, BitmapFactory.Options opts) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            File file = new File(path);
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
     * Reads two integers stored as strings in the manifest's application meta-data. Index 0 is the
     * first-load count and index 1 the load-more count. Any failure leaves the remaining slots at
     * 0; if only the second fails to parse, num[0] is still set.
     */
    public static int[] getConstantForLoadMore() {
        int[] num = new int[2];
        try {
            ApplicationInfo appInfo = XingeApplication.getInstance()
                    .getPackageManager()
                    .getApplicationInfo(XingeApplication.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle bundle = appInfo.metaData;
                num[0] = Integer.parseInt(bundle.getString("numberOfFirstLoadMsg"));
                num[1] = Integer.parseInt(bundle.getString("numberOfLoadMoreMsg"));
            }

        } catch (PackageManager.NameNotFoundException e) {
            Logger.iForCommon("numberOfFirstLoadMsg or numberOfLoadMoreMsg in manifast not found");
        } catch (NumberFormatException e) {
        } catch (Resources.NotFoundException e) {
            Logger.iForCommon("numberOfFirstLoadMsg or numberOfLoadMoreMsg in manifast not found");
        }
        return num;
    }

    /**
     * getRunningTasks(1) returns at most one task; an empty list would make get(0) throw.
     */
    public static ActivityManager.RunningTaskInfo getCurrentActivity(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                .getRunningTasks(1);
        return runningTaskInfos.get(0);
    }

    /**
     * The 'Z' is a quoted literal, so the fields are written in the formatter's default time zone
     * and no UTC conversion happens.
     */
    public static String getDateStringExtime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String str = "";
        try {
            str = sdf.format(date);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Takes whichever environment value values() yields last. If that value starts with "/mnt/"
     * and differs from the primary external storage path, it is returned; otherwise the result is
     * null.
     */
    public static String getExterPath() {
        String extPath = null;
        String systemPath = null;
        Map<String, String> map = System.getenv();

        String[] values = new String[map.values().size()];
        Collection<String> tc = map.values();
        tc.toArray(values);
        systemPath = values[values.length - 1];
        if (systemPath.startsWith("/mnt/")) {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!sdPath.equals(systemPath))
                extPath = systemPath;
        }
        return extPath;
    }

    public static int getGroupLevelIcon(int level) {
        // Levels 2, 3 and 4 select their own icons; every other level, including 0 and negatives,
        // falls back to the organization icon.
        return level == 2 ? R.drawable.company_small : level == 3 ? R.drawable.branch_company_small : level == 4 ? R.drawable.company_department_small : R.drawable.organization;
    }

    /**
     * Counts CJK characters as 1 and ASCII as half, rounding up. The arithmetic assumes each
     * non-ASCII character takes three UTF-8 bytes. Example: "ab中" has 5 bytes and 3 chars, so
     * cnLength=(5-3)/2=1 and enLength=(3-1+1)/2=1, giving 2. "abc" gives (3+1)/2=2.
     */
    public static int getLength(String text) {
        int length = 0;
        if (StringUtils.isNullOrEmpty(text)) {
            return length;
        } else {
            try {
                int textByteLength = text.getBytes("UTF-8").length;
                int textLength = new String(text.getBytes(), "UTF-8").length();
                // 一个字节=8bit
                // UTF8规定：
                // 0x0000 - 0x007F : 0xxxxxxx
                // 0x0080 - 0x07FF : 110xxxxx 10xxxxxx
                // 0x0800 - 0xFFFF : 1110xxxx 10xxxxxx 10xxxxxx
                // 每个汉字占用了3个8位bit,所以用字节数减去字符的长度：
                int enByteLength = textByteLength - textLength;
                // 那么中文的个数理所当然就是：
                int cnLength = enByteLength / 2;
                // 英文是半个汉字
                int enLength = (textLength - cnLength + 1) / 2;
                length = cnLength + enLength;

            } catch (UnsupportedEncodingException e) {
                length = 0;
            }
        }

        return length;
    }

    /**
     * Inflates every row with a null convertView and measures it unconstrained (measure(0,0) is
     * UNSPECIFIED both ways), so the cost grows with the item count. The total adds top padding,
     * one divider per item and a fixed 14 pixels. Without an adapter it returns 0.
     */
    public static int getListViewHeight(Context ctx, ListView listView) {
        int totalHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listViewItem = listAdapter.getView(i, null, listView);
                listViewItem.measure(0, 0);
                totalHeight += listViewItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            totalHeight += listView.getPaddingTop() + listView.getDividerHeight()
                    * listAdapter.getCount() + 14;
        }

        return totalHeight;
    }
    
    @SuppressWarnings("unused")
    public static int getListViewWidth(Context ctx, ListView listView) {
        int maxWidth = 0;
        int itemWidth = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
           for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
               View listViewItem = listAdapter.getView(i, null, listView);
               listViewItem.measure(0, 0);
               itemWidth = listViewItem.getMeasuredWidth();
               maxWidth = maxWidth > itemWidth ?  maxWidth : itemWidth; // 统计所有子项的最大宽度
           }

        }

        return maxWidth;
    }

    /**
     * 根据Uri解析对应的图片路径
     */
    public static String getPath(Uri uri, Context context) {
        ContentResolver resolver = context.getContentResolver();
        String path = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = resolver.query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        } else {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * "Male" and unparseable strings keep the default open icon. "Female" and the number 1 give
     * the male icon. Other numbers keep the default. Comparison is case-sensitive, and a null
     * gender throws NullPointerException.
     */
    public static int getSexIcon(String gender) {
        int iconID = R.drawable.open;
        if (gender.equals("Male")) {
            iconID = R.drawable.open;
        } else if (gender.equals("Female")) {
            iconID = R.drawable.male;
        } else {
            try {
                int g = Integer.parseInt(gender);
                switch (g) {
                    case 1:
                        iconID = R.drawable.male;
                        break;

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return iconID;
    }

    /**
     * 获取系统状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = context.getApplicationContext().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            Logger.iForCommon("get status bar height fail");
        }
        return height;
    }

    public static String getStrByLen(String s) {
        return s.replace("\n", "");
    }

    /**
     * Truncates before stripping newlines, so the result can be shorter than len. Example:
     * "ab\ncd" with len 4 becomes "ab\nc", then "abc".
     */
    public static String getStrByLen(String s, int len) {

        if (s.length() > len)
            return s.substring(0, len).replace("\n", "");
        else
            return s.replace("\n", "");
    }

    /**
     * Decodes only these five entities. &amp; is replaced last, so "&amp;#x000A;" becomes the
     * literal "&#x000A;" rather than a newline. Null or empty input gives "".
     */
    public static String getXMLChar(String str) {
        if(StringUtils.isNullOrEmpty(str)) {
            return "";
        }
        return str.replace("&#x000A;", "\n").replace("&#x0020;", " ").replace("&#x0009;", "\t").replace("&#x000D;", "\r").replace("&amp;", "&");
    }

    /**
     * 隐藏虚拟键盘
     * @param view 窗口中的任意一个View
     */
    public static Boolean hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Returns whether the keyboard was actually hidden; a view with no window token gives
            // no window to act on.
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
        }
        return false;
    }

    /**
     * Opens the SMS composer with the body prefilled. Starting from the application context needs
     * FLAG_ACTIVITY_NEW_TASK, and a missing SMS app is swallowed by the catch. Null or empty
     * numbers do nothing.
     */
    public static void inviteFriendsBySMS(String number, String content) { 
        if (number != null && number.length() > 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)); 
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sms_body", content);
                XingeApplication.getInstance().getApplicationContext().startActivity(intent); 
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
        
    /**
     * 判断是否为小米手机
     */
    public static boolean isMINUSystem() {
        // Upper-cases Build.BRAND for an exact match against one token, otherwise searches the
        // upper-cased Build.FINGERPRINT for either of two tokens.
        boolean isMiuiSystem = false;
        if("XIAOMI".equals(Build.BRAND.toUpperCase())) {
            isMiuiSystem = true;
        } else {
            String fingerprint = Build.FINGERPRINT.toUpperCase();  
            if((fingerprint.contains("XIAOMI") || fingerprint.contains("MIUI"))) {
                isMiuiSystem = true;
            } else {
                isMiuiSystem = false;
            }
        }
        return isMiuiSystem;
    }

    /**
     * 检测sd卡可用尺寸是否不小于40M
     */
    public static boolean isSdCardSizeEnough() {
        long availableSize = StorageUtils.getSDcardAvailableSize();
        // 40 MiB is 41,943,040 bytes; exactly that much free space still counts as enough.
        if (40L*1024*1024 > availableSize) {
            return false;
        }
        return true;
    }

    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Always returns false whatever the view and event.
        return false;
    }

    /**
     * Keeps only the text after the last colon; for example "a:b:c" gives "c". The two fixed
     * server messages on the next line are swapped for the low-network string.
     */
    public static String paraseErrorMsg(Context context, String msg) {
        String[] message = msg.split(":");
        String result = context.getString(R.string.unknow_error);
        if (null != message) {
            result = message[message.length - 1];
        }
        if (result.trim().equals("服务器连接超时") || result.trim().equals("当前网络不可用")) {
            result = context.getString(R.string.low_network);
        }
        return result;
    }

    public static String reBuildMobile(String number) {
        if (number == null || "".equals(number))
            return "";

        // Masks the characters at indices 3 to 6, e.g. "13812345678" becomes "138****5678".
        // Non-empty inputs shorter than 7 characters make substring throw.
        number = number.substring(0, 3) + "****" + number.substring(7);
        return number;
    }
    
    /**
     * Strips a "+86" or "86" prefix before trimming, so leading whitespace blocks the strip. It
     * then removes spaces and hyphens. Example: "+86 138-1234-5678" becomes "13812345678". Null
     * and "" are returned unchanged.
     */
    public static String reBuildNumber(String number) {
        if("".equals(number) || number == null) {
            return number;
        }
        if(number.startsWith("+86")) {
            number = number.substring(3);
        } else if(number.startsWith("86")) {
            number = number.substring(2);
        }
        number = number.trim().replaceAll(" ", "");
        number = number.replaceAll("-", "");
        return number;
    }
    
    /**
     * 刷新本地相册
     */
    public static void refreshGallery(Context context, String targetFile) {
        // A null MIME type array lets the scanner infer the type from the file extension; the
        // listener is EmptyScanListener.
        MediaScannerConnection.scanFile(context, new String[] { targetFile }, null, new EmptyScanListener());
    }
    
    public static String setXMLChar(String str) {
        // Returns its input unchanged.
        return str;
    }

    /**
     * synchronized on the class, so concurrent calls decode one at a time. Base64.decode throws
     * IllegalArgumentException on malformed input, and bytes that are not an image give null.
     */
    public static synchronized Bitmap stringToBitmap(String string) {
        byte[] raw = Base64.decode(string, Base64.DEFAULT);
        Logger.iForCommon("HW_OOM  rawData.length = "+raw.length);
        Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
        return bitmap;
    }

    /**
     * Depth-first: clears each background's callback, then recurses into the children before
     * removing them. AdapterView subclasses throw UnsupportedOperationException from
     * removeAllViews, which the empty catch absorbs.
     */
    public static void unbindDrawables(View view) {  
        if (view.getBackground() != null)  
        {  
            view.getBackground().setCallback(null);  
        }  
        if (view instanceof ViewGroup)   
        {  
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)  
            {  
                unbindDrawables(((ViewGroup) view).getChildAt(i));  
            }  
            try{
                ((ViewGroup) view).removeAllViews();  
            } catch (UnsupportedOperationException e) {
                
            }
        } 
    }  
    /**
     * Fetches and parses the newest version. When code is 0 it stores the need-update flag, the
     * inverse of checkIsNewestVersion, plus the version itself in AppPreferences. Any other code
     * is logged and returns null, as does a NetworkException.
     */
    public static VersionInfo updateNewestVersion(Context context) {
        VersionManager vm = VersionManager.getInstance();
        VersionInfo mNewestVersion = null;
        try {
            String str = VersionManager.getInstance().checkAppVersion(context);

            ApiResult2 jsonModel = JsonApiBase.getJsonModel(str);

            if (jsonModel.getCode() == 0) {
                mNewestVersion = VersionManager.getInstance().parserVersionUpgrade(jsonModel.getRawData());
                if (vm.checkIsNewestVersion(context, mNewestVersion)) {
                    AppPreferences.setAppNeedUpdate(false);
                } else {
                    AppPreferences.setAppNeedUpdate(true);
                } 
                AppPreferences.setAppNewestVersion(mNewestVersion);
            } else {
                Logger.e(jsonModel.getResultMessage());
            }


        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return mNewestVersion;
    }

    /**
     * Writes JPEG at quality 100, overwriting any existing file. Failures are only printed, so
     * callers cannot tell whether the write happened; the bitmap stays owned by the caller.
     */
    public static void writeBitmapToFile(String filePath, Bitmap bitmap){
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            if(!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
