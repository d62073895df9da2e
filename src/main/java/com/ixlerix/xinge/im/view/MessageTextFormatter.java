/*
 * Turns chat message strings into styled text. formatText first renders emoticon tags as inline
 * images, or escapes plain text into HTML with line breaks. Both it and formatEditText then pass
 * the text through a LinkFormatter that marks @-prefixed digit strings, email-style addresses, web
 * addresses and number strings as clickable spans. One instance is shared through instance(), and
 * every link kind uses the same LinkSpanCreator.
 */
package com.ixlerix.xinge.im.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ixlerix.connect.base.util.XingeStringUtils;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.im.emoji.EmoticonImageGetter;
import com.ixlerix.xinge.im.emoji.EmoticonUtils;

public class MessageTextFormatter {
	private static MessageTextFormatter sInstance = null;

	/**
	 * The context from the first call is kept for the life of the instance; contexts passed later
	 * are ignored.
	 */
	public static MessageTextFormatter instance(Context context) {
		if (sInstance == null) {
			sInstance = new MessageTextFormatter(context);
		}
		return sInstance;
	}

	private final LinkFormatter spanTextFormatter;
	private final EmoticonImageGetter emoticonHandler;
	private final Context context;

	private MessageTextFormatter(Context context) {
		this.context = context;
		// Emoticon images use DensityUtil.dip2px(context, 23) as both width and height.
		int emoticonSize = DensityUtil.dip2px(context, 23);
		this.emoticonHandler = new EmoticonImageGetter(context, emoticonSize, emoticonSize);
		// Four patterns are registered. The first is @ followed by 1 to 26 digits, and the second
		// is an email-style local part and domain. The third is a URL that starts with a scheme or
		// a domain-like name and runs until whitespace or a character from the listed set. The
		// fourth is a number string: a fixed list of short numbers, a 7 to 14 digit run with an
		// optional + prefix and separator, or an optional area code starting with 0 followed by 7
		// or 8 digits. Each pattern gets the shared LinkSpanCreator.
		this.spanTextFormatter = new LinkFormatterBuilder()
				.registerPattern("@\\d{1,26}", 2,
						LinkSpanCreators.getLinkSpanCreator())
				.registerPattern(
						"[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?",
						1, LinkSpanCreators.getLinkSpanCreator())
				.registerPattern(
						"((http|ftp|https)://|([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6}))[^\\u4E00-\\u9FA5\\u3002\\uff1b\\uff0c\\uff1a\\u201c\\u201d\\uff08\\uff09\\u3001\\uff1f\\u300a\\u300b\\s]*|(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?",
						1, LinkSpanCreators.getLinkSpanCreator())
				.registerPattern(
						"(95[0-9]{3}|10000|10010|10086|12310|12315|12333|12358|12365|12366|12369|12395|12306|12308)|(((\\+?)[0-9]{1,4})(\\-|\\s)?)?([0-9]{7,14})|(((\\+?)[0-9]{1,4})(\\-|\\s))?(0[0-9]{2,3}(\\-|\\s))?([1-9][0-9]{6,7})",
						1, LinkSpanCreators.getLinkSpanCreator()).create();
	}

	/**
	 * Adds link spans to the raw text without emoticon or HTML processing.
	 */
	public CharSequence formatEditText(String text, LinkClickListener linkClickListener) {
		return spanTextFormatter.formatEditText(context, text, linkClickListener);
	}

	public CharSequence formatText(String input, LinkClickListener linkClickListener) {
		Spanned result = null;

		// The alternation matches only the exact bracketed emoticon names listed, and it is
		// compiled again on every call.
		String emoRegex = "\\[\u998b\u732b\\]|\\[\u5403\u60ca\\]|\\[\u5fae\u7b11\\]|\\[\u6487\u5634\\]|\\[\u8272\\]|\\[\u98de\u543b\\]|\\[\u518d\u89c1\\]|\\[\u59d4\u5c48\\]|\\[\u9119\u89c6\\]|\\[\u95ed\u5634\\]|\\[\u53d1\u56f0\\]|\\[\u6253\u51fb\\]|\\[\u53d1\u706b\\]|\\[\u611f\u5192\\]|\\[\u9f13\u638c\\]"
				+ "|\\[\u5927\u7b11\\]|\\[\u4e56\u5de7\\]|\\[\u6c57\u989c\\]|\\[\u7cd7\u5927\u4e86\\]|\\[\u9752\u7b4b\\]|\\[\u53ef\u7231\\]|\\[\u6025\u54ed\u4e86\\]|\\[\u88c5\u9177\\]|\\[\u54c8\u6b20\\]|\\[\u53d1\u5446\\]|\\[\u54ed\u4e86\\]|\\[\u6124\u6012\\]|\\[\u5927\u6012\\]|\\[\u8d22\u8ff7\\]|\\[\u4eb2\u4eb2\\]|\\[\u5931\u671b\\]"
				+ "|\\[\u8870\\]|\\[\u53d1\u8499\\]|\\[\u505a\u68a6\\]|\\[\u61f5\u60f3\\]|\\[\u9ad8\u5174\\]|\\[\u5077\u7b11\\]|\\[\u5455\u5410\\]|\\[\u9f3b\u5c4e\\]|\\[\u56e7\u6837\\]|\\[\u61a8\u7b11\\]|\\[\u79d8\u5bc6\\]|\\[\u5472\u7259\\]|\\[\u4e0d\u61c2\\]|\\[\u6655\u83dc\\]|\\[\u6293\u72c2\\]|\\[\u8c03\u76ae\\]"
				+ "|\\[\u53f3\u54fc\u54fc\\]|\\[\u5de6\u54fc\u54fc\\]|\\[NO\\]|\\[\u771f\u68d2\\]|\\[\u5d07\u62dc\\]|\\[\u52fe\u5f15\\]|\\[OK\\]|\\[\u62f3\u5934\\]|\\[\u5f31\\]|\\[\u63e1\u624b\\]|\\[YES\\]|\\[\u771f\u725b\\]|\\[\u5dee\u52b2\\]|\\[\u5949\u732e\\]|\\[\u5fc3\u788e\\]|\\[\u7231\u5fc3\\]"
				+ "|\\[\u51b0\u68cd\\]|\\[\u86cb\u7cd5\\]|\\[\u7535\u5f71\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u98ce\u6247\\]|\\[\u5e72\u676f\\]|\\[\u8bdd\u7b52\\]|\\[\u5496\u5561\\]|\\[\u8721\u70db\\]|\\[\u793c\u7269\\]|\\[\u8db3\u7403\\]|\\[\u5b9e\u4e60\\]|\\[\u624b\u673a\\]|\\[\u624b\u5957\\]|\\[\u56f4\u8116\\]"
				+ "|\\[\u7fa4\u4f53\\]|\\[\u5e3d\u5b50\\]|\\[\u897f\u74dc\\]|\\[\u97f3\u4e50\u7b26\\]|\\[\u949f\u8868\\]|\\[\u6c7d\u8f66\\]|\\[\u81ea\u884c\u8f66\\]|\\[\u4e91\u5f69\\]|\\[\u4e4c\u4e91\\]|\\[\u592a\u9633\\]|\\[\u4e0b\u96e8\\]|\\[\u96ea\u82b1\\]|\\[\u6708\u4eae\\]|\\[\u5730\u4e3b\u5984\u60f3\\]|\\[\u5730\u4e3b\u50bb\u7b11\\]"
				+ "|\\[\u5730\u4e3b\u5472\u7259\\]|\\[\u5730\u4e3b\u55b7\u8840\\]|\\[\u5730\u4e3b\u62a0\u9f3b\\]|\\[\u5730\u4e3b\u61a8\u7b11\\]|\\[\u5730\u4e3b\u9b3c\u4e3b\u4e49\\]|\\[\u5730\u4e3b\u8d22\u8ff7\\]|\\[\u5730\u4e3b\u6d41\u6cea\\]|\\[\u5730\u4e3b\u751f\u6c14\\]|\\[\u519c\u6c11\u5455\u5410\\]|\\[\u519c\u6c11\u8d22\u8ff7\\]|\\[\u519c\u6c11\u9f3b\u8840\\]|\\[\u519c\u6c11\u6c57\u989c\\]"
				+ "|\\[\u519c\u6c11\u62e5\u62b1\\]|\\[\u519c\u6c11\u5403\u60ca\\]|\\[\u519c\u6c11\u751f\u6c14\\]|\\[\u519c\u6c11\u61a8\u7b11\\]|\\[\u519c\u6c11\u9119\u89c6\\]|\\[\u519c\u6c11\u65e0\u8bed\\]|\\[\u5973\u5b69\u52aa\u5634\\]|\\[\u5973\u5b69\u751f\u6c14\\]|\\[\u5973\u5b69\u53ef\u7231\\]|\\[\u5973\u5b69\u5fae\u7b11\\]|\\[\u5973\u5b69\u5927\u7b11\\]|\\[\u5973\u5b69\u82e6\u607c\\]|\\[\u5973\u5b69\u601d\u8003\\]"
				+ "|\\[\u5973\u5b69\u54ed\u6ce3\\]|\\[\u5973\u5b69\u98de\u543b\\]|\\[\u5973\u5b69\u4fdd\u91cd\\]|\\[\u5c0f\u9e1f\u62e5\u62b1\\]|\\[\u5c0f\u9e1f\u6c57\u989c\\]|\\[\u5c0f\u9e1f\u5e7b\u60f3\\]|\\[\u5c0f\u9e1f\u6655\u83dc\\]|\\[\u5c0f\u9e1f\u7f8e\u68a6\\]|\\[\u5c0f\u9e1f\u62dc\u62dc\\]|\\[\u5c0f\u9e1f\u54ed\u6ce3\\]|\\[\u5c0f\u9e1f\u604b\u7231\\]|\\[\u5c0f\u9e1f\u98de\u5200\\]"
				+ "|\\[\u5c0f\u9e1f\u8138\u7ea2\\]|\\[\u9c9c\u82b1\\]|\\[\u795e\u62f3\\]|\\[\u51fa\u62db\u4e86\\]|\\[\u6211\u6765\u4e86\\]|\\[\u5411\u4f60\u5954\u8dd1\\]|\\[\u515c\u98ce\\]|\\[\u738b\u8005\u5f52\u6765\\]|\\[\u5929\u624d\\]|\\[\u7231\u4f60\\]|\\[\u9a84\u50b2\\]|\\[\u4e92\u76f8\u4f9d\u9760\\]|\\[\u9119\u89c6\\]|\\[\u597d\u4e3b\u610f\\]|\\[\u81ed\u7f8e\\]"
				+ "|\\[\u4f5c\u6b7b\u5427\\]|\\[\u90c1\u95f7\\]|\\[\u574f\u7b11\\]|\\[\u5f00\u996d\\]|\\[\u72ec\u89d2\u517d\\]|\\[\u5976\u7238\\]|\\[\u8fd9\u90fd\u4e0d\u662f\u4e8b\u513f\\]|\\[\u9165\u9165\u54d2\\]|\\[\u672c\u6765\u5c31\u5f88\u7f8e\\]|\\[\u8981\u52a0\u6cb9\\]|\\[\u5973\u6c49\u5b50\\]|\\[\u542c\u8bf4\u7761\u89c9\u7f8e\u5bb9\\]|\\[\u6bcf\u5468\u4e00\u522e\\]"
				+ "|\\[\u4e11\u5f97\u5413\u4eba\\]|\\[\u53e3\u6e34\\]|\\[\u54e6\u8036\\]|\\[\u6709\u7231\\]|\\[\u9676\u9189\\]|\\[\u4e07\u5c81\\]|\\[\u5f00\u5fc3\\]|\\[\u5fc3\u585e\\]|\\[\u54ed\u6ce3\\]|\\[\u6c34\u74f6\\]|\\[\u53cc\u9c7c\\]|\\[\u767d\u7f8a\\]|\\[\u91d1\u725b\\]|\\[\u53cc\u5b50\\]|\\[\u5de8\u87f9\\]"
				+ "|\\[\u72ee\u5b50\\]|\\[\u5904\u5973\\]|\\[\u5929\u5e73\\]|\\[\u5929\u874e\\]|\\[\u5c04\u624b\\]|\\[\u6469\u7faf\\]|\\[\u704c\u7bee\u9ad8\u624b\\]|\\[\u5c0f\u5b50\\]|\\[kitty\\]|\\[\u5c0f\u65b0\\]|\\[\u602a\u602a\\]|\\[\u591a\u5566A\u68a6\\]|\\[\u67ef\u5357\\]|\\[\u5c0f\u4e38\u5b50\\]";

		Pattern pattern = Pattern.compile(emoRegex);
		Matcher matcher = pattern.matcher(input);
		// A single emoticon anywhere sends the whole input through
		// EmoticonUtils.replaceEmoticonAndLineBreaks. Html.fromHtml then uses emoticonHandler to
		// load images for the resulting HTML.
		if (matcher.find()) {
			result = Html.fromHtml(EmoticonUtils.replaceEmoticonAndLineBreaks(context, input), emoticonHandler, null);
		} else {

			StringBuffer str = new StringBuffer();
			if (input != null) {
				// U+2028 line separators are treated as ordinary newlines so they also become line
				// breaks.
				input = input.replace("\u2028", "\n");
				String[] temp = input.split("\n");
				// With a newline present, each line is escaped separately and followed by a
				// newline, so a\nb becomes a, newline, b, newline. split drops trailing empty
				// pieces, so a\n\n yields just a plus one newline. Text without a newline is
				// escaped in one piece with nothing appended.
				if (temp.length > 0 && input.contains("\n")) {
					for (int i = 0; i < temp.length; i++) {

						str.append(XingeStringUtils.escapeForMessage(temp[i]));
						str.append("\n");
					}
				} else {
					str.append(XingeStringUtils.escapeForMessage(input));
				}
			}

			// Newlines and carriage returns become <br/> tags, and spaces become tabs, before the
			// string is parsed as HTML.
			result = Html.fromHtml(str.toString().replaceAll("[\r\n]", "<br/>").replaceAll(" ", "\t"));
		}
		// Both branches end here so the link spans are laid over the emoticon or HTML result.
		return spanTextFormatter.formatEditText(context, result, linkClickListener);
	}
}
