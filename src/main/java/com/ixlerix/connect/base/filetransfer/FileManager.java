/*
 * Keeps one shared object that owns two folders, sentbox and inbox, under the app's private files
 * folder, and saves bitmaps into sentbox as JPEG files. The folders are made when the object is
 * created if the app context is set by then. Any getter or save that finds them unset tries again.
 * Each save names its file by the current time to the millisecond, writes the compressed bytes and
 * returns the File, or null when writing fails. clearAll deletes the direct entries of both
 * folders one at a time.
 */
package com.ixlerix.connect.base.filetransfer;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {
    /**
     * Errors while making the folders are only logged, so the object still exists with its folder
     * fields possibly null; the getters try again later.
     */
    FileManager() {
        try {
            createCacheFileBox();
        } catch (Exception ex) {
            Logger.eForException(ex.getMessage(), ex);

        }
    }

    /**
     * A null folder, or one whose listing is null, is skipped. Each entry is deleted on its own. A
     * failure, such as a folder that still has contents, is logged and the loop moves on to the
     * next entry, so deletion does not recurse.
     */
    private void clearDir(File dir) {
        String[] children = dir == null ? null : dir.list();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            try {
                deleteFile(new File(dir, children[i]));

            } catch (Exception ex) {
                Logger.iForImModule(ex.toString());
            }

        }
    }

    private void createCacheFileBox() {
        // Without an app context nothing is made and both fields stay null.
        if (XingeConnectContext.getAppContext() != null) {
            File fileCache = XingeConnectContext.getAppContext().getFilesDir();
            fileSentBox = new File(fileCache, sentBox);
            if (!fileSentBox.exists()) {
                fileSentBox.mkdirs();
            }
            fileInbox = new File(fileCache, inBox);
            if (!fileInbox.exists()) {
                fileInbox.mkdirs();
            }
        }
    }

    /**
     * Checks existence, write permission and emptiness in that order and throws
     * IllegalArgumentException at the first check that fails. It also throws when delete() itself
     * returns false.
     */
    private void deleteFile(File file) {

        if (!file.exists()) {
            throw new IllegalArgumentException((new StringBuilder())
                    .append("Delete: no such file or directory: ").toString());
        }

        if (!file.canWrite()) {
            throw new IllegalArgumentException((new StringBuilder())
                    .append("Delete: write protected: ").toString());
        }

        if (file.isDirectory() && file.list().length > 0) {
            throw new IllegalArgumentException((new StringBuilder())
                    .append("Delete: directory not empty: ").toString());
        }
        if (!file.delete()) {
            throw new IllegalArgumentException(
                    "Delete: deletion failed");
        }
    }

    /**
     * Makes the shared object on the first call and returns that same object on every later call.
     */
    public static FileManager getInstance() {
        if (_sharedManager == null) {
            _sharedManager = new FileManager();


        }
        return _sharedManager;
    }

    public void clearAll() {
        clearDir(fileSentBox);
        clearDir(fileInbox);
    }

    /**
     * SSSS pads the milliseconds to four digits, so 7 ms gives 0007 and every name is 18 digits
     * long; two calls in the same millisecond return the same name.
     */
    public String genFileName() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        return sdf.format(date);
    }

    public File getFileInbox() {
        // May still return null when no app context is set.
        if (fileInbox == null) {
            createCacheFileBox();
        }
        return fileInbox;
    }

    public File getFileSentBox() {
        if (fileSentBox == null) {
            createCacheFileBox();
        }
        return fileSentBox;
    }

    /**
     * quality is passed to bitmapToBytes as a size limit in KB, so 50 asks for at most 51200
     * bytes, tried over up to four compression passes.
     */
    public File saveAvaterImage(Context context, Bitmap bitmap, int quality) {
        String filename = (new StringBuilder(String.valueOf(genFileName()))).append(".jpeg").toString();
        byte[] data = XingeImageUtils.bitmapToBytes(bitmap, quality, Bitmap.CompressFormat.JPEG);
        File file;
        try {
            // When the folders are unset, they are made from the given context rather than the
            // shared app context, so this works before that context is set.
            if (fileSentBox == null) {
                File fileCache = context.getApplicationContext().getFilesDir();
                fileSentBox = new File(fileCache, sentBox);
                if (!fileSentBox.exists()) {
                    fileSentBox.mkdirs();
                }
                fileInbox = new File(fileCache, inBox);
                if (!fileInbox.exists()) {
                    fileInbox.mkdirs();
                }
            }
            file = new File(fileSentBox.getAbsoluteFile(), filename);
            // createNewFile leaves an existing file in place, and the stream below then overwrites
            // it.
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(data);
            } finally {
                // The stream is closed even when write throws; that IOException then reaches the
                // catch below and the method returns null.
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            Logger.eForException(e.getMessage(), e);
            file = null;

        } catch (IOException e) {
            Logger.eForException(e.getMessage(), e);
            file = null;
        }

        return file;
    }

    /**
     * Returns null when the folders cannot be made, which happens when no app context is set, and
     * also on any write failure.
     */
    public File saveLocalImage(Bitmap bitmap, int quality) {
        String filename = (new StringBuilder())
                .append(genFileName()).append(".jpeg").toString();
        byte[] data = XingeImageUtils.bitmapToBytes(bitmap, quality, Bitmap.CompressFormat.JPEG);
        FileOutputStream outputStream;
        File file;

        try {
            if (fileSentBox == null) {
                createCacheFileBox();
            }
            if (fileSentBox == null) {
                return null;
            }
            file = new File(fileSentBox.getAbsoluteFile(), filename);
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            try {
                outputStream.write(data);
            } finally {
                outputStream.close();
            }

        } catch (FileNotFoundException e) {
            Logger.eForImModule(e.getMessage(), e);
            file = null;
        } catch (IOException e) {
            Logger.eForImModule(e.getMessage(), e);
            file = null;

        }
        return file;
    }

    /**
     * Created lazily by getInstance; the folder names below are relative to the app's files
     * folder.
     */
    private static FileManager _sharedManager = null;
    private String sentBox = "sentbox";
    private String inBox = "inbox";
    private File fileSentBox = null;
    private File fileInbox = null;
}
