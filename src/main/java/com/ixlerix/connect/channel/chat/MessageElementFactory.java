/*
 * Groups the payloads that a chat message can carry as static nested classes: emoticons, files,
 * contact cards, HTML bodies, feedback metadata, inline data, application notifications, delay
 * stamps and group-send recipients. All of them except MessageDelay implement Parcelable, writing
 * and reading their fields in one fixed order so Android can move them between components. Most
 * also render themselves as XML fragments through toXML, usually escaping values with
 * XingeStringUtils.escapeForXML. EmbeddedFile, EmbeddedCard and EmbeddedData also round-trip
 * through fastjson with fromJson and toJsonString. The outer class holds no state, and the nested
 * classes share nothing with one another.
 */
package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.alibaba.fastjson.JSON;
import com.cynovel.common.util.StringUtils;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.ixlerix.connect.base.util.Logger;
import java.util.Date;

public class MessageElementFactory {

  /**
   * An emoticon reference: src names it, and type and url together decide which mime-type its XML
   * carries.
   */
  public static class EmbeddedEmotion
    implements Parcelable
  {
    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor; newArray only
     * allocates an empty array of the requested length. The other classes here use the same
     * Creator pattern.
     */
    public static final Parcelable.Creator<EmbeddedEmotion> CREATOR = new Parcelable.Creator<EmbeddedEmotion>() {
    @Override
    public EmbeddedEmotion createFromParcel(Parcel in)
    {
      return new EmbeddedEmotion(in);
    }

    @Override
    public EmbeddedEmotion[] newArray(int size)
    {
      return new EmbeddedEmotion[size];
    }
    };
    /**
     * All three fields start null, and toXML treats null as absent.
     */
    public String src = null;
    public String type = null;
    public String url = null;

    public EmbeddedEmotion()
    {
    }

    /**
     * Reads src, type and url in the same order writeToParcel writes them; changing one order
     * without the other shifts every value into the wrong field.
     */
    protected EmbeddedEmotion(Parcel in)
    {
      this.src = in.readString();
      this.type = in.readString();
      this.url = in.readString();
    }

    /**
     * Leaves url null, so toXML picks the preset mime-type unless setUrl is called later.
     */
    public EmbeddedEmotion(String src, String type) {
      this.src = src;
      this.type = type;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeString(this.src);
      dest.writeString(this.type);
      dest.writeString(this.url);
    }

    /**
     * The mime-type attribute appears only when type is non-null, and its value depends only on
     * whether url is set; the type string itself is never written. Example: type "x" with url null
     * gives emotion/prset, and the same type with url set gives emotion/link. When src is present
     * it is escaped and written as the name attribute; url is never emitted.
     */
    public String toXML() {
      StringBuilder buf = new StringBuilder();
      buf.append("< file ");
      if (this.type != null) {
        if (this.url != null)
          buf.append(" mime-type=\"").append("emotion/link").append("\"");
        else {
          buf.append(" mime-type=\"").append("emotion/prset").append("\"");
        }
      }
      if (this.src != null) {
        buf.append(" name=\"").append(XingeStringUtils.escapeForXML(this.src)).append("\"");
      }
      buf.append("/>");
      return buf.toString();
    }

    public String getSrc() {
      return this.src;
    }

    public void setSrc(String src) {
      this.src = src;
    }

    public String getType() {
      return this.type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getUrl() {
      return this.url;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }

  /**
   * Describes an attached file; the same fields travel through a Parcel, through fastjson JSON and
   * out as XML attributes.
   */
  public static class EmbeddedFile
    implements Parcelable
  {
    public static final Parcelable.Creator<EmbeddedFile> CREATOR = new Parcelable.Creator<EmbeddedFile>() {
    @Override
    public EmbeddedFile createFromParcel(Parcel in)
    {
      return new EmbeddedFile(in);
    }

    @Override
    public EmbeddedFile[] newArray(int size)
    {
      return new EmbeddedFile[size];
    }
    };
    public String name;
    public String mimeType;
    /**
     * A primitive long defaults to 0, and toXML writes it in every case.
     */
    public long size;
    public String url;
    public String expires;
    /**
     * Defaults to 0, and 0 makes toXML leave the duration attribute out.
     */
    public int duration;
    public String isOriginal;
    public String file_id;
    public String file_hash;
    public String thumbnail_cid;

    /**
     * Maps a JSON object onto a new instance with fastjson; toJsonString is the reverse direction.
     */
    public static EmbeddedFile fromJson(String json)
    {
      return JSON.parseObject(json, EmbeddedFile.class);
    }

    public String toJsonString() {
      return JSON.toJSONString(this);
    }

    public EmbeddedFile()
    {
    }

    /**
     * The long size and the int duration sit between string reads, so the types and order must
     * match writeToParcel exactly or every later field is misread.
     */
    protected EmbeddedFile(Parcel in)
    {
      this.name = in.readString();
      this.mimeType = in.readString();
      this.size = in.readLong();
      this.url = in.readString();
      this.expires = in.readString();
      this.duration = in.readInt();
      this.isOriginal = in.readString();
      this.file_id = in.readString();
      this.file_hash = in.readString();
      this.thumbnail_cid = in.readString();
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeString(this.name);
      dest.writeString(this.mimeType);
      dest.writeLong(this.size);
      dest.writeString(this.url);
      dest.writeString(this.expires);
      dest.writeInt(this.duration);
      dest.writeString(this.isOriginal);
      dest.writeString(this.file_id);
      dest.writeString(this.file_hash);
      dest.writeString(this.thumbnail_cid);
    }

    /**
     * Builds a file element from the escaped non-null string fields, plus size in every case and
     * duration only when it is non-zero. Example: name "a.png" with size 0 and duration 0 yields
     * only the name and size="0" attributes. thumbnail_cid travels through Parcel and JSON but is
     * not written here.
     */
    public String toXML() {
      StringBuilder buf = new StringBuilder();
      buf.append("<file");
      if (this.name != null) {
        buf.append(" name=\"").append(XingeStringUtils.escapeForXML(this.name)).append("\"");
      }
      if (this.mimeType != null) {
        buf.append(" mime-type=\"").append(XingeStringUtils.escapeForXML(this.mimeType)).append("\"");
      }
      buf.append(" size=\"").append(this.size).append("\"");
      if (this.duration != 0) {
        buf.append(" duration=\"").append(this.duration).append("\"");
      }
      if (this.isOriginal != null) {
        buf.append(" isOriginal=\"").append(XingeStringUtils.escapeForXML(this.isOriginal)).append("\"");
      }
      if (this.expires != null) {
        buf.append("  expires=\"").append(XingeStringUtils.escapeForXML(this.expires)).append("\"");
      }
      if (this.file_id != null) {
        buf.append(" file-id=\"").append(XingeStringUtils.escapeForXML(this.file_id)).append("\"");
      }
      if (this.file_hash != null) {
        buf.append(" file-hash=\"").append(XingeStringUtils.escapeForXML(this.file_hash)).append("\"");
      }
      if (this.url != null) {
        buf.append(" url=\"").append(XingeStringUtils.escapeForXML(this.url)).append("\"");
      }
      // The opening tag is finished here and then closed with no child content between.
      buf.append(">");

      buf.append("< ");
      buf.append("/file>");
      return buf.toString();
    }
  }

  /**
   * A contact card whose fifteen string fields start null and move through Parcel, JSON and XML.
   */
  public static class EmbeddedCard
    implements Parcelable
  {
    public static final Parcelable.Creator<EmbeddedCard> CREATOR = new Parcelable.Creator<EmbeddedCard>() {
    @Override
    public EmbeddedCard createFromParcel(Parcel source)
    {
      return new EmbeddedCard(source);
    }

    @Override
    public EmbeddedCard[] newArray(int size)
    {
      return new EmbeddedCard[size];
     }
    };
    public String mimeType = null;
    public String name = null;
    public String org_name = null;
    public String uid = null;
    public String mobile = null;
    public String tel = null;
    public String sex = null;
    public String signature = null;
    public String url = null;
    public String position = null;
    public String email = null;
    public String isInvite = null;
    public String isRegister = null;
    public String orgInfo = null;
    public String custom_data = null;

    public static EmbeddedCard fromJson(String json) {
      return JSON.parseObject(json, EmbeddedCard.class);
    }

    public String toJsonString() {
      return JSON.toJSONString(this);
    }

    public EmbeddedCard()
    {
    }

    /**
     * Reads the fifteen strings in writeToParcel's order; adding a field means updating both
     * methods at the same position.
     */
    protected EmbeddedCard(Parcel in)
    {
      this.mimeType = in.readString();
      this.name = in.readString();
      this.org_name = in.readString();
      this.uid = in.readString();
      this.mobile = in.readString();
      this.tel = in.readString();
      this.sex = in.readString();
      this.signature = in.readString();
      this.url = in.readString();
      this.position = in.readString();
      this.email = in.readString();
      this.isInvite = in.readString();
      this.isRegister = in.readString();
      this.orgInfo = in.readString();
      this.custom_data = in.readString();
    }

    /**
     * Sets only these four fields; everything else stays null, which toXML skips.
     */
    public EmbeddedCard(String uid, String name, String url, String mimeType)
    {
      this.uid = uid;
      this.name = name;
      this.url = url;
      this.mimeType = mimeType;
    }

    /**
     * Prefers the personal name and falls back to the organisation name, treating both null and
     * empty as absent. For example, name "" with org_name "Sales" returns "Sales"; when both are
     * absent a fixed fallback string is returned.
     */
    public String getRelOrOrgName()
    {
      if (!StringUtils.isNullOrEmpty(this.name))
        return this.name;
      if (!StringUtils.isNullOrEmpty(this.org_name)) {
        return this.org_name;
      }
      return "未知";
    }

    /**
     * Same as getRelOrOrgName with the priority reversed: org_name first, then name, then the same
     * fallback string.
     */
    public String getOrgOrRelName()
    {
      if (!StringUtils.isNullOrEmpty(this.org_name))
        return this.org_name;
      if (!StringUtils.isNullOrEmpty(this.name)) {
        return this.name;
      }
      return "未知";
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeString(this.mimeType);
      dest.writeString(this.name);
      dest.writeString(this.org_name);
      dest.writeString(this.uid);
      dest.writeString(this.mobile);
      dest.writeString(this.tel);
      dest.writeString(this.sex);
      dest.writeString(this.signature);
      dest.writeString(this.url);
      dest.writeString(this.position);
      dest.writeString(this.email);
      dest.writeString(this.isInvite);
      dest.writeString(this.isRegister);
      dest.writeString(this.orgInfo);
      dest.writeString(this.custom_data);
    }

    /**
     * Appends each non-null field as an escaped attribute in declaration order. isRegister is not
     * written, orgInfo appears under the key org_info, and custom_data is wrapped in custom_data
     * tags rather than written as a plain attribute.
     */
    public String toXML() {
      StringBuilder buf = new StringBuilder();
      buf.append("< file> ");
      if (this.mimeType != null)
        buf.append(" mime-type=\"").append(XingeStringUtils.escapeForXML(this.mimeType)).append("\"");
      if (this.name != null) {
        buf.append(" name=\"").append(XingeStringUtils.escapeForXML(this.name)).append("\"");
      }
      if (this.org_name != null) {
        buf.append(" org_name=\"").append(XingeStringUtils.escapeForXML(this.org_name)).append("\"");
      }
      if (this.uid != null) {
        buf.append(" uid=\"").append(XingeStringUtils.escapeForXML(this.uid)).append("\"");
      }
      if (this.mobile != null) {
        buf.append(" mobile=\"").append(XingeStringUtils.escapeForXML(this.mobile)).append("\"");
      }
      if (this.tel != null) {
        buf.append(" tel=\"").append(XingeStringUtils.escapeForXML(this.tel)).append("\"");
      }
      if (this.sex != null) {
        buf.append(" sex=\"").append(XingeStringUtils.escapeForXML(this.sex)).append("\"");
      }
      if (this.signature != null) {
        buf.append(" signature=\"").append(XingeStringUtils.escapeForXML(this.signature)).append("\"");
      }
      if (this.url != null) {
        buf.append(" url=\"").append(XingeStringUtils.escapeForXML(this.url)).append("\"");
      }
      if (this.position != null) {
        buf.append(" position=\"").append(XingeStringUtils.escapeForXML(this.position)).append("\"");
      }
      if (this.email != null) {
        buf.append(" email=\"").append(XingeStringUtils.escapeForXML(this.email)).append("\"");
      }
      if (this.isInvite != null) {
        buf.append(" isInvite=\"").append(XingeStringUtils.escapeForXML(this.isInvite)).append("\"");
      }
      if (this.orgInfo != null) {
        buf.append(" org_info=\"").append(XingeStringUtils.escapeForXML(this.orgInfo)).append("\"");
      }
      if (this.custom_data != null) {
        buf.append(" <custom_data>\"").append(XingeStringUtils.escapeForXML(this.custom_data)).append("</custom_data> \"");
      }
      buf.append("< /file>");
      return buf.toString();
    }
  }

  /**
   * An HTML message body plus optional forwarding details (source, name) and a title.
   */
  public static class EmbeddedHtml
    implements Parcelable
  {
    public static final Parcelable.Creator<EmbeddedHtml> CREATOR = new Parcelable.Creator<EmbeddedHtml>() {
    @Override
    public EmbeddedHtml createFromParcel(Parcel in)
    {
      return new EmbeddedHtml(in);
    }

    @Override
    public EmbeddedHtml[] newArray(int size)
    {
      return new EmbeddedHtml[size];
    }
    };
    public String body;
    public String forward;
    public String source;
    public String name;
    public String title;

    public EmbeddedHtml()
    {
    }

    protected EmbeddedHtml(Parcel in)
    {
      this.body = in.readString();
      this.forward = in.readString();
      this.source = in.readString();
      this.name = in.readString();
      this.title = in.readString();
    }

    /**
     * Always sets forward to "1", then parses bodyObject with org.json only when it is non-empty
     * and contains the text forward. The nested forward object supplies source and name, and the
     * top level supplies title. getJSONObject and getString throw when a key is missing, and the
     * catch keeps whatever was assigned before the failure. Example: {"title":"t"} has no forward
     * text, so it is never parsed and title stays null.
     */
    public EmbeddedHtml(String body, String bodyObject)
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

    /**
     * Builds the JSON by string concatenation. name and the XML-unescaped title pass through
     * jsonReplaceStr, while source is inserted as it stands.
     */
    public String toForwardJsonString()
    {
      return "{\"forward\":{\"source\":\"" + this.source + "\",\"name\":\"" + XingeStringUtils.jsonReplaceStr(this.name) + "\"},\"title\":\"" + XingeStringUtils.jsonReplaceStr(XingeStringUtils.unescapeFromXML(this.title)) + "\"}";
    }

    /**
     * Uses the title argument rather than the field. The title is XML-unescaped and then passed
     * through jsonReplaceStr, groupName only through jsonReplaceStr, and groupId is inserted as
     * given.
     */
    public String toNormalJsonString(String title, String groupId, String groupName)
    {
      return "{\"title\":\"" + XingeStringUtils.jsonReplaceStr(XingeStringUtils.unescapeFromXML(title)) + "\",\"groupid\":\"" + groupId + "\",\"groupname\":\"" + XingeStringUtils.jsonReplaceStr(groupName) + "\"}";
    }

    /**
     * Emits the body unescaped inside a file element. A forward block with source and escaped name
     * follows only when forward equals "1" ignoring case, which the two-argument constructor sets.
     * The title comes last, XML-unescaped.
     */
    public String toXML() {
      StringBuilder buf = new StringBuilder();
      buf.append("< file>");
      buf.append(this.body);
      buf.append("< /file>");
      if ((this.forward != null) && (this.forward.equalsIgnoreCase("1"))) {
        buf.append("<forward>");
        buf.append("<source>").append(this.source).append("</source>");
        buf.append("<name>").append(XingeStringUtils.escapeForXML(this.name)).append("</name>");
        buf.append("</forward>");
      }
      buf.append("<title>").append(XingeStringUtils.unescapeFromXML(this.title)).append("</title>");
      return buf.toString();
    }
  }

  /**
   * Device and application details written out as a single metadata element.
   */
  public static class FeedbackMetadata
    implements Parcelable
  {
    public static final Parcelable.Creator<FeedbackMetadata> CREATOR = new Parcelable.Creator<FeedbackMetadata>() {
    @Override
    public FeedbackMetadata createFromParcel(Parcel in)
    {
      return new FeedbackMetadata(in);
    }

    @Override
    public FeedbackMetadata[] newArray(int size)
    {
      return new FeedbackMetadata[size];
    }
    };
    public String deviceId;
    public String osidentifier;
    public String hardwareindentifier;
    public String app_version;

    public FeedbackMetadata()
    {
    }

    /**
     * The four strings are read in the same order writeToParcel writes them.
     */
    protected FeedbackMetadata(Parcel in)
    {
      this.deviceId = in.readString();
      this.osidentifier = in.readString();
      this.hardwareindentifier = in.readString();
      this.app_version = in.readString();
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeString(this.deviceId);
      dest.writeString(this.osidentifier);
      dest.writeString(this.hardwareindentifier);
      dest.writeString(this.app_version);
    }

    /**
     * Concatenates the four fields without escaping, so a null field appears as the text null
     * through string concatenation.
     */
    public String toXML()
    {
      return "<metadata  deviceid=\"" + this.deviceId + "\" os=\"" + this.osidentifier + "\" hardware=\"" + this.hardwareindentifier + "\" appversion=\"" + this.app_version + "\"/>";
    }
  }

  /**
   * Inline data with a content id, max-age, type and size, rendered as a data element in the
   * urn:xmpp:bob namespace.
   */
  public static class EmbeddedData
    implements Parcelable
  {
    public static final Parcelable.Creator<EmbeddedData> CREATOR = new Parcelable.Creator<EmbeddedData>() {
    @Override
    public EmbeddedData createFromParcel(Parcel in)
    {
      return new EmbeddedData(in);
    }

    @Override
    public EmbeddedData[] newArray(int size)
    {
      return new EmbeddedData[size];
    }
    };
    public String maxAge = null;

    public String type = null;

    public String cid = null;

    /**
     * Starts at -1 until a size is assigned; toXML writes fileSize in every case, so an unset size
     * appears as fileSize="-1".
     */
    public long fileSize = -1L;

    public String isOriginal = null;

    public String data = null;

    public static EmbeddedData fromJson(String json) {
      return JSON.parseObject(json, EmbeddedData.class);
    }

    public String toJsonString() {
      return JSON.toJSONString(this);
    }

    public EmbeddedData()
    {
    }

    /**
     * The long fileSize is read fourth, between strings, matching writeToParcel.
     */
    protected EmbeddedData(Parcel in)
    {
      this.maxAge = in.readString();
      this.type = in.readString();
      this.cid = in.readString();
      this.fileSize = in.readLong();
      this.isOriginal = in.readString();
      this.data = in.readString();
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeString(this.maxAge);
      dest.writeString(this.type);
      dest.writeString(this.cid);
      dest.writeLong(this.fileSize);
      dest.writeString(this.isOriginal);
      dest.writeString(this.data);
    }

    /**
     * Optional attributes are added only when non-null, and the data payload is escaped as element
     * text. When data is null, the else branch appends it anyway, and StringBuilder writes the
     * four letters null.
     */
    public String toXML() {
      StringBuilder buf = new StringBuilder();
      buf.append("<data xmlns=\"urn:xmpp:bob\"");
      if (this.cid != null) {
        buf.append(" cid=\"").append(XingeStringUtils.escapeForXML(this.cid)).append("\"");
      }
      if (this.maxAge != null) {
        buf.append(" max-age=\"").append(XingeStringUtils.escapeForXML(this.maxAge)).append("\"");
      }
      if (this.type != null) {
        buf.append(" type=\"").append(XingeStringUtils.escapeForXML(this.type)).append("\"");
      }
      if (this.isOriginal != null) {
        buf.append(" isOriginal=\"").append(XingeStringUtils.escapeForXML(this.isOriginal)).append("\"");
      }
      buf.append(" fileSize=\"").append(this.fileSize).append("\"");

      buf.append(">");
      if (this.data != null) {
        buf.append(XingeStringUtils.escapeForXML(this.data));
      } else {
        buf.append(this.data);
      }
      buf.append("</data>");
      return buf.toString();
    }

    public String getData() {
      return this.data;
  	}
    }

  /**
   * Holds version, domain, type and alter strings for an application notification; it has no
   * toXML. The KEY_ constants match these field names, plus sender, which has no matching field
   * here.
   */
  public static class MessageApplicationNotification
    implements Parcelable
  {
    public static final String KEY_VERSION = "version";
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ALTER = "alter";
    public static final String KEY_SENDER = "sender";
    public String version;
    public String domain;
    public String type;
    public String alter;
    public static final Parcelable.Creator<MessageApplicationNotification> CREATOR = new Parcelable.Creator<MessageApplicationNotification>() {
  	  @Override
  	  public MessageApplicationNotification createFromParcel(Parcel parcel)
  	  {
  	    return new MessageApplicationNotification(parcel);
  	  }

  	  @Override
  	  public MessageApplicationNotification[] newArray(int size)
  	  {
  	    return new MessageApplicationNotification[size];
  	  }
    };

    public MessageApplicationNotification()
    {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them.
     */
    protected MessageApplicationNotification(Parcel parcel)
    {
      this.version = parcel.readString();
      this.domain = parcel.readString();
      this.type = parcel.readString();
      this.alter = parcel.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
      out.writeString(this.version);
      out.writeString(this.domain);
      out.writeString(this.type);
      out.writeString(this.alter);
    }
  }

  /**
   * Wraps a delay stamp string and, unlike its siblings, is not Parcelable.
   */
  public static class MessageDelay
  {
    private String stamp;

    public MessageDelay(String stamp)
    {
      setStamp(stamp);
    }

    public String getStamp() {
      return this.stamp;
    }

    public void setStamp(String stamp) {
      this.stamp = stamp;
    }

    /**
     * Parses the stamp as epoch milliseconds with Long.parseLong. A null or non-numeric stamp
     * throws inside the try, and the method then returns null, so callers must check for null.
     * Example: "1000" gives a Date one second after the epoch, and the parsed time is passed to
     * Logger.
     */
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

  /**
   * Carries one user_structure string for a group send.
   */
  public static class MessageGroupSend
    implements Parcelable
  {
    public static final Parcelable.Creator<MessageGroupSend> CREATOR = new Parcelable.Creator<MessageGroupSend>() {
    @Override
    public MessageGroupSend createFromParcel(Parcel in)
    {
      return new MessageGroupSend(in);
    }

    @Override
    public MessageGroupSend[] newArray(int size)
    {
      return new MessageGroupSend[size];
    }
    };
    public String user_structure = null;

    public MessageGroupSend()
    {
    }

    protected MessageGroupSend(Parcel in)
    {
      this.user_structure = in.readString();
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeString(this.user_structure);
    }

    /**
     * Returns user_structure unchanged as the fragment, with no wrapping element and no escaping;
     * a null field becomes the text null through StringBuilder.
     */
    public String toXML() {
      StringBuilder buf = new StringBuilder();
      buf.append(this.user_structure);
      return buf.toString();
    }
  }
}
