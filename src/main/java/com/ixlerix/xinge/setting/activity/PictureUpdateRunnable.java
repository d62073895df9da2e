/*
 * Applies a successfully uploaded avatar on the UI thread. It derives the full-size path from the
 * transfer's local path, shows it in the avatar view and hides the default avatar placeholder. It
 * then saves the path as the user's picture through UserDao.
 */
package com.ixlerix.xinge.setting.activity;

import android.net.Uri;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.organization.db.dao.UserDao;

class PictureUpdateRunnable implements Runnable {
    final PictureTransferListener transferListener;
    final String pictureName;

    PictureUpdateRunnable(PictureTransferListener transferListener,String pictureName){
        this.transferListener=transferListener;
        this.pictureName=pictureName;
    }

    @Override
    public void run() {
        Logger.iForSetting("WK_PIC transferFinished picture = " + pictureName);
        // Drops "_small" to get the full-size path, for example "/a/b_small.jpg" becomes
        // "/a/b.jpg". Only the last occurrence, in the file name, is removed.
        int smallIndex = pictureName.lastIndexOf("_small");
        // A name without "_small" gives an index of -1 and is used unchanged, for example
        // "/a/b.jpg" stays "/a/b.jpg".
        String picture = smallIndex < 0 ? pictureName
                : pictureName.substring(0, smallIndex) + pictureName.substring(smallIndex + "_small".length());
        Uri uri = Uri.parse(picture);
        transferListener.personalInfoActivity.avatarView.setImageURI(uri);
        transferListener.personalInfoActivity.avatarDefault.setVisibility(View.INVISIBLE);
        // The user object is updated before its content values are taken, so the database write
        // carries the new picture path.
        transferListener.personalInfoActivity.user.setPicture(picture);
        UserDao.getInstance().updateUser(transferListener.personalInfoActivity.context,
                transferListener.personalInfoActivity.user.getContentValues());
    }
}
