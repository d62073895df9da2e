/*
 * Models a rich message body parsed from a JSON array of groups of typed elements (text, image,
 * link). It renders the body as HTML fragments, a plain-text summary, or an Android Spanned.
 * parseJson builds the element list, and toSpanned walks it in order, decoding base64 images and
 * pairing each image with a nearby link so that one placeholder carries both an ImageSpan and a
 * clickable URL span. Screen metrics are cached in a static field shared by all instances and read
 * the first time a paired image is laid out.
 */
package com.ixlerix.connect.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.Base64;

public class JsonMessageBody {

	private static final String BASE64_WORD = "base64,";
	/**
	 * Placeholder text covered by image spans; its length sets where each span ends.
	 */
	private static final String SPANNED_IMG_TAG = "[img]";

	/**
	 * Filled lazily on first use and then reused; a zero width or height means the screen has not
	 * been measured yet.
	 */
	private final static DisplayMetrics _displayMetrics = new DisplayMetrics();

	public enum Type {
		text, image, link
	}

	public static class EmbeddedJsonElement {
		public final Type type;
		public final String content;

		public EmbeddedJsonElement
			( final Type type ,
			  final String content ) {
			this.type = type;
			this.content = content;
		}

		/**
		 * Content is HTML-escaped before wrapping, and an image's escaped content becomes the src
		 * attribute. A null type falls to the logging branch and yields an empty string.
		 */
		public String toHtml() {
			StringBuilder ret = new StringBuilder();
			if( Type.text.equals( this.type ) ||
				Type.link.equals( this.type ) ) {
				ret.append("<div>").append(encodeHtml(this.content)).append("</div>");
			} else if ( Type.image.equals(this.type) ) {
				ret.append("<div><img src=\"").append(encodeHtml(this.content)).append("\" /></div>");
			} else {
				Logger.iForException("ERROR!!!Cannot convert this element to html:"
						+ this.type);
			}
			return ret.toString();
		}

		private static String encodeHtml(final String s) {
			return s == null ? null : TextUtils.htmlEncode(s);
		}

	}

	private List<EmbeddedJsonElement> mContents = null;

	public JsonMessageBody() {
		mContents = Lists.newArrayList();
	}

	private static void addImageAndURLToSpannable
			( SpannableStringBuilder spannable ,
			  byte[] bytes ,
			  String url,
			  Context context ) {
		// A newline separates the image from earlier content, but is not added when the image
		// comes first.
		if( spannable.length() > 0 )
			spannable.append( "\n" );

		int startImg = spannable.length();
		Bitmap imageBitmap = BitmapFactory.decodeByteArray( bytes ,
				0 ,
				bytes.length );

		BitmapDrawable imageDrawable = new BitmapDrawable
				( context.getApplicationContext().getResources() ,
						imageBitmap );
		if( JsonMessageBody._displayMetrics.widthPixels <= 0 ||
				JsonMessageBody._displayMetrics.heightPixels <= 0 ) {
			WindowManager wm = (WindowManager)context.getSystemService
					( Context.WINDOW_SERVICE );
			wm.getDefaultDisplay().getMetrics( JsonMessageBody._displayMetrics );
		}

		int width = imageDrawable.getIntrinsicWidth();
		int height = imageDrawable.getIntrinsicHeight();

		// Scale images that are too wide or too narrow to 70% of the screen width
		{
			// Widths above 75% or below 40% of the screen are rescaled to 70%, keeping the aspect
			// ratio. On a 1080-pixel screen the kept band is 432 to 810, so a 1000x500 image
			// becomes 756 wide and 500*756/1000 = 378 high, while a 600-wide image keeps its size.
			if( JsonMessageBody._displayMetrics.widthPixels * 0.75 < width ||
					JsonMessageBody._displayMetrics.widthPixels * 0.4 > width ) {
				double scaledWidth = JsonMessageBody._displayMetrics.widthPixels * 0.7;
				height = (int) ( height * scaledWidth / width );
				width = (int) scaledWidth;
			}
		}

		imageDrawable.setBounds( 0 ,
				0 ,
				width ,
				height );

		ImageSpan is = new ImageSpan( imageDrawable );

		XingeURLSpan urlSpan = new XingeURLSpan( url );
		spannable.append( JsonMessageBody.SPANNED_IMG_TAG );

		// Both spans cover the same placeholder, so the image is displayed and tapping it opens
		// the URL.
		spannable.setSpan( is ,
				startImg ,
				startImg + JsonMessageBody.SPANNED_IMG_TAG.length() ,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		spannable.setSpan( urlSpan ,
				startImg ,
				startImg + JsonMessageBody.SPANNED_IMG_TAG.length() ,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
	}

	@SuppressWarnings("unchecked")
	public static JsonMessageBody parseJson( final String jsonString ) {
		Preconditions.checkNotNull( jsonString );
		final JsonMessageBody ret = new JsonMessageBody();
		final List<Object> jsonArray = JSON.parseArray( jsonString ,
				Object.class );
		// The outer array holds groups, each group a list of element maps
		for( final Object object : jsonArray ) {
			for( final Object item : (Collection<Object>)object ) {
				final Map<String ,
						Object> map = (Map<String ,
								Object>)item;
				Object contentObject = null;
				final String key = (String)map.get( "type" );
				String value = null;
				if( ( contentObject = map.get( "content" ) ) != null ) {
					// 假定，只有link的时候content是一个Map类型，取其中的"href"
					if( contentObject instanceof String )
						value = (String)contentObject;
					else if( contentObject instanceof Map<?, ?> &&
							Type.link.name().equals( key ) ) {
						final Map<String ,
								Object> contentMap = (Map<String ,
										Object>)contentObject;
						value = (String)contentMap.get( "href" );
					}
				}
				try {
					Type type = Type.valueOf( key );
					final EmbeddedJsonElement jsonElement = new EmbeddedJsonElement
							( type ,
									value );
					ret.addContent( jsonElement );
				} catch (Exception e) {
					Logger.eForException(e.getMessage(), e);
				}
			}
		}
		return ret;
	}

	public void addContent
			( EmbeddedJsonElement element ) {
		this.mContents.add( element );
	}

	public List<EmbeddedJsonElement> getContents() {
		return this.mContents;
	}

	/**
	 * Joins only text elements with newlines, skipping images and links; an empty body gives an
	 * empty string.
	 */
	public String toLsatMessage() {

		StringBuilder strBuider = new StringBuilder();
		for( final EmbeddedJsonElement content : getContents() ) {
			switch ( content.type ) {
			case image:
			case link:
				break;

			case text:
				if( strBuider.length() > 0 )
					strBuider.append( "\n" );
				strBuider.append( content.content );
				break;
			}
		}
		return strBuider.toString();
	}

	/**
	 * Images and links are paired in whichever order they arrive: a stored item waits until its
	 * partner appears, then both are emitted together and cleared. For the sequence image A, link
	 * L, image B, A is rendered with L and B is held until the end; a second link arriving before
	 * any image replaces the first.
	 */
	public Spanned toSpanned( final Context context ) {
		final SpannableStringBuilder spannable = new SpannableStringBuilder();

		byte[] lastImage = null;
		String lastURL = null;
		for( final EmbeddedJsonElement content : getContents() ) {
			switch ( content.type ) {

			case image:
				if( content.content == null )
					break;
				int pos = -1;
				// Data URIs are handled by decoding only what follows "base64,"; otherwise the
				// whole content is treated as base64.
				if( ( pos = content.content.indexOf( JsonMessageBody.BASE64_WORD ) ) >=0 ) {
					int startPos = pos + JsonMessageBody.BASE64_WORD.length();
					lastImage = Base64.decode( content.content.substring( startPos ) );
				} else {
					lastImage = Base64.decode( content.content );
				}

				if( lastURL != null ) {
					JsonMessageBody.addImageAndURLToSpannable
							( spannable ,
									lastImage ,
									lastURL ,
									context );
					lastImage = null;
					lastURL = null;
				}

				break;

			case link:
				// The URL is stored and attached as given.
				lastURL = content.content;
				if( lastImage != null ) {
					JsonMessageBody.addImageAndURLToSpannable
							( spannable ,
									lastImage ,
									lastURL ,
									context );
					lastImage = null;
					lastURL = null;
				}
				break;

			case text:
				if( spannable.length() > 0 )
					spannable.append( "\n" );
				spannable.append( content.content );
				break;
			}
		}

		// 追加最后一张图片
		if( lastImage != null ) {
			if( spannable.length() > 0 )
				spannable.append( "\n" );

			// A trailing image with no link is added without the screen-width scaling used for
			// paired images.
			final Bitmap lastImageBitmap = BitmapFactory.decodeByteArray
					( lastImage ,
							0 ,
							lastImage.length );
			final ImageSpan lastImageSpan = new ImageSpan
					( context ,
							lastImageBitmap );
			final int startLastImg = spannable.length();
			spannable.append( JsonMessageBody.SPANNED_IMG_TAG );
			spannable.setSpan( lastImageSpan ,
					startLastImg ,
					startLastImg + JsonMessageBody.SPANNED_IMG_TAG.length() ,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		}
		// 追加最后一个URL
		else if( lastURL != null ) {
			// A trailing link with no image makes all accumulated text clickable; if nothing was
			// written yet, the URL itself becomes the text.
			final XingeURLSpan lastURLSpan = new XingeURLSpan( lastURL );
			if( spannable.length() == 0 )
				spannable.append( lastURL );
			spannable.setSpan( lastURLSpan ,
					0 ,
					spannable.length() ,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		}

		return spannable;
	}

}
