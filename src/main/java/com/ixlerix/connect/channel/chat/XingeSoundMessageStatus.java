package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.base.util.Logger;

/**
 * Playback state of a voice message, with UNPLAY as the default.
 */
public enum XingeSoundMessageStatus {
    /** 未播放 */
    UNPLAY,
    /** 已播放 */
    PLAYED;
    /**
     * A null or unknown name is logged and returns UNPLAY.
     */
    public static XingeSoundMessageStatus fromString(String string) {
        XingeSoundMessageStatus result = UNPLAY;
        try {
            result = valueOf(string);
        } catch (Exception e) {
            Logger.eForImModule(e.getMessage(), e);
            result = UNPLAY;
        }
        return result;
    }

    /**
     * Out-of-range ordinals return UNPLAY instead of throwing.
     */
    public static XingeSoundMessageStatus valueOf(int ordinal) {
        if (ordinal < XingeSoundMessageStatus.values().length && ordinal >= 0) {
            return XingeSoundMessageStatus.values()[ordinal];
        }
        return UNPLAY;
    }
}
