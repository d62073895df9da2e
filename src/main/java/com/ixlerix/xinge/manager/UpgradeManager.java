/*
 * Lazy singleton, reached through getInstatnce, that turns an Upgrade into ContentValues with its
 * version under "upgrade_version" and its ignore status under "ignore_status".
 */
package com.ixlerix.xinge.manager;

import android.content.ContentValues;

import com.ixlerix.xinge.model.Upgrade;

public class UpgradeManager {

    private static UpgradeManager mInstance;

    private UpgradeManager() {
    }

    public static UpgradeManager getInstatnce() {

        if (mInstance == null) {
            mInstance = new UpgradeManager();
        }
        return mInstance;
    }
    
    public ContentValues getContentValues(Upgrade upgrade){
        ContentValues contentValues = new ContentValues();
        contentValues.put("upgrade_version", upgrade.getVersion());
        contentValues.put("ignore_status", upgrade.getIgnoreStatus());
        return contentValues;
    }
}
