/*
 * Process-wide store, keyed by image path, of upload progress listeners, mask ImageViews and
 * percentage TextViews. ImageProgressListener registers itself here, ChatImageSender.uploadImage
 * reads listeners back, and ImageUploadHandler reads text views to show progress and hides masks.
 * Views arrive through BindImageMask and BindTextView from their callers, and RemoveByUrl and
 * UnBindImageView drop entries when an upload ends. The removal methods ignore null or empty
 * paths.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;

import java.util.HashMap;
import java.util.Map;

/** 监听图片发送进度，保存滚动过程中控制imageview的显示隐藏 **/

public class ImageProgressRegistry {
    private static ImageProgressRegistry instance = null;
    Map<String,ImageProgressListener> progressListeners = new HashMap<String,ImageProgressListener>();//监听图片上传进度
    Map<String, ImageView> imageViews = new HashMap<String, ImageView>();//图片遮罩层控制显示隐藏
    Map<String, TextView> textViews = new HashMap<String, TextView>();//图片进度百分比控制显示隐藏


    /**
     * Created on the first call; each later call returns that same instance.
     */
    public static ImageProgressRegistry getInstance() {
        return instance == null ? instance = new ImageProgressRegistry()
                : instance;
    }

    public void addImageProgressListener(String imageurl, ImageProgressListener l) {
        progressListeners.put(imageurl, l);
    }

    public ImageProgressListener getImageProgressListener(String imageurl) {
        return progressListeners.get(imageurl);
    }

    /**
     * 置空监听的图片地址
     *
     * @param imageurl
     */
    public void RemoveByUrl(String imageurl) {
        // Removes both the listener and the text view for the path but leaves the mask, which
        // UnBindImageView handles.
        if(!StringUtils.isNullOrEmpty(imageurl)){
            progressListeners.remove(imageurl);
            UnBindTextView(imageurl);
        }
    }

    public ImageView getImageMask(String imgpath) {
        return imageViews.get(imgpath);
    }

    public void BindImageMask(String imgpath, ImageView iv) {
        imageViews.put(imgpath, iv);
    }

    public void BindTextView(String imgpath, TextView tv) {
        textViews.put(imgpath, tv);
    }

    /**
     * 注销图片显示进度
     *
     * @param filepath
     */
    public void UnBindTextView(String filepath) {
        if(!StringUtils.isNullOrEmpty(filepath)){
            TextView tv = textViews.get(filepath);
            if (tv != null) {

            }

            textViews.remove(filepath);
        }

    }

    /**
     * 注销图片显示遮罩层
     * @param filepath
     */
    public void UnBindImageView(String filepath){
        if(!StringUtils.isNullOrEmpty(filepath)){
            ImageView iv = imageViews.get(filepath);
            // A mask is set to GONE before it is removed; a path with no bound mask changes
            // nothing.
            if(iv != null){
                iv.setVisibility(View.GONE);
                imageViews.remove(filepath);
                Logger.iForIm("FILE_PATH MaskTask remove= "+filepath);
            }
        }
    }

    public TextView getTextView(String imgpath) {
        return textViews.get(imgpath);
    }
}
