/*
 * A process-wide registry, created on the first getInstance call, that maps each transfer or
 * message id to its progress bar and its FileProgressListener.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.widget.ProgressBar;

import com.cynovel.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TransferProgressManager {
    public static TransferProgressManager getInstance(){
        if (instance == null){
            instance = new TransferProgressManager();
        }
        return instance;
    }

    private static TransferProgressManager instance;
    Map<String, ProgressBar> progressBars = new HashMap<>();
    Map<String, FileProgressListener> progressListeners = new HashMap<>();

    /**
     * Null or empty ids are ignored. This removes both entries, while UnBindView removes only the
     * bar, so the listener stays registered.
     */
    public void RemoveByID(String messageid) {
        if (!StringUtils.isNullOrEmpty(messageid)) {
            progressBars.remove(messageid);
            progressListeners.remove(messageid);
        }
    }

    public void UnBindView(String messageid) {
        if (!StringUtils.isNullOrEmpty(messageid)) {
            progressBars.remove(messageid);
        }
    }

    /**
     * Returns null when nothing is bound to the key.
     */
    public ProgressBar getProBar(String key) {
        return progressBars.get(key);
    }

    public FileProgressListener getProListener(String key) {
        return progressListeners.get(key);
    }

    /**
     * Replaces any earlier listener stored under the same key.
     */
    public void setProListener(final String key, final FileProgressListener listener) {
        progressListeners.put(key, listener);
    }

    public void setProbarView(String key, ProgressBar mpb) {
        progressBars.put(key, mpb);
    }
}
