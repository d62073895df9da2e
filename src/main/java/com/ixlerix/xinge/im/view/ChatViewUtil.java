/*
 * Formats chat message text for display. One instance is shared, holding the context, an emoticon
 * image getter and a link formatter built once from four patterns. formatText first renders either
 * emoticon HTML or plain escaped text with line breaks, then passes the result through the link
 * formatter so that the patterns become clickable spans. formatEditText applies the link patterns
 * to a plain string.
 */
package com.ixlerix.xinge.im.view;

import android.content.Context;
import android.text.Html;

import com.cynovel.android.utils.BitmapUtil;
import com.ixlerix.xinge.im.emotion.ImagerGetter;
import com.ixlerix.xinge.im.emotion.XingeEmoticonUtils;

import java.util.regex.Pattern;

import com.ixlerix.connect.base.util.XingeStringUtils;

/**
 * 聊天界面辅助工具类
 * 
 * <p/>
 */
public class ChatViewUtil {
	private final Context context;
	private static ChatViewUtil _instance = null;
    private final LinkFormatter link;
    private final ImagerGetter imagerGetter;

	/**
	 * 单例模式
	 * @param context 对象实例化的上下文
	 * @return
	 */
	public static ChatViewUtil instance(Context context) {
		// The first caller's context is kept for every later call; the context argument is ignored
		// once the instance exists.
		if (_instance == null) {
			_instance = new ChatViewUtil(context);
		}
		return _instance;
	}
	/**
	 * 显示在界面上的图片不能超过这个宽度
	 */
	public static final int PIC_MAX_SIZE = 160;

    private static final int EMOTION_SIDE = 23;

    private ChatViewUtil(Context context) {
        this.context = context;
        // The 23 dip emoticon side is converted to pixels for this screen and used as both width
        // and height of each emoticon image.
        final int side = BitmapUtil.dip2px(context, EMOTION_SIDE);
        imagerGetter = new ImagerGetter(context, side, side);
        
        // Registers four link patterns: "@" followed by 1 to 26 digits; an email address; a URL
        // that starts with a scheme or with a domain ending in a 2 to 6 letter suffix and runs
        // until a CJK ideograph, one of the listed full-width punctuation marks or whitespace, or
        // else a bare IPv4 address with optional port and path; and a phone number, either a 95xxx
        // number or one of the listed short numbers, an optional country code with 7 to 14 digits,
        // or a landline of 7 or 8 digits with an optional area code starting with 0.
        link = new LinkFormatterBuilder()
                .registerPattern("@\\d{1,26}", 
                        2,
                        CreatorFactory.getLinkSpanCreator())
                        
                        
                .registerPattern("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?",
                        1,
                        CreatorFactory.getLinkSpanCreator())
                        
                        
                        
                .registerPattern("((http|ftp|https)://|([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6}))[^\\u4E00-\\u9FA5\\u3002\\uff1b\\uff0c\\uff1a\\u201c\\u201d\\uff08\\uff09\\u3001\\uff1f\\u300a\\u300b\\s]*|(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?", 
                        1,
                        CreatorFactory.getLinkSpanCreator())
                        
                        
                .registerPattern("(95[0-9]{3}|10000|10010|10086|12310|12315|12333|12358|12365|12366|12369|12395|12306|12308)|(((\\+?)[0-9]{1,4})(\\-|\\s)?)?([0-9]{7,14})|(((\\+?)[0-9]{1,4})(\\-|\\s))?(0[0-9]{2,3}(\\-|\\s))?([1-9][0-9]{6,7})",
                        1,
                        CreatorFactory.getLinkSpanCreator())
                .create();
    }

	/**
	 * Applies only the link patterns; there is no emoticon or line-break handling on this path.
	 */
	public CharSequence formatEditText(String str, LinkClickListener listener) {
        return link.formatEditText(context, str, listener);
    }

    /**
     * 格式化表情，多行文本，链接等信息
     * 
     * @param text 待格式的文本
     * @return 格式化后的文本
     */
	public CharSequence formatText(String text, LinkClickListener listener) {
		CharSequence cs;
		// Matches any of a fixed list of bracketed emoticon names. One match anywhere sends the
		// whole text through the emoticon route.
		Pattern p = Pattern.compile("\\[\u998b\u732b\\]|\\[\u5403\u60ca\\]|\\[\u5fae\u7b11\\]|\\[\u6487\u5634\\]|\\[\u8272\\]|\\[\u98de\u543b\\]|\\[\u518d\u89c1\\]|\\[\u59d4\u5c48\\]|\\[\u9119\u89c6\\]|\\[\u95ed\u5634\\]|\\[\u53d1\u56f0\\]|\\[\u6253\u51fb\\]|\\[\u53d1\u706b\\]|\\[\u611f\u5192\\]|\\[\u9f13\u638c\\]|\\[\u5927\u7b11\\]|\\[\u4e56\u5de7\\]|\\[\u6c57\u989c\\]|\\[\u7cd7\u5927\u4e86\\]|\\[\u9752\u7b4b\\]|\\[\u53ef\u7231\\]|\\[\u6025\u54ed\u4e86\\]|\\[\u88c5\u9177\\]|\\[\u54c8\u6b20\\]|\\[\u53d1\u5446\\]|\\[\u54ed\u4e86\\]|\\[\u6124\u6012\\]|\\[\u5927\u6012\\]|\\[\u8d22\u8ff7\\]|\\[\u4eb2\u4eb2\\]|\\[\u5931\u671b\\]|\\[\u8870\\]|\\[\u53d1\u8499\\]|\\[\u505a\u68a6\\]|\\[\u61f5\u60f3\\]|\\[\u9ad8\u5174\\]|\\[\u5077\u7b11\\]|\\[\u5455\u5410\\]|\\[\u9f3b\u5c4e\\]|\\[\u56e7\u6837\\]|\\[\u61a8\u7b11\\]|\\[\u79d8\u5bc6\\]|\\[\u5472\u7259\\]|\\[\u4e0d\u61c2\\]|\\[\u6655\u83dc\\]|\\[\u6293\u72c2\\]|\\[\u8c03\u76ae\\]|\\[\u53f3\u54fc\u54fc\\]|\\[\u5de6\u54fc\u54fc\\]|\\[NO\\]|\\[\u771f\u68d2\\]|\\[\u5d07\u62dc\\]|\\[\u52fe\u5f15\\]|\\[OK\\]|\\[\u62f3\u5934\\]|\\[\u5f31\\]|\\[\u63e1\u624b\\]|\\[YES\\]|\\[\u771f\u725b\\]|\\[\u5dee\u52b2\\]|\\[\u5949\u732e\\]|\\[\u5fc3\u788e\\]|\\[\u7231\u5fc3\\]|\\[\u51b0\u68cd\\]|\\[\u86cb\u7cd5\\]|\\[\u7535\u5f71\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u98ce\u6247\\]|\\[\u5e72\u676f\\]|\\[\u8bdd\u7b52\\]|\\[\u5496\u5561\\]|\\[\u8721\u70db\\]|\\[\u793c\u7269\\]|\\[\u8db3\u7403\\]|\\[\u5b9e\u4e60\\]|\\[\u624b\u673a\\]|\\[\u624b\u5957\\]|\\[\u56f4\u8116\\]|\\[\u7fa4\u4f53\\]|\\[\u5e3d\u5b50\\]|\\[\u897f\u74dc\\]|\\[\u97f3\u4e50\u7b26\\]|\\[\u949f\u8868\\]|\\[\u6c7d\u8f66\\]|\\[\u81ea\u884c\u8f66\\]|\\[\u4e91\u5f69\\]|\\[\u4e4c\u4e91\\]|\\[\u592a\u9633\\]|\\[\u4e0b\u96e8\\]|\\[\u96ea\u82b1\\]|\\[\u6708\u4eae\\]|\\[\u5730\u4e3b\u5984\u60f3\\]|\\[\u5730\u4e3b\u50bb\u7b11\\]|\\[\u5730\u4e3b\u5472\u7259\\]|\\[\u5730\u4e3b\u55b7\u8840\\]|\\[\u5730\u4e3b\u62a0\u9f3b\\]|\\[\u5730\u4e3b\u61a8\u7b11\\]|\\[\u5730\u4e3b\u9b3c\u4e3b\u4e49\\]|\\[\u5730\u4e3b\u8d22\u8ff7\\]|\\[\u5730\u4e3b\u6d41\u6cea\\]|\\[\u5730\u4e3b\u751f\u6c14\\]|\\[\u519c\u6c11\u5455\u5410\\]|\\[\u519c\u6c11\u8d22\u8ff7\\]|\\[\u519c\u6c11\u9f3b\u8840\\]|\\[\u519c\u6c11\u6c57\u989c\\]|\\[\u519c\u6c11\u62e5\u62b1\\]|\\[\u519c\u6c11\u5403\u60ca\\]|\\[\u519c\u6c11\u751f\u6c14\\]|\\[\u519c\u6c11\u61a8\u7b11\\]|\\[\u519c\u6c11\u9119\u89c6\\]|\\[\u519c\u6c11\u65e0\u8bed\\]|\\[\u5973\u5b69\u52aa\u5634\\]|\\[\u5973\u5b69\u751f\u6c14\\]|\\[\u5973\u5b69\u53ef\u7231\\]|\\[\u5973\u5b69\u5fae\u7b11\\]|\\[\u5973\u5b69\u5927\u7b11\\]|\\[\u5973\u5b69\u82e6\u607c\\]|\\[\u5973\u5b69\u601d\u8003\\]|\\[\u5973\u5b69\u54ed\u6ce3\\]|\\[\u5973\u5b69\u98de\u543b\\]|\\[\u5973\u5b69\u4fdd\u91cd\\]|\\[\u5c0f\u9e1f\u62e5\u62b1\\]|\\[\u5c0f\u9e1f\u6c57\u989c\\]|\\[\u5c0f\u9e1f\u5e7b\u60f3\\]|\\[\u5c0f\u9e1f\u6655\u83dc\\]|\\[\u5c0f\u9e1f\u7f8e\u68a6\\]|\\[\u5c0f\u9e1f\u62dc\u62dc\\]|\\[\u5c0f\u9e1f\u54ed\u6ce3\\]|\\[\u5c0f\u9e1f\u604b\u7231\\]|\\[\u5c0f\u9e1f\u98de\u5200\\]|\\[\u5c0f\u9e1f\u8138\u7ea2\\]|\\[\u9c9c\u82b1\\]|\\[\u795e\u62f3\\]|\\[\u51fa\u62db\u4e86\\]|\\[\u6211\u6765\u4e86\\]|\\[\u5411\u4f60\u5954\u8dd1\\]|\\[\u515c\u98ce\\]|\\[\u738b\u8005\u5f52\u6765\\]|\\[\u5929\u624d\\]|\\[\u7231\u4f60\\]|\\[\u9a84\u50b2\\]|\\[\u4e92\u76f8\u4f9d\u9760\\]|\\[\u9119\u89c6\\]|\\[\u597d\u4e3b\u610f\\]|\\[\u81ed\u7f8e\\]|\\[\u4f5c\u6b7b\u5427\\]|\\[\u90c1\u95f7\\]|\\[\u574f\u7b11\\]|\\[\u5f00\u996d\\]|\\[\u72ec\u89d2\u517d\\]|\\[\u5976\u7238\\]|\\[\u8fd9\u90fd\u4e0d\u662f\u4e8b\u513f\\]|\\[\u9165\u9165\u54d2\\]|\\[\u672c\u6765\u5c31\u5f88\u7f8e\\]|\\[\u8981\u52a0\u6cb9\\]|\\[\u5973\u6c49\u5b50\\]|\\[\u542c\u8bf4\u7761\u89c9\u7f8e\u5bb9\\]|\\[\u6bcf\u5468\u4e00\u522e\\]|\\[\u4e11\u5f97\u5413\u4eba\\]|\\[\u53e3\u6e34\\]|\\[\u54e6\u8036\\]|\\[\u6709\u7231\\]|\\[\u9676\u9189\\]|\\[\u4e07\u5c81\\]|\\[\u5f00\u5fc3\\]|\\[\u5fc3\u585e\\]|\\[\u54ed\u6ce3\\]|\\[\u6c34\u74f6\\]|\\[\u53cc\u9c7c\\]|\\[\u767d\u7f8a\\]|\\[\u91d1\u725b\\]|\\[\u53cc\u5b50\\]|\\[\u5de8\u87f9\\]|\\[\u72ee\u5b50\\]|\\[\u5904\u5973\\]|\\[\u5929\u5e73\\]|\\[\u5929\u874e\\]|\\[\u5c04\u624b\\]|\\[\u6469\u7faf\\]|\\[\u704c\u7bee\u9ad8\u624b\\]|\\[\u5c0f\u5b50\\]|\\[kitty\\]|\\[\u5c0f\u65b0\\]|\\[\u602a\u602a\\]|\\[\u591a\u5566A\u68a6\\]|\\[\u67ef\u5357\\]|\\[\u5c0f\u4e38\u5b50\\]");// 除了表情以外的还要区分表情和多行文本
		if(text != null && p.matcher(text).find()){
			// XingeEmoticonUtils turns emoticon names and line breaks into HTML, and imagerGetter
			// supplies a drawable of the configured side for each image tag during parsing.
			cs = Html.fromHtml(XingeEmoticonUtils.replaceEmoticonAndLineBreaks(context,text), imagerGetter, null);
		}else{
			StringBuffer sb = new StringBuffer();
			if (text != null) {
				// The Unicode line separator U+2028 is treated as an ordinary newline, so it also
				// becomes a line break.
				String s = text.replace("\u2028", "\n");
				String[] texts = s.split("\n");
				// Each escaped line gets a trailing newline. Since split drops trailing empty
				// strings, "a\n\n" yields ["a"] and becomes "a\n", one break. A lone "\n" splits
				// into an empty array and goes through the else branch instead.
				if (texts.length > 0 && s.contains("\n")) {
					for (int i = 0; i < texts.length; i++) {
						sb.append(XingeStringUtils.escapeForMessage(texts[i]));
						sb.append("\n");
					}
				} else {
					sb.append(XingeStringUtils.escapeForMessage(s));
				}
			}
			// Newline and carriage return characters become <br/> and each space becomes a tab
			// before HTML parsing. For example "a\nb" becomes "a\nb\n" and then "a<br/>b<br/>". A
			// null text yields an empty string here.
			cs = Html.fromHtml(sb.toString()
					.replaceAll("[\r\n]", "<br/>").replaceAll(" ", "\t"));
		}
        // Link spans are applied last, in both branches, so links are found in the already
        // rendered text, emoticon images included.
        cs = link.formatEditText(context, cs, listener);
		return cs;
	}
}
