/*
 * Keeps the offset between server and local clocks in DBSetting and uses it to estimate server
 * time. Incoming message times use the message's delay stamp when one is present, and otherwise
 * the estimated server time.
 */
package com.ixlerix.connect.base.util;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.MessageElementFactory.MessageDelay;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbTable.DBSetting;

public class XingeDateUtil {
    public static long getCurrentTime() {
        String timeValue = DBSetting.get("com.ixlerix.im.server.differentvalue");
        long dif = 0;
        if (!StringUtils.isNullOrEmpty(timeValue)) {
            // The offset is stored as a decimal string; a missing or empty value means zero
            // offset, while a non-numeric one makes Long.parseLong throw NumberFormatException.
            dif = Long.parseLong(timeValue);
        }
        return dif + System.currentTimeMillis();
    }

    public static long getIncommingMessageTime(XingeMessage message) {
        long curTime = 0;
        MessageDelay delayTime = message.getDelayTime();
        if (delayTime != null) {
            curTime = delayTime.getAsDate().getTime();
        } else {
            curTime = getCurrentTime();
        }
        return curTime;
    }

    public static long getIncommingMessageTime(String message) {
        long curTime = 0;
        if (message == null) {
            curTime = getCurrentTime();
        } else {
            curTime = new MessageDelay(message).getAsDate().getTime();
        }
        return curTime;
    }

    /**
     * cache the difference between the given time and the local time
     */
    public static void setDifferentTime(long curTime) {
        // Example: a server time of 1,000,500 while the local clock reads 1,000,000 stores "500",
        // so getCurrentTime later returns local time plus 500.
        long dif = curTime - System.currentTimeMillis();
        DBSetting.set("com.ixlerix.im.server.differentvalue", dif + "");
    }
}
