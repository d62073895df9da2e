/*
 * Lookup table for switching over XingeMessage.MessageContentType by number. The array is indexed
 * by enum ordinal and holds case numbers 1 to 9 for the nine types listed. Any other constant
 * keeps the default 0, which matches none of those cases.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.channel.chat.XingeMessage;

// Maps each message content type to its switch case index.
class MessageContentTypeSwitchMap {
    /**
     * Sized from values().length, so every ordinal of the enum is a valid index.
     */
    static final int[] switchCaseByContentType = new int[XingeMessage.MessageContentType.values().length];

    static {
        // Each assignment has its own try block. A constant absent from the enum at run time then
        // throws NoSuchFieldError only for its own entry, leaving that slot at 0 while the others
        // are still filled.
        try {
            switchCaseByContentType[XingeMessage.MessageContentType.normal.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchCaseByContentType[XingeMessage.MessageContentType.audio.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchCaseByContentType[XingeMessage.MessageContentType.image.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchCaseByContentType[XingeMessage.MessageContentType.file.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchCaseByContentType[XingeMessage.MessageContentType.card.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchCaseByContentType[XingeMessage.MessageContentType.other_emotion.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchCaseByContentType[XingeMessage.MessageContentType.remind.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchCaseByContentType[XingeMessage.MessageContentType.normal_html.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchCaseByContentType[XingeMessage.MessageContentType.forward_html.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
    }
}
