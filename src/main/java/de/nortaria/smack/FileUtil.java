/*
 * Checks whether external storage is mounted and, only then, builds a folder path under the
 * storage root. Callers get null whenever storage is unavailable.
 */
package de.nortaria.smack;

import android.os.Environment;

public class FileUtil
{
    public static boolean existSdcard()
    {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static String getAppDataDir()
    {
        // Stays null unless storage is mounted and the root path is non-null.
        String dirPath = null;
        if (existSdcard())
        {
            String dir = Environment.getExternalStorageDirectory().getPath();
            if (dir != null)
            {
                dirPath = new String(dir + "/XingeConnect");
            }
        }
        return dirPath;
    }
}
