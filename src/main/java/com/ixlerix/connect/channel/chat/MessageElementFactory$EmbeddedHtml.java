package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynovel.common.util.StringUtils;

import org.jivesoftware.smack.g.v;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageElementFactory$EmbeddedHtml
  implements Parcelable
{
  public static final Parcelable.Creator<MessageElementFactory$EmbeddedHtml> CREATOR = new MessageElementFactory$EmbeddedHtml$1();
  public String body;
  public String forward;
  public String source;
  public String name;
  public String title;

  public MessageElementFactory$EmbeddedHtml()
  {
  }

  protected MessageElementFactory$EmbeddedHtml(Parcel in)
  {
    this.body = in.readString();
    this.forward = in.readString();
    this.source = in.readString();
    this.name = in.readString();
    this.title = in.readString();
  }

  public MessageElementFactory$EmbeddedHtml(String body, String bodyObject)
  {
    try
    {
      this.body = body;
      this.forward = "1";
      if ((!StringUtils.isNullOrEmpty(bodyObject)) && (bodyObject.contains("forward"))) {
        JSONTokener json = new JSONTokener(bodyObject);
        JSONObject object = (JSONObject)json.nextValue();
        JSONObject forwardObject = object.getJSONObject("forward");
        if (forwardObject != null) {
          this.source = forwardObject.getString("source");
          this.name = forwardObject.getString("name");
        }
        this.title = object.getString("title");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.body);
    dest.writeString(this.forward);
    dest.writeString(this.source);
    dest.writeString(this.name);
    dest.writeString(this.title);
  }

  public String toForwardJsonString()
  {
    return "{\"forward\":{\"source\":\"" + this.source + "\",\"name\":\"" + v.jsonReplaceStr(this.name) + "\"},\"title\":\"" + v.jsonReplaceStr(v.unescapeFromXML(this.title)) + "\"}";
  }

  public String toNormalJsonString(String title, String groupId, String groupName)
  {
    return "{\"title\":\"" + v.jsonReplaceStr(v.unescapeFromXML(title)) + "\",\"groupid\":\"" + groupId + "\",\"groupname\":\"" + v.jsonReplaceStr(groupName) + "\"}";
  }

  public String toXML() {
    StringBuilder buf = new StringBuilder();
    buf.append("< file>");
    buf.append(this.body);
    buf.append("< /file>");
    if ((this.forward != null) && (this.forward.equalsIgnoreCase("1"))) {
      buf.append("<forward>");
      buf.append("<source>").append(this.source).append("</source>");
      buf.append("<name>").append(v.escapeForXML(this.name)).append("</name>");
      buf.append("</forward>");
    }
    buf.append("<title>").append(v.unescapeFromXML(this.title)).append("</title>");
    return buf.toString();
  }
}
