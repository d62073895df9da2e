package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.base.util.Logger;

import java.util.Date;

public class MessageElementFactory$MessageDelay
{
  private String stamp;

  public MessageElementFactory$MessageDelay(String stamp)
  {
    setStamp(stamp);
  }

  public String getStamp() {
    return this.stamp;
  }

  public void setStamp(String stamp) {
    this.stamp = stamp;
  }

  public Date getAsDate() {
    Date date = null;

    try {
      String stamp = getStamp();
      date = new Date(Long.parseLong(stamp));
      Logger.iForImModule("HW_XEP_0082 HW_DELAYDATE = " + date.getTime());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return date;
  }
}
