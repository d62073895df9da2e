/*
 * Manages two app-private folders, sentbox and inbox, under the application's files directory, and
 * creates files inside them. The folders are set up in the constructor, and again lazily when a
 * getter or saveLocalImage finds them unset. Setup only succeeds once XingeService has an
 * instance. Outgoing images are written as timestamped JPEG files in sentbox, while incoming and
 * profile images get their paths in inbox.
 */
package com.ixlerix.connect.filetransfer;

import android.graphics.Bitmap;

import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {
    private static FileManager _sharedManager = null;

    private String sentBox = "sentbox";
    private String inBox = "inbox";

    private File fileSentBox = null;
    private File fileInbox = null;

    /** FileManager constructor */
    FileManager() {
        // Setup failures are logged rather than thrown, so construction always completes, even if
        // the folders stay unset.
        try {
            createCacheFileBox();
        }
        catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }

    public File getFileSentBox() {
        if (fileSentBox == null) {
            createCacheFileBox();
        }

        return fileSentBox;
    }

    public void setFileSentBox(File fileSentBox) {
        this.fileSentBox = fileSentBox;
    }

    public File getFileInbox() {
        if (fileInbox == null) {
            createCacheFileBox();
        }

        return fileInbox;
    }

    public void setFileInbox(File fileInbox) {
        this.fileInbox = fileInbox;
    }

    /**
     * Does nothing when XingeService has no instance, which leaves both fields as they were (null
     * on first use). Otherwise it points both fields at subfolders of the files directory and
     * creates those subfolders if they are missing.
     */
    private void createCacheFileBox() {
        if (XingeService.getInstance() != null) {
            File cacheDir = XingeService.getInstance().getApplicationContext().getFilesDir();
            Logger.d("cacheDir = " + cacheDir);

            fileSentBox = new File(cacheDir, sentBox);
            if (!fileSentBox.exists()) {
                fileSentBox.mkdirs();
            }

            fileInbox = new File(cacheDir, inBox);
            if (!fileInbox.exists()) {
                fileInbox.mkdirs();
            }
        }
    }

    /**
     * Lazily creates the shared instance on the first call, then returns that same instance on
     * every later call.
     */
    public static FileManager getInstance() {
        if (_sharedManager == null) {
            _sharedManager = new FileManager();
        }

        return _sharedManager;
    }

    /**
     * Saves a bitmap image as a JPEG file in the local sent box directory and
     * returns the file, or null if writing failed
     */
    public File saveLocalImage(Bitmap bm, int thumbnailSize) {
        // Generate the file name
        File localFile = null;

        // SSSS pads milliseconds to four digits, so 42 ms becomes 0042. Two saves in the same
        // millisecond get the same name; createNewFile then leaves the existing file in place, and
        // the stream overwrites it.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        Date now = new Date();

        String fileName = df.format(now) + ".jpeg";

        // Conver the bitmap to a thumbnail
        byte[] byteArray = XingeImageUtils.bitmapToBytes(bm, thumbnailSize, Bitmap.CompressFormat.JPEG);

        // Save the file to a local directory //Write file
        try {
        	if (fileSentBox == null) {
				createCacheFileBox();
			}
        	Logger.d("fileSentBox = " + fileSentBox);          

            localFile = new File(fileSentBox.getAbsoluteFile(), fileName);
            localFile.createNewFile();
            // Closing in finally releases the stream even when write fails. Both
            // FileNotFoundException and IOException end with null returned to the caller.
            FileOutputStream fos = new FileOutputStream(localFile);
            try {
                fos.write(byteArray);
            }
            finally {
                fos.close();
            }

            Logger.d("Saved file to:" + localFile.getAbsolutePath());
        }
        catch (FileNotFoundException e) {
            Logger.e(e.getMessage(), e);
            localFile = null;
        }
        catch (IOException e) {
            Logger.e(e.getMessage(), e);
            localFile = null;
        }

        return localFile;
    }

    /** Creates a local path in the inbox for incoming images */
    public String genLocalPathForIncomingImage(String uniqueName) {
        // Appends the 18-digit timestamp directly, with no separator or extension; for example
        // "img" becomes "img" followed by the stamp. A failed createNewFile is only logged, so the
        // path is returned even if no file exists there.
        uniqueName += genFileName();
        File localFile = new File(getFileInbox().getAbsoluteFile(), uniqueName);

        try {
            localFile.createNewFile();
        }
        catch (IOException e) {
            Logger.e(e.getMessage(), e);
        }

        return localFile.getAbsolutePath();
    }

    public String genFileName() {
        Date now = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        String nameString = df.format(now);
        return nameString;
    }

    /**
     * Reads the fileInbox field directly instead of calling getFileInbox, so the inbox must
     * already be set up. The name is fixed per image type, so each call for the same type returns
     * the same path.
     */
    public String getPathForProfileImage(ProfileBean.ProfileImageType type) {
        String uniqueName = "myProfile_" + type.name() + ".png";
        File localFile = new File(fileInbox.getAbsoluteFile(), uniqueName);

        try {
            localFile.createNewFile();
        }
        catch (IOException e) {
            Logger.e(e.getMessage(), e);
        }

        return localFile.getAbsolutePath();
    }

    /**
     * Builds the name from what XingeStringUtils.parseBareAddress returns for user, plus the type
     * name, so the same inputs always map to the same path.
     */
    public String getPathForProfileImage(String user, ProfileBean.ProfileImageType type) {
        String uniqueName = "profile_" + XingeStringUtils.parseBareAddress(user) + type.name() + ".png";
        File localFile = new File(fileInbox.getAbsoluteFile(), uniqueName);

        try {
            localFile.createNewFile();
        }
        catch (IOException e) {
            Logger.e(e.getMessage(), e);
        }

        return localFile.getAbsolutePath();
    }

    public void clearAll() {
        clearDir(fileSentBox);
        clearDir(fileInbox);
    }

    /**
     * Deletes each direct child separately and logs any failure without stopping the loop. Because
     * deleteFile rejects non-empty folders, nested folders that have content are left in place.
     */
    private void clearDir(File fileDir) {
        if (fileDir == null) {
            return;
        }
        String s[] = fileDir.list();
        if (s == null) {
            return;
        }
        for (int i = 0; i < s.length; i++) {
            try {
                deleteFile(new File(fileDir, s[i]));
            }
            catch (Exception e) {
                Logger.e(e.toString());
            }
        }
    }

    /**
     * Every refusal is signalled by IllegalArgumentException: a missing file, a file that cannot
     * be written, a non-empty directory, or a failed delete. clearDir relies on this to log the
     * entry and skip it.
     */
    private void deleteFile(File file) {
        if (!file.exists()) {
            throw new IllegalArgumentException("Delete: no such file or directory: ");
        }

        if (!file.canWrite()) {
            throw new IllegalArgumentException("Delete: write protected: ");
        }

        if (file.isDirectory()) {
            String[] list = file.list();
            if (list.length > 0) {
                throw new IllegalArgumentException("Delete: directory not empty: ");
            }
        }

        boolean success = file.delete();
        if (!success) {
            throw new IllegalArgumentException("Delete: deletion failed");
        }

        Logger.d("delete ok : " + file.getName());
    }
}
