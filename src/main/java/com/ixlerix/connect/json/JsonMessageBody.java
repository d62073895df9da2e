/*
 * Parses a nested JSON array of type/content objects into an ordered list of elements, then
 * renders that list as plain text, clipboard text, HTML or a styled Spanned. parseJson walks every
 * inner array. It keeps only entries whose type names a Type constant, and takes a link's target
 * from its "href" field. toSpanned pairs each image with a link in either order and puts the image
 * under a clickable span; a leftover image or link is attached at the end. Screen metrics live in
 * a static field shared by all instances and are fetched the first time a linked image is scaled.
 */
package com.ixlerix.connect.json;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.ixlerix.connect.base.util.Logger;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.Base64;

/**
 * 
 * JSON format, May contain the LINK.
 * 
 */
public class JsonMessageBody {

  private static final String SPANNED_IMG_TAG = "[img]";

  private static final String BASE64_WORD = "base64,";

  /**
   * Shared screen-size cache; it stays zero until addImageAndURLToSpannable fills it from the
   * window manager, and later calls reuse it.
   */
  private static final DisplayMetrics _displayMetrics = new DisplayMetrics();

  private List<EmbeddedJsonElement> mContents = null;

  public JsonMessageBody() {
    mContents = Lists.newArrayList();
  }

  public List<EmbeddedJsonElement> getContents() {
    return mContents;
  }

  public void setContents(List<EmbeddedJsonElement> mContents) {
    this.mContents = mContents;
  }

  public void addContent(EmbeddedJsonElement c) {
    mContents.add(c);
  }

  @SuppressWarnings("unchecked")
  public static JsonMessageBody parseJson(final String json) throws IOException {
    Preconditions.checkNotNull(json);
    JsonMessageBody jsonMessage = new JsonMessageBody();

    // Expects an outer array whose items are arrays of objects, e.g.
    // [[{"type":"text","content":"hi"}]]; another shape makes the casts below throw
    // ClassCastException, which is outside the try and so leaves the method.
    Collection<Object> elementList = JSON.parseArray(json, Object.class);
    for (Object obj : elementList) {
      Collection<Object> array = (Collection<Object>) obj;
      for (Object arr : array) {
        Map<String, String> keyValue = (Map<String, String>) arr;
        String type = keyValue.get("type");
        Object content = keyValue.get("content");
        String contentString = null;
        if (content != null) {
          if (content instanceof String) {
            contentString = (String) content;
          }
          else if (content instanceof Map) {
            // Map content is read only for links, whose target sits under "href"; for other types
            // a map leaves contentString null.
            if (Type.link.name().equals(type)) {
              Map<String, String> map = (Map<String, String>) content;
              contentString = map.get("href");
            }
          }
        }
        // Type.valueOf throws for a null or unknown type, so such entries are logged and skipped
        // instead of failing the whole parse.
        try {
          Type t = Type.valueOf(type);
          EmbeddedJsonElement e = new EmbeddedJsonElement(t, contentString);
          jsonMessage.addContent(e);
        }
        catch (Exception e) {
          Logger.e(e.getMessage(), e);
        }

      }

    }
    return jsonMessage;

  }

  /**
   * Return whether the String body is the JSON String
   */
  public static boolean isJsonBody(String body) {
    // Only a prefix check: "[[{" matches the shape parseJson expects, but the rest of the string
    // is not checked.
    return body != null && body.startsWith("[[{");
  }

  /**
   * Joins only text elements with newlines; image and link elements add nothing.
   */
  public String toLsatMessage() {
    StringBuilder strBuilder = new StringBuilder();
    for (EmbeddedJsonElement element : getContents()) {
      switch (element.type) {
      case text:
        if (strBuilder.length() > 0) {
          strBuilder.append("\n");
        }
        strBuilder.append(element.content);
        break;

      }
    }
    return strBuilder.toString();
  }

  /**
   * Convert to Spanned object.
   */
  public Spanned toSpanned(final Context context) {
    SpannableStringBuilder strBuilder = new SpannableStringBuilder();

    // rawData and urlString hold an image or link still waiting for its partner. Whichever arrives
    // second calls addImageAndURLToSpannable, and both are then cleared, so each image pairs with
    // the nearest pending link before or after it.
    byte[] rawData = null;
    String urlString = null;
    for (EmbeddedJsonElement element : getContents()) {
      switch (element.type) {
      case text:
        if (strBuilder.length() > 0) {
          strBuilder.append("\n");
        }
        strBuilder.append(element.content);

        break;
      case image:
        if (element.content == null) {
          break;
        }
        // Content containing "base64," is decoded only from what follows that marker, as in a data
        // URI; otherwise the whole content is treated as Base64.
        int index = element.content.indexOf(BASE64_WORD);
        if (index >= 0) {
          rawData = Base64.decode(element.content.substring(index + BASE64_WORD.length()));
        }
        else {
          rawData = Base64.decode(element.content);
        }

        // Without a pending link the image just waits; a later unpaired image overwrites it, so
        // only the last unpaired image reaches the end.
        if (urlString != null) {
          addImageAndURLToSpannable(strBuilder, rawData, urlString, context);
          rawData = null;
          urlString = null;
        }
        break;

      case link:
        urlString = element.content;
        if (rawData != null) {
          addImageAndURLToSpannable(strBuilder, rawData, urlString, context);
          rawData = null;
          urlString = null;
        }
        break;
      }
    }
    // Add image
    if (rawData != null) {
      if (strBuilder.length() > 0) {
        strBuilder.append("\n");
      }

      // A leftover image without a link is inserted at its natural size, without the screen-width
      // scaling used for linked images.
      Bitmap bm = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
      ImageSpan imgSpan = new ImageSpan(context, bm);
      int imgStart = strBuilder.length();
      strBuilder.append(SPANNED_IMG_TAG);

      strBuilder
          .setSpan(imgSpan, imgStart, imgStart + SPANNED_IMG_TAG.length(),
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    else if (urlString != null) {
      // A leftover link with no image covers all the built text, so tapping any of it opens the
      // link; if nothing was added, the URL itself becomes the text.
      XingeURLSpan xingeURLSpan = new XingeURLSpan(urlString);
      if (strBuilder.length() == 0) {
        strBuilder.append(urlString);
      }

      // Add the linkified string
      strBuilder.setSpan(xingeURLSpan, 0, strBuilder.length(),
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    return strBuilder;
  }

  /**
   * Add a Image into the Spanned object
   */
  private static void addImageAndURLToSpannable(SpannableStringBuilder strBuilder,
      byte[] rawData, String urlString, final Context context) {
    if (strBuilder.length() > 0) {
      strBuilder.append("\n");
    }
    int imgStart = strBuilder.length();
    Bitmap bm = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
    Drawable drawable = new BitmapDrawable(context.getApplicationContext().getResources(), bm);
    // Metrics are fetched once through the given context's window manager and then reused from the
    // static cache.
    if (_displayMetrics.widthPixels <= 0 || _displayMetrics.heightPixels <= 0) {
      WindowManager wm =
          (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(_displayMetrics);
    }

    int dwWidth = drawable.getIntrinsicWidth();
    int dwHeight = drawable.getIntrinsicHeight();

    // Images wider than 75% or narrower than 40% of the screen width are resized to 70% of it,
    // keeping the aspect ratio. For example, on a 1000px-wide screen a 300x150 image becomes
    // 700x350, while a 500px-wide image is kept as is.
    if (_displayMetrics.widthPixels * 0.75 < dwWidth
        || _displayMetrics.widthPixels * 0.4 > dwWidth) {

      double targetWidth = _displayMetrics.widthPixels * 0.7;
      dwHeight = (int) (dwHeight * targetWidth / dwWidth);
      dwWidth = (int) targetWidth;

    }

    // Bounds must be set before the span is made, since ImageSpan draws the drawable at its
    // bounds.
    drawable.setBounds(0, 0, dwWidth, dwHeight);
    ImageSpan imgSpan =
        new ImageSpan(drawable);
    XingeURLSpan xingeURLSpan = new XingeURLSpan(urlString);
    // The image and link spans both cover the same "[img]" placeholder, so the placeholder is
    // drawn as the image and tapping it follows the link.
    strBuilder.append(SPANNED_IMG_TAG);
    // Add the linkified image
    strBuilder
        .setSpan(imgSpan, imgStart, imgStart + SPANNED_IMG_TAG.length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // Add the link over the image
    strBuilder.setSpan(xingeURLSpan, imgStart, imgStart + SPANNED_IMG_TAG.length(),
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

  }

  /**
   * Convert to Html format.
   */
  public String toHtml() {
    StringBuilder html = new StringBuilder();
    if (mContents != null && !mContents.isEmpty()) {
      for (EmbeddedJsonElement c : mContents) {
        html.append(c.toHtml());
      }
    }
    return html.toString();

  }

  /**
   * Convert to clipboard String format.
   */
  public String toClipboardString() {
    // Stays null until the first text element, so newlines go only between items and a body with
    // no text returns "".
    StringBuilder clipboardString = null;
    for (EmbeddedJsonElement element : getContents()) {
      switch (element.type) {
      case text:
        if (clipboardString == null) {
          clipboardString = new StringBuilder();
        }
        else {
          clipboardString.append("\n");
        }
        clipboardString.append(element.content);

      }
    }
    if (clipboardString == null) {
      return "";
    }
    return clipboardString.toString();
  }

  /**
   * 
   * Embedded JSON Element.
   * 
   */
  public static class EmbeddedJsonElement {

    public final Type type;

    public final String content;

    public EmbeddedJsonElement(Type type, String content) {
      super();
      this.type = type;
      this.content = content;
    }

    /**
     * Text and link both become an escaped div, and an image's content is escaped into the src
     * attribute; a null type logs an error and yields an empty string.
     */
    public String toHtml() {
      StringBuilder sb = new StringBuilder();
      if (Type.text.equals(type)) {
        sb.append("<div>").append(htmlEncode(content)).append("</div>");
      }
      else if (Type.link.equals(type)) {
        sb.append("<div>").append(htmlEncode(content)).append("</div>");
      }
      else if (Type.image.equals(type)) {

        sb.append("<div>").append("<img src=\"").append(htmlEncode(content)).append("\" />").append("</div>");
      }
      else {
        Logger.e("ERROR!!!Cannot convert this element to html:" + type);
      }
      return sb.toString();
    }

    private static String htmlEncode(String value) {
      // Passes null through, so null content shows up as "null" when toHtml appends it.
      return value == null ? null : TextUtils.htmlEncode(value);
    }
  }

  public enum Type {
    /**
     * Render the content to text.
     */
    text,
    /**
     * Render the Content to image
     */
    image,
    /**
     * Render the Content to a link.
     */
    link;
  }
}
