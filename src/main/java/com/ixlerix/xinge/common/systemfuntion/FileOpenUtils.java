package com.ixlerix.xinge.common.systemfuntion;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.ixlerix.connect.base.util.Logger;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file (an attachment, a shared file) in an app of the device that views its
 * type, chosen by the file name's extension.
 */
public class FileOpenUtils {

    public static void openFile(File file, Context context) {
        view(context, Uri.fromFile(file), typeOf(file.getName()));
    }

    public static void openImageFile(String path, Context context) {
        view(context, Uri.fromFile(new File(path)), "image/*");
    }

    private static String typeOf(String name) {
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }

    private static void view(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("no app views " + type + ": " + e.getMessage());
        }
    }
}
