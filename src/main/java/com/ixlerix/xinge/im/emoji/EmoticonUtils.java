/*
 * Maps emoticon label text to drawable ids, drawable names and a server URL, and turns message
 * text that contains such labels into image spans or HTML with <img> tags. Each label is a string
 * resource in the R.string.emoticon_NNN family. The lookup methods fetch these labels one after
 * another and compare them with the input, pairing a match with R.drawable.emo_NNN or the name
 * "emo_NNN" of the same number. The id tables arrange the labels as picker pages, and
 * getEmotionString reads a page and slot from them, with the shared recentNames list filling the
 * first seven slots of page 0. The precompiled emotionPattern finds labels inside free text for
 * isContainEmoticon, replaceEmoticonAndLineBreaks and getDraftEmotionString. All state is static,
 * so every caller in the process sees the same lists and tables.
 */
package com.ixlerix.xinge.im.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static-only helper with no instance state; every member is reached through the class name.
 */
public class EmoticonUtils {
	public static final LinkedList<Integer> recentResIds = new LinkedList<Integer>();
	/**
	 * Labels of recently used emoticons in slot order. getEmotionString reads index position for
	 * slots 0 to 6 of page 0 and leaves a slot empty when the list is shorter. The list is a
	 * static, unsynchronized LinkedList shared by all callers, so entries added or removed
	 * elsewhere show up the next time a page is built.
	 */
	public static final LinkedList<String> recentNames = new LinkedList<String>();
	/**
	 * Label resource ids for the normal picker, one inner array per page, with 13, 20, 20, 20 and
	 * 19 entries (92 in all). Page 0 holds only 13 because its first seven slots are reserved for
	 * recent emoticons, so slot 7 maps to index 0 and slot 19 to index 12. Labels 131 and 132 sit
	 * between 008 and 009 on page 0, so page order is not numeric order.
	 */
	public static final Integer[][] normalEmoticonIds = new Integer[][] {
			{
					R.string.emoticon_001, R.string.emoticon_002, R.string.emoticon_003, R.string.emoticon_004,
					R.string.emoticon_005, R.string.emoticon_006, R.string.emoticon_007, R.string.emoticon_008,
					R.string.emoticon_131, R.string.emoticon_132, R.string.emoticon_009, R.string.emoticon_010,
					R.string.emoticon_011 },
			{
					R.string.emoticon_012, R.string.emoticon_013, R.string.emoticon_014, R.string.emoticon_015,
					R.string.emoticon_016, R.string.emoticon_017, R.string.emoticon_018, R.string.emoticon_019,
					R.string.emoticon_020, R.string.emoticon_021, R.string.emoticon_022, R.string.emoticon_023,
					R.string.emoticon_024, R.string.emoticon_025, R.string.emoticon_026, R.string.emoticon_027,
					R.string.emoticon_028, R.string.emoticon_029, R.string.emoticon_030, R.string.emoticon_031 },
			{
					R.string.emoticon_032, R.string.emoticon_033, R.string.emoticon_034, R.string.emoticon_035,
					R.string.emoticon_036, R.string.emoticon_037, R.string.emoticon_038, R.string.emoticon_039,
					R.string.emoticon_040, R.string.emoticon_041, R.string.emoticon_042, R.string.emoticon_043,
					R.string.emoticon_044, R.string.emoticon_045, R.string.emoticon_046, R.string.emoticon_047,
					R.string.emoticon_048, R.string.emoticon_049, R.string.emoticon_050, R.string.emoticon_051 },
			{
					R.string.emoticon_052, R.string.emoticon_053, R.string.emoticon_054, R.string.emoticon_055,
					R.string.emoticon_056, R.string.emoticon_057, R.string.emoticon_058, R.string.emoticon_059,
					R.string.emoticon_060, R.string.emoticon_061, R.string.emoticon_062, R.string.emoticon_063,
					R.string.emoticon_064, R.string.emoticon_065, R.string.emoticon_066, R.string.emoticon_067,
					R.string.emoticon_068, R.string.emoticon_069, R.string.emoticon_070, R.string.emoticon_071 },
			{
					R.string.emoticon_072, R.string.emoticon_073, R.string.emoticon_074, R.string.emoticon_075,
					R.string.emoticon_076, R.string.emoticon_077, R.string.emoticon_078, R.string.emoticon_079,
					R.string.emoticon_080, R.string.emoticon_081, R.string.emoticon_082, R.string.emoticon_083,
					R.string.emoticon_084, R.string.emoticon_085, R.string.emoticon_086, R.string.emoticon_087,
					R.string.emoticon_088, R.string.emoticon_089, R.string.emoticon_090 },
			} ;
	/**
	 * Label ids for the OTHER scope: four pages of ten, covering 091 to 130. Rows 1 and 2 end with
	 * 129 and 130 instead of the next number in sequence. getEmotionString indexes this table as
	 * [page][slot] directly, with no offset for recent slots.
	 */
	public static final Integer[][] otherEmoticonIds = new Integer[][] {
			{
					R.string.emoticon_091, R.string.emoticon_092, R.string.emoticon_093,
					R.string.emoticon_094, R.string.emoticon_095, R.string.emoticon_096,
					R.string.emoticon_097, R.string.emoticon_098, R.string.emoticon_099,
					R.string.emoticon_100 },
			{
					R.string.emoticon_101, R.string.emoticon_102, R.string.emoticon_103,
					R.string.emoticon_104, R.string.emoticon_105, R.string.emoticon_106,
					R.string.emoticon_107, R.string.emoticon_108, R.string.emoticon_109,
					R.string.emoticon_129 },
			{
					R.string.emoticon_110, R.string.emoticon_111, R.string.emoticon_112,
					R.string.emoticon_113, R.string.emoticon_114, R.string.emoticon_115,
					R.string.emoticon_116, R.string.emoticon_117, R.string.emoticon_118,
					R.string.emoticon_130 },
			{
					R.string.emoticon_119, R.string.emoticon_120, R.string.emoticon_121,
					R.string.emoticon_122, R.string.emoticon_123, R.string.emoticon_124,
					R.string.emoticon_125, R.string.emoticon_126, R.string.emoticon_127,
					R.string.emoticon_128 },
	};

	/**
	 * Holds the same ten ids as row 0 of otherEmoticonIds, wrapped as a one-row 2D array so it
	 * keeps the [page][slot] shape. An edit to either table has to be repeated by hand in the
	 * other to keep them equal.
	 */
	public static final Integer[][] otherRowZeroIds = new Integer[][] { {
			R.string.emoticon_091, R.string.emoticon_092, R.string.emoticon_093,
			R.string.emoticon_094, R.string.emoticon_095, R.string.emoticon_096,
			R.string.emoticon_097, R.string.emoticon_098, R.string.emoticon_099,
			R.string.emoticon_100 } };

	/**
	 * One-row copy of row 1 of otherEmoticonIds, ending with 129 as that row does; it is kept in
	 * step with that row only by hand.
	 */
	public static final Integer[][] otherRowOneIds = new Integer[][] { {
			R.string.emoticon_101, R.string.emoticon_102, R.string.emoticon_103,
			R.string.emoticon_104, R.string.emoticon_105, R.string.emoticon_106,
			R.string.emoticon_107, R.string.emoticon_108, R.string.emoticon_109,
			R.string.emoticon_129 },
	};

	/**
	 * One-row copy of row 2 of otherEmoticonIds, ending with 130 as that row does; it is kept in
	 * step with that row only by hand.
	 */
	public static final Integer[][] otherRowTwoIds = new Integer[][] { {
			R.string.emoticon_110, R.string.emoticon_111, R.string.emoticon_112,
			R.string.emoticon_113, R.string.emoticon_114, R.string.emoticon_115,
			R.string.emoticon_116, R.string.emoticon_117, R.string.emoticon_118,
			R.string.emoticon_130 },
	};

	/**
	 * One-row copy of row 3 of otherEmoticonIds (119 to 128); it is kept in step with that row
	 * only by hand.
	 */
	public static final Integer[][] otherRowThreeIds = new Integer[][] { {
			R.string.emoticon_119, R.string.emoticon_120, R.string.emoticon_121,
			R.string.emoticon_122, R.string.emoticon_123, R.string.emoticon_124,
			R.string.emoticon_125, R.string.emoticon_126, R.string.emoticon_127,
			R.string.emoticon_128 },
	};

	// 匹配所有表情文字，如[微笑]
	private static final Pattern emotionPattern = Pattern
			.compile("\\[\u998b\u732b\\]|\\[\u5403\u60ca\\]|\\[\u5fae\u7b11\\]|\\[\u6487\u5634\\]|\\[\u8272\\]|\\[\u98de\u543b\\]|\\[\u518d\u89c1\\]|\\[\u59d4\u5c48\\]|\\[\u9119\u89c6\\]|\\[\u95ed\u5634\\]|\\[\u53d1\u56f0\\]|\\[\u6253\u51fb\\]|\\[\u53d1\u706b\\]|\\[\u611f\u5192\\]|\\[\u9f13\u638c\\]|\\[\u5927\u7b11\\]|\\[\u4e56\u5de7\\]|\\[\u6c57\u989c\\]|\\[\u7cd7\u5927\u4e86\\]|\\[\u9752\u7b4b\\]|\\[\u53ef\u7231\\]|\\[\u6025\u54ed\u4e86\\]|\\[\u88c5\u9177\\]|\\[\u54c8\u6b20\\]|\\[\u53d1\u5446\\]|\\[\u54ed\u4e86\\]|\\[\u6124\u6012\\]|\\[\u5927\u6012\\]|\\[\u8d22\u8ff7\\]|\\[\u4eb2\u4eb2\\]|\\[\u5931\u671b\\]|\\[\u8870\\]|\\[\u53d1\u8499\\]|\\[\u505a\u68a6\\]|\\[\u61f5\u60f3\\]|\\[\u9ad8\u5174\\]|\\[\u5077\u7b11\\]|\\[\u5455\u5410\\]|\\[\u9f3b\u5c4e\\]|\\[\u56e7\u6837\\]|\\[\u61a8\u7b11\\]|\\[\u79d8\u5bc6\\]|\\[\u5472\u7259\\]|\\[\u4e0d\u61c2\\]|\\[\u6655\u83dc\\]|\\[\u6293\u72c2\\]|\\[\u8c03\u76ae\\]|\\[\u53f3\u54fc\u54fc\\]|\\[\u5de6\u54fc\u54fc\\]|\\[NO\\]|\\[\u771f\u68d2\\]|\\[\u5d07\u62dc\\]|\\[\u52fe\u5f15\\]|\\[OK\\]|\\[\u62f3\u5934\\]|\\[\u5f31\\]|\\[\u63e1\u624b\\]|\\[YES\\]|\\[\u771f\u725b\\]|\\[\u5dee\u52b2\\]|\\[\u5949\u732e\\]|\\[\u5fc3\u788e\\]|\\[\u7231\u5fc3\\]|\\[\u51b0\u68cd\\]|\\[\u86cb\u7cd5\\]|\\[\u7535\u5f71\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u98ce\u6247\\]|\\[\u5e72\u676f\\]|\\[\u8bdd\u7b52\\]|\\[\u5496\u5561\\]|\\[\u8721\u70db\\]|\\[\u793c\u7269\\]|\\[\u8db3\u7403\\]|\\[\u5b9e\u4e60\\]|\\[\u624b\u673a\\]|\\[\u624b\u5957\\]|\\[\u56f4\u8116\\]|\\[\u7fa4\u4f53\\]|\\[\u5e3d\u5b50\\]|\\[\u897f\u74dc\\]|\\[\u97f3\u4e50\u7b26\\]|\\[\u949f\u8868\\]|\\[\u6c7d\u8f66\\]|\\[\u81ea\u884c\u8f66\\]|\\[\u4e91\u5f69\\]|\\[\u4e4c\u4e91\\]|\\[\u592a\u9633\\]|\\[\u4e0b\u96e8\\]|\\[\u96ea\u82b1\\]|\\[\u6708\u4eae\\]|\\[\u5730\u4e3b\u5984\u60f3\\]|\\[\u5730\u4e3b\u50bb\u7b11\\]|\\[\u5730\u4e3b\u5472\u7259\\]|\\[\u5730\u4e3b\u55b7\u8840\\]|\\[\u5730\u4e3b\u62a0\u9f3b\\]|\\[\u5730\u4e3b\u61a8\u7b11\\]|\\[\u5730\u4e3b\u9b3c\u4e3b\u4e49\\]|\\[\u5730\u4e3b\u8d22\u8ff7\\]|\\[\u5730\u4e3b\u6d41\u6cea\\]|\\[\u5730\u4e3b\u751f\u6c14\\]|\\[\u519c\u6c11\u5455\u5410\\]|\\[\u519c\u6c11\u8d22\u8ff7\\]|\\[\u519c\u6c11\u9f3b\u8840\\]|\\[\u519c\u6c11\u6c57\u989c\\]|\\[\u519c\u6c11\u62e5\u62b1\\]|\\[\u519c\u6c11\u5403\u60ca\\]|\\[\u519c\u6c11\u751f\u6c14\\]|\\[\u519c\u6c11\u61a8\u7b11\\]|\\[\u519c\u6c11\u9119\u89c6\\]|\\[\u519c\u6c11\u65e0\u8bed\\]|\\[\u5973\u5b69\u52aa\u5634\\]|\\[\u5973\u5b69\u751f\u6c14\\]|\\[\u5973\u5b69\u53ef\u7231\\]|\\[\u5973\u5b69\u5fae\u7b11\\]|\\[\u5973\u5b69\u5927\u7b11\\]|\\[\u5973\u5b69\u82e6\u607c\\]|\\[\u5973\u5b69\u601d\u8003\\]|\\[\u5973\u5b69\u54ed\u6ce3\\]|\\[\u5973\u5b69\u98de\u543b\\]|\\[\u5973\u5b69\u4fdd\u91cd\\]|\\[\u5c0f\u9e1f\u62e5\u62b1\\]|\\[\u5c0f\u9e1f\u6c57\u989c\\]|\\[\u5c0f\u9e1f\u5e7b\u60f3\\]|\\[\u5c0f\u9e1f\u6655\u83dc\\]|\\[\u5c0f\u9e1f\u7f8e\u68a6\\]|\\[\u5c0f\u9e1f\u62dc\u62dc\\]|\\[\u5c0f\u9e1f\u54ed\u6ce3\\]|\\[\u5c0f\u9e1f\u604b\u7231\\]|\\[\u5c0f\u9e1f\u98de\u5200\\]|\\[\u5c0f\u9e1f\u8138\u7ea2\\]|\\[\u9c9c\u82b1\\]|\\[\u795e\u62f3\\]|\\[\u51fa\u62db\u4e86\\]|\\[\u6211\u6765\u4e86\\]|\\[\u5411\u4f60\u5954\u8dd1\\]|\\[\u515c\u98ce\\]|\\[\u738b\u8005\u5f52\u6765\\]|\\[\u5929\u624d\\]|\\[\u7231\u4f60\\]|\\[\u9a84\u50b2\\]|\\[\u4e92\u76f8\u4f9d\u9760\\]|\\[\u9119\u89c6\\]|\\[\u597d\u4e3b\u610f\\]|\\[\u81ed\u7f8e\\]|\\[\u4f5c\u6b7b\u5427\\]|\\[\u90c1\u95f7\\]|\\[\u574f\u7b11\\]|\\[\u5f00\u996d\\]|\\[\u72ec\u89d2\u517d\\]|\\[\u5976\u7238\\]|\\[\u8fd9\u90fd\u4e0d\u662f\u4e8b\u513f\\]|\\[\u9165\u9165\u54d2\\]|\\[\u672c\u6765\u5c31\u5f88\u7f8e\\]|\\[\u8981\u52a0\u6cb9\\]|\\[\u5973\u6c49\u5b50\\]|\\[\u542c\u8bf4\u7761\u89c9\u7f8e\u5bb9\\]|\\[\u6bcf\u5468\u4e00\u522e\\]|\\[\u4e11\u5f97\u5413\u4eba\\]|\\[\u53e3\u6e34\\]|\\[\u54e6\u8036\\]|\\[\u6709\u7231\\]|\\[\u9676\u9189\\]|\\[\u4e07\u5c81\\]|\\[\u5f00\u5fc3\\]|\\[\u5fc3\u585e\\]|\\[\u54ed\u6ce3\\]|\\[\u6c34\u74f6\\]|\\[\u53cc\u9c7c\\]|\\[\u767d\u7f8a\\]|\\[\u91d1\u725b\\]|\\[\u53cc\u5b50\\]|\\[\u5de8\u87f9\\]|\\[\u72ee\u5b50\\]|\\[\u5904\u5973\\]|\\[\u5929\u5e73\\]|\\[\u5929\u874e\\]|\\[\u5c04\u624b\\]|\\[\u6469\u7faf\\]|\\[\u704c\u7bee\u9ad8\u624b\\]|\\[\u5c0f\u5b50\\]|\\[kitty\\]|\\[\u5c0f\u65b0\\]|\\[\u602a\u602a\\]|\\[\u591a\u5566A\u68a6\\]|\\[\u67ef\u5357\\]|\\[\u5c0f\u4e38\u5b50\\]");

	/**
	 * 获取表情文件路径
	 * 
	 * @param text
	 *            表情文字
	 */
	public static String getEmotionResPath(Context context, String text) {
		// The empty string is returned both for null input and for text that matches none of the
		// labels, so a caller cannot tell these two cases apart.
		String emotionPath = "";

		// Checking for null first keeps the equals calls below from being made on a null
		// reference.
		if (text == null)
			return emotionPath;

		// Each branch fetches one label through context.getString and compares it exactly, case
		// and all. The chain stops at the first equal label, so text that matches nothing costs
		// 132 resource fetches and comparisons. Labels come from the Context's current resource
		// values, so a match depends on which values are active for that Context.
		if (text.equals(context.getString(R.string.emoticon_001))) {
			// The name carries the same three-digit number as the label id in its branch, so
			// emoticon_001 gives "emo_001", and the branches below keep that pairing.
			emotionPath = "emo_001";
		} else if (text.equals(context.getString(R.string.emoticon_002))) {
			emotionPath = "emo_002";
		} else if (text.equals(context.getString(R.string.emoticon_003))) {
			emotionPath = "emo_003";
		} else if (text.equals(context.getString(R.string.emoticon_004))) {
			emotionPath = "emo_004";
		} else if (text.equals(context.getString(R.string.emoticon_005))) {
			emotionPath = "emo_005";
		} else if (text.equals(context.getString(R.string.emoticon_006))) {
			emotionPath = "emo_006";
		} else if (text.equals(context.getString(R.string.emoticon_007))) {
			emotionPath = "emo_007";
		} else if (text.equals(context.getString(R.string.emoticon_008))) {
			emotionPath = "emo_008";
		} else if (text.equals(context.getString(R.string.emoticon_009))) {
			emotionPath = "emo_009";
		} else if (text.equals(context.getString(R.string.emoticon_010))) {
			emotionPath = "emo_010";
		} else if (text.equals(context.getString(R.string.emoticon_011))) {
			emotionPath = "emo_011";
		} else if (text.equals(context.getString(R.string.emoticon_012))) {
			emotionPath = "emo_012";
		} else if (text.equals(context.getString(R.string.emoticon_013))) {
			emotionPath = "emo_013";
		} else if (text.equals(context.getString(R.string.emoticon_014))) {
			emotionPath = "emo_014";
		} else if (text.equals(context.getString(R.string.emoticon_015))) {
			emotionPath = "emo_015";
		} else if (text.equals(context.getString(R.string.emoticon_016))) {
			emotionPath = "emo_016";
		} else if (text.equals(context.getString(R.string.emoticon_017))) {
			emotionPath = "emo_017";
		} else if (text.equals(context.getString(R.string.emoticon_018))) {
			emotionPath = "emo_018";
		} else if (text.equals(context.getString(R.string.emoticon_019))) {
			emotionPath = "emo_019";
		} else if (text.equals(context.getString(R.string.emoticon_020))) {
			emotionPath = "emo_020";
		} else if (text.equals(context.getString(R.string.emoticon_021))) {
			emotionPath = "emo_021";
		} else if (text.equals(context.getString(R.string.emoticon_022))) {
			emotionPath = "emo_022";
		} else if (text.equals(context.getString(R.string.emoticon_023))) {
			emotionPath = "emo_023";
		} else if (text.equals(context.getString(R.string.emoticon_024))) {
			emotionPath = "emo_024";
		} else if (text.equals(context.getString(R.string.emoticon_025))) {
			emotionPath = "emo_025";
		} else if (text.equals(context.getString(R.string.emoticon_026))) {
			emotionPath = "emo_026";
		} else if (text.equals(context.getString(R.string.emoticon_027))) {
			emotionPath = "emo_027";
		} else if (text.equals(context.getString(R.string.emoticon_028))) {
			emotionPath = "emo_028";
		} else if (text.equals(context.getString(R.string.emoticon_029))) {
			emotionPath = "emo_029";
		} else if (text.equals(context.getString(R.string.emoticon_030))) {
			// Branches run in numeric order, not picker page order, so the position of a label in
			// normalEmoticonIds has no effect on which branch finds it.
			emotionPath = "emo_030";
		} else if (text.equals(context.getString(R.string.emoticon_031))) {
			emotionPath = "emo_031";
		} else if (text.equals(context.getString(R.string.emoticon_032))) {
			emotionPath = "emo_032";
		} else if (text.equals(context.getString(R.string.emoticon_033))) {
			emotionPath = "emo_033";
		} else if (text.equals(context.getString(R.string.emoticon_034))) {
			emotionPath = "emo_034";
		} else if (text.equals(context.getString(R.string.emoticon_035))) {
			emotionPath = "emo_035";
		} else if (text.equals(context.getString(R.string.emoticon_036))) {
			emotionPath = "emo_036";
		} else if (text.equals(context.getString(R.string.emoticon_037))) {
			emotionPath = "emo_037";
		} else if (text.equals(context.getString(R.string.emoticon_038))) {
			emotionPath = "emo_038";
		} else if (text.equals(context.getString(R.string.emoticon_039))) {
			emotionPath = "emo_039";
		} else if (text.equals(context.getString(R.string.emoticon_040))) {
			emotionPath = "emo_040";
		} else if (text.equals(context.getString(R.string.emoticon_041))) {
			emotionPath = "emo_041";
		} else if (text.equals(context.getString(R.string.emoticon_042))) {
			emotionPath = "emo_042";
		} else if (text.equals(context.getString(R.string.emoticon_043))) {
			emotionPath = "emo_043";
		} else if (text.equals(context.getString(R.string.emoticon_044))) {
			emotionPath = "emo_044";
		} else if (text.equals(context.getString(R.string.emoticon_045))) {
			emotionPath = "emo_045";
		} else if (text.equals(context.getString(R.string.emoticon_046))) {
			emotionPath = "emo_046";
		} else if (text.equals(context.getString(R.string.emoticon_047))) {
			emotionPath = "emo_047";
		} else if (text.equals(context.getString(R.string.emoticon_048))) {
			emotionPath = "emo_048";
		} else if (text.equals(context.getString(R.string.emoticon_049))) {
			emotionPath = "emo_049";
		} else if (text.equals(context.getString(R.string.emoticon_050))) {
			emotionPath = "emo_050";
		} else if (text.equals(context.getString(R.string.emoticon_051))) {
			emotionPath = "emo_051";
		} else if (text.equals(context.getString(R.string.emoticon_052))) {
			emotionPath = "emo_052";
		} else if (text.equals(context.getString(R.string.emoticon_053))) {
			emotionPath = "emo_053";
		} else if (text.equals(context.getString(R.string.emoticon_054))) {
			emotionPath = "emo_054";
		} else if (text.equals(context.getString(R.string.emoticon_055))) {
			emotionPath = "emo_055";
		} else if (text.equals(context.getString(R.string.emoticon_056))) {
			emotionPath = "emo_056";
		} else if (text.equals(context.getString(R.string.emoticon_057))) {
			emotionPath = "emo_057";
		} else if (text.equals(context.getString(R.string.emoticon_058))) {
			emotionPath = "emo_058";
		} else if (text.equals(context.getString(R.string.emoticon_059))) {
			emotionPath = "emo_059";
		} else if (text.equals(context.getString(R.string.emoticon_060))) {
			emotionPath = "emo_060";
		} else if (text.equals(context.getString(R.string.emoticon_061))) {
			emotionPath = "emo_061";
		} else if (text.equals(context.getString(R.string.emoticon_062))) {
			emotionPath = "emo_062";
		} else if (text.equals(context.getString(R.string.emoticon_063))) {
			emotionPath = "emo_063";
		} else if (text.equals(context.getString(R.string.emoticon_064))) {
			emotionPath = "emo_064";
		} else if (text.equals(context.getString(R.string.emoticon_065))) {
			emotionPath = "emo_065";
		} else if (text.equals(context.getString(R.string.emoticon_066))) {
			emotionPath = "emo_066";
		} else if (text.equals(context.getString(R.string.emoticon_067))) {
			emotionPath = "emo_067";
		} else if (text.equals(context.getString(R.string.emoticon_068))) {
			emotionPath = "emo_068";
		} else if (text.equals(context.getString(R.string.emoticon_069))) {
			emotionPath = "emo_069";
		} else if (text.equals(context.getString(R.string.emoticon_070))) {
			emotionPath = "emo_070";
		} else if (text.equals(context.getString(R.string.emoticon_071))) {
			emotionPath = "emo_071";
		} else if (text.equals(context.getString(R.string.emoticon_072))) {
			emotionPath = "emo_072";
		} else if (text.equals(context.getString(R.string.emoticon_073))) {
			emotionPath = "emo_073";
		} else if (text.equals(context.getString(R.string.emoticon_074))) {
			emotionPath = "emo_074";
		} else if (text.equals(context.getString(R.string.emoticon_075))) {
			emotionPath = "emo_075";
		} else if (text.equals(context.getString(R.string.emoticon_076))) {
			emotionPath = "emo_076";
		} else if (text.equals(context.getString(R.string.emoticon_077))) {
			emotionPath = "emo_077";
		} else if (text.equals(context.getString(R.string.emoticon_078))) {
			emotionPath = "emo_078";
		} else if (text.equals(context.getString(R.string.emoticon_079))) {
			emotionPath = "emo_079";
		} else if (text.equals(context.getString(R.string.emoticon_080))) {
			emotionPath = "emo_080";
		} else if (text.equals(context.getString(R.string.emoticon_081))) {
			emotionPath = "emo_081";
		} else if (text.equals(context.getString(R.string.emoticon_082))) {
			emotionPath = "emo_082";
		} else if (text.equals(context.getString(R.string.emoticon_083))) {
			emotionPath = "emo_083";
		} else if (text.equals(context.getString(R.string.emoticon_084))) {
			emotionPath = "emo_084";
		} else if (text.equals(context.getString(R.string.emoticon_085))) {
			emotionPath = "emo_085";
		} else if (text.equals(context.getString(R.string.emoticon_086))) {
			emotionPath = "emo_086";
		} else if (text.equals(context.getString(R.string.emoticon_087))) {
			emotionPath = "emo_087";
		} else if (text.equals(context.getString(R.string.emoticon_088))) {
			emotionPath = "emo_088";
		} else if (text.equals(context.getString(R.string.emoticon_089))) {
			emotionPath = "emo_089";
		} else if (text.equals(context.getString(R.string.emoticon_090))) {
			// Labels 091 to 130 are the OTHER-scope set. This method finds them as well, so it
			// covers everything getOtherEmotionResPath covers, plus the rest.
			emotionPath = "emo_090";
		} else if (text.equals(context.getString(R.string.emoticon_091))) {
			emotionPath = "emo_091";
		} else if (text.equals(context.getString(R.string.emoticon_092))) {
			emotionPath = "emo_092";
		} else if (text.equals(context.getString(R.string.emoticon_093))) {
			emotionPath = "emo_093";
		} else if (text.equals(context.getString(R.string.emoticon_094))) {
			emotionPath = "emo_094";
		} else if (text.equals(context.getString(R.string.emoticon_095))) {
			emotionPath = "emo_095";
		} else if (text.equals(context.getString(R.string.emoticon_096))) {
			emotionPath = "emo_096";
		} else if (text.equals(context.getString(R.string.emoticon_097))) {
			emotionPath = "emo_097";
		} else if (text.equals(context.getString(R.string.emoticon_098))) {
			emotionPath = "emo_098";
		} else if (text.equals(context.getString(R.string.emoticon_099))) {
			emotionPath = "emo_099";
		} else if (text.equals(context.getString(R.string.emoticon_100))) {
			emotionPath = "emo_100";
		} else if (text.equals(context.getString(R.string.emoticon_101))) {
			emotionPath = "emo_101";
		} else if (text.equals(context.getString(R.string.emoticon_102))) {
			emotionPath = "emo_102";
		} else if (text.equals(context.getString(R.string.emoticon_103))) {
			emotionPath = "emo_103";
		} else if (text.equals(context.getString(R.string.emoticon_104))) {
			emotionPath = "emo_104";
		} else if (text.equals(context.getString(R.string.emoticon_105))) {
			emotionPath = "emo_105";
		} else if (text.equals(context.getString(R.string.emoticon_106))) {
			emotionPath = "emo_106";
		} else if (text.equals(context.getString(R.string.emoticon_107))) {
			emotionPath = "emo_107";
		} else if (text.equals(context.getString(R.string.emoticon_108))) {
			emotionPath = "emo_108";
		} else if (text.equals(context.getString(R.string.emoticon_109))) {
			emotionPath = "emo_109";
		} else if (text.equals(context.getString(R.string.emoticon_110))) {
			emotionPath = "emo_110";
		} else if (text.equals(context.getString(R.string.emoticon_111))) {
			emotionPath = "emo_111";
		} else if (text.equals(context.getString(R.string.emoticon_112))) {
			emotionPath = "emo_112";
		} else if (text.equals(context.getString(R.string.emoticon_113))) {
			emotionPath = "emo_113";
		} else if (text.equals(context.getString(R.string.emoticon_114))) {
			emotionPath = "emo_114";
		} else if (text.equals(context.getString(R.string.emoticon_115))) {
			emotionPath = "emo_115";
		} else if (text.equals(context.getString(R.string.emoticon_116))) {
			emotionPath = "emo_116";
		} else if (text.equals(context.getString(R.string.emoticon_117))) {
			emotionPath = "emo_117";
		} else if (text.equals(context.getString(R.string.emoticon_118))) {
			emotionPath = "emo_118";
		} else if (text.equals(context.getString(R.string.emoticon_119))) {
			emotionPath = "emo_119";
		} else if (text.equals(context.getString(R.string.emoticon_120))) {
			emotionPath = "emo_120";
		} else if (text.equals(context.getString(R.string.emoticon_121))) {
			emotionPath = "emo_121";
		} else if (text.equals(context.getString(R.string.emoticon_122))) {
			emotionPath = "emo_122";
		} else if (text.equals(context.getString(R.string.emoticon_123))) {
			emotionPath = "emo_123";
		} else if (text.equals(context.getString(R.string.emoticon_124))) {
			emotionPath = "emo_124";
		} else if (text.equals(context.getString(R.string.emoticon_125))) {
			emotionPath = "emo_125";
		} else if (text.equals(context.getString(R.string.emoticon_126))) {
			emotionPath = "emo_126";
		} else if (text.equals(context.getString(R.string.emoticon_127))) {
			emotionPath = "emo_127";
		} else if (text.equals(context.getString(R.string.emoticon_128))) {
			emotionPath = "emo_128";
		} else if (text.equals(context.getString(R.string.emoticon_129))) {
			emotionPath = "emo_129";
		} else if (text.equals(context.getString(R.string.emoticon_130))) {
			emotionPath = "emo_130";
		} else if (text.equals(context.getString(R.string.emoticon_131))) {
			// Labels 131 and 132 come last here although they appear on page 0 of the picker. If
			// two label resources held equal text, the earlier branch would win.
			emotionPath = "emo_131";
		} else if (text.equals(context.getString(R.string.emoticon_132))) {
			emotionPath = "emo_132";
		}

		// Returns the bare name with no directory or extension, e.g. "emo_045", or "" when nothing
		// matched.
		return emotionPath;
	}

	/**
	 * 生成单个表情图片的SpannableString，第0页前7个位置为最近使用的表情
	 */
	public static SpannableString getEmotionString(Context context, MessageScope scope, int currentPage, int position, String text,
			int imageSize) {
		// Both defaults stay in place when a recent slot has no entry. The empty s then makes the
		// method return null before any drawable is looked up, so -1 is never passed to
		// getDrawable.
		int resId = -1;
		String s = "";
		// The scope picks the label table and the drawable table. NORMAL and ALL take identical
		// paths, OTHER reads the sticker tables, and any other value reads normalEmoticonIds with
		// EmoticonImageGetter.emoticonIdGroups.
		switch (scope) {
			case NORMAL:
				// Only page 0 mixes recent entries with fixed ones; every other page maps slots
				// straight to table indexes.
				if (currentPage == 0) {
					// Slots 0 to 6 show recent emoticons. The label comes from recentNames and the
					// drawable id from getEmotionResId, which gives 0 when the stored label equals
					// none of the 132 labels.
					if (position < 7) {
						// A slot past the end of recentNames keeps s empty. For example, with
						// three recent names, slots 3 to 6 return null.
						if(recentNames.size() > position){
							s = recentNames.get(position);
							resId = EmoticonUtils.getEmotionResId(context,s);
						}
						// Leaves the switch for the recent slots, whether or not a name was found,
						// so the fixed-label code below is not reached for slots 0 to 6.
						break;
					} else {
						// The label index is shifted by the seven recent slots. Slot 9 reads
						// normalEmoticonIds[0][2], which is R.string.emoticon_003. Valid slots are
						// 7 to 19; slot 20 would index 13 and throw
						// ArrayIndexOutOfBoundsException.
						s = context
								.getString(normalEmoticonIds[currentPage][position - 7]);
						// The drawable table is read at the unshifted slot, so
						// EmoticonImageGetter.emoticonPageIds[0] is indexed by the same 0-based
						// slot number the picker passes in.
						resId = EmoticonImageGetter.emoticonPageIds[currentPage][position];
						break;
					}
				} else {
					// On pages 1 to 4 the label and drawable use the same index. Page 4 slot 18
					// gives R.string.emoticon_090, and slot 19 on that page is past the 19-entry
					// row.
					s = context
							.getString(normalEmoticonIds[currentPage][position]);
					resId = EmoticonImageGetter.emoticonPageIds[currentPage][position];
					break;
				}
		
			// Label and drawable come from parallel tables at the same [page][slot]. Page 1 slot 9
			// gives R.string.emoticon_129. Pages run 0 to 3 and slots 0 to 9, and there are no
			// recent slots in this scope.
			case OTHER:
				s = context
						.getString(otherEmoticonIds[currentPage][position]);
				resId = EmoticonImageGetter.stickerIdGroups[currentPage][position];
				break;
				
			// Same handling as NORMAL, including the seven recent slots on page 0; the two blocks
			// have to be edited together to stay alike.
			case ALL:
				if (currentPage == 0) {
					if (position < 7) {
						if(recentNames.size() > position){
							s = recentNames.get(position);
							resId = EmoticonUtils.getEmotionResId(context,s);
						}
						break;
					} else {
						s = context
								.getString(normalEmoticonIds[currentPage][position - 7]);
						resId = EmoticonImageGetter.emoticonPageIds[currentPage][position];
						break;
					}
				} else {
					s = context
							.getString(normalEmoticonIds[currentPage][position]);
					resId = EmoticonImageGetter.emoticonPageIds[currentPage][position];
					break;
				}
			
			// Reads labels with no recent offset, so for page 0 this path takes slot 0 as the
			// first fixed label rather than as a recent slot.
			default:
				s = context
						.getString(normalEmoticonIds[currentPage][position]);
				resId = EmoticonImageGetter.emoticonIdGroups[currentPage][position];
				break;
		}
		
		SpannableString spannableString = null;
		// An empty label ends the method here with null, which is how an unfilled recent slot
		// reaches the caller. Only the label is checked; resId is not.
		if(StringUtils.isNullOrEmpty(s)){
			return spannableString;
		}
		// The span text is the label itself. The image is drawn over it, but the label text is
		// what stays in the string.
		spannableString = new SpannableString(s);

		// getDrawable throws Resources.NotFoundException for an id with no drawable, and this
		// method does not catch it. A recent label that getEmotionResId could not map arrives here
		// as 0.
		Drawable d = context.getResources().getDrawable(resId);
		// The bounds set the drawn size in pixels as a square, e.g. imageSize 48 gives 48 by 48
		// whatever the drawable's own size.
		d.setBounds(0, 0, imageSize, imageSize);
		// ALIGN_BOTTOM lines the image's bottom up with the bottom of the text line, not with the
		// baseline.
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		// The span covers the whole label. With EXCLUSIVE_EXCLUSIVE, text typed right before or
		// after it does not join the span.
		spannableString.setSpan(span, 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return spannableString;
	}

	/**
	 * 表情地址
	 * 
	 * @param emotionName 表情名字
	 */

	public static String getEmotionUrl(String emotionName) {
		// s starts empty, so if encoding fails it stays empty and the method returns null instead
		// of a URL.
		String s = "";
		try {
			// Percent-encodes the name as a form value in UTF-8. Brackets become %5B and %5D and a
			// space becomes +, so "[OK]" is sent as "%5BOK%5D".
			s = URLEncoder.encode(emotionName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch only logs the
			// stack trace; execution continues with s still empty.
			e.printStackTrace();
		}
		// null, not "", is the result when there is nothing to encode.
		String emotionUrl = null;
		if(!StringUtils.isNullOrEmpty(s))
		{
			// Joins two values from ScheduleTextUtils.getServerAndPort with a colon, then adds the
			// fixed path and the encoded name as the name query parameter. No scheme or separator
			// is added here, so the first value has to carry whatever belongs in front of the
			// colon.
			emotionUrl = ScheduleTextUtils.getServerAndPort(9)+":"+ ScheduleTextUtils.getServerAndPort(10)+"/upload/emoji/getemoji.do?name="+s;
		}
		return emotionUrl;
	}

	/**
	 * 获取表情资源id
	 */
	public static int getEmotionResId(Context context, String emotionFlag) {
		// 0 is the not-found value. Android does not hand out 0 as a resource id, so callers can
		// test for it; getDraftEmotionString does.
		int emotionId = 0;
		// Returns 0 for a null label, the same as for a label that matches nothing.
		if (emotionFlag == null)
			return emotionId;
		// Same chain of 132 labels as getEmotionResPath, returning the drawable id instead of its
		// name. getEmotionString calls it for recent slots and getDraftEmotionString calls it once
		// for each token found in a draft.
		if (emotionFlag.equals(context.getString(R.string.emoticon_001))) {
			// The label and the drawable carry the same number, so emoticon_001 maps to
			// R.drawable.emo_001, and the branches below keep that pairing.
			emotionId = R.drawable.emo_001;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_002))) {
			emotionId = R.drawable.emo_002;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_003))) {
			emotionId = R.drawable.emo_003;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_004))) {
			emotionId = R.drawable.emo_004;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_005))) {
			emotionId = R.drawable.emo_005;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_006))) {
			emotionId = R.drawable.emo_006;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_007))) {
			emotionId = R.drawable.emo_007;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_008))) {
			emotionId = R.drawable.emo_008;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_009))) {
			emotionId = R.drawable.emo_009;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_010))) {
			emotionId = R.drawable.emo_010;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_011))) {
			emotionId = R.drawable.emo_011;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_012))) {
			emotionId = R.drawable.emo_012;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_013))) {
			emotionId = R.drawable.emo_013;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_014))) {
			emotionId = R.drawable.emo_014;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_015))) {
			emotionId = R.drawable.emo_015;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_016))) {
			emotionId = R.drawable.emo_016;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_017))) {
			emotionId = R.drawable.emo_017;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_018))) {
			emotionId = R.drawable.emo_018;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_019))) {
			emotionId = R.drawable.emo_019;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_020))) {
			emotionId = R.drawable.emo_020;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_021))) {
			emotionId = R.drawable.emo_021;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_022))) {
			emotionId = R.drawable.emo_022;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_023))) {
			emotionId = R.drawable.emo_023;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_024))) {
			emotionId = R.drawable.emo_024;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_025))) {
			emotionId = R.drawable.emo_025;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_026))) {
			emotionId = R.drawable.emo_026;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_027))) {
			emotionId = R.drawable.emo_027;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_028))) {
			emotionId = R.drawable.emo_028;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_029))) {
			emotionId = R.drawable.emo_029;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_030))) {
			emotionId = R.drawable.emo_030;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_031))) {
			emotionId = R.drawable.emo_031;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_032))) {
			emotionId = R.drawable.emo_032;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_033))) {
			emotionId = R.drawable.emo_033;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_034))) {
			emotionId = R.drawable.emo_034;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_035))) {
			emotionId = R.drawable.emo_035;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_036))) {
			emotionId = R.drawable.emo_036;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_037))) {
			emotionId = R.drawable.emo_037;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_038))) {
			emotionId = R.drawable.emo_038;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_039))) {
			emotionId = R.drawable.emo_039;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_040))) {
			emotionId = R.drawable.emo_040;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_041))) {
			emotionId = R.drawable.emo_041;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_042))) {
			emotionId = R.drawable.emo_042;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_043))) {
			emotionId = R.drawable.emo_043;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_044))) {
			emotionId = R.drawable.emo_044;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_045))) {
			emotionId = R.drawable.emo_045;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_046))) {
			emotionId = R.drawable.emo_046;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_047))) {
			emotionId = R.drawable.emo_047;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_048))) {
			emotionId = R.drawable.emo_048;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_049))) {
			emotionId = R.drawable.emo_049;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_050))) {
			emotionId = R.drawable.emo_050;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_051))) {
			emotionId = R.drawable.emo_051;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_052))) {
			emotionId = R.drawable.emo_052;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_053))) {
			emotionId = R.drawable.emo_053;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_054))) {
			emotionId = R.drawable.emo_054;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_055))) {
			emotionId = R.drawable.emo_055;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_056))) {
			emotionId = R.drawable.emo_056;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_057))) {
			emotionId = R.drawable.emo_057;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_058))) {
			emotionId = R.drawable.emo_058;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_059))) {
			emotionId = R.drawable.emo_059;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_060))) {
			emotionId = R.drawable.emo_060;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_061))) {
			emotionId = R.drawable.emo_061;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_062))) {
			emotionId = R.drawable.emo_062;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_063))) {
			emotionId = R.drawable.emo_063;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_064))) {
			emotionId = R.drawable.emo_064;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_065))) {
			emotionId = R.drawable.emo_065;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_066))) {
			emotionId = R.drawable.emo_066;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_067))) {
			emotionId = R.drawable.emo_067;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_068))) {
			emotionId = R.drawable.emo_068;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_069))) {
			emotionId = R.drawable.emo_069;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_070))) {
			emotionId = R.drawable.emo_070;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_071))) {
			emotionId = R.drawable.emo_071;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_072))) {
			emotionId = R.drawable.emo_072;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_073))) {
			emotionId = R.drawable.emo_073;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_074))) {
			emotionId = R.drawable.emo_074;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_075))) {
			emotionId = R.drawable.emo_075;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_076))) {
			emotionId = R.drawable.emo_076;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_077))) {
			emotionId = R.drawable.emo_077;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_078))) {
			emotionId = R.drawable.emo_078;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_079))) {
			emotionId = R.drawable.emo_079;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_080))) {
			emotionId = R.drawable.emo_080;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_081))) {
			emotionId = R.drawable.emo_081;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_082))) {
			emotionId = R.drawable.emo_082;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_083))) {
			emotionId = R.drawable.emo_083;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_084))) {
			emotionId = R.drawable.emo_084;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_085))) {
			emotionId = R.drawable.emo_085;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_086))) {
			emotionId = R.drawable.emo_086;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_087))) {
			emotionId = R.drawable.emo_087;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_088))) {
			emotionId = R.drawable.emo_088;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_089))) {
			emotionId = R.drawable.emo_089;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_090))) {
			// Labels 091 to 130 are also handled by getOtherEmotionResId; both methods give the
			// same drawable for them.
			emotionId = R.drawable.emo_090;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_091))) {
			emotionId = R.drawable.emo_091;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_092))) {
			emotionId = R.drawable.emo_092;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_093))) {
			emotionId = R.drawable.emo_093;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_094))) {
			emotionId = R.drawable.emo_094;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_095))) {
			emotionId = R.drawable.emo_095;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_096))) {
			emotionId = R.drawable.emo_096;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_097))) {
			emotionId = R.drawable.emo_097;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_098))) {
			emotionId = R.drawable.emo_098;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_099))) {
			emotionId = R.drawable.emo_099;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_100))) {
			emotionId = R.drawable.emo_100;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_101))) {
			emotionId = R.drawable.emo_101;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_102))) {
			emotionId = R.drawable.emo_102;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_103))) {
			emotionId = R.drawable.emo_103;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_104))) {
			emotionId = R.drawable.emo_104;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_105))) {
			emotionId = R.drawable.emo_105;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_106))) {
			emotionId = R.drawable.emo_106;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_107))) {
			emotionId = R.drawable.emo_107;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_108))) {
			emotionId = R.drawable.emo_108;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_109))) {
			emotionId = R.drawable.emo_109;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_110))) {
			emotionId = R.drawable.emo_110;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_111))) {
			emotionId = R.drawable.emo_111;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_112))) {
			emotionId = R.drawable.emo_112;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_113))) {
			emotionId = R.drawable.emo_113;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_114))) {
			emotionId = R.drawable.emo_114;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_115))) {
			emotionId = R.drawable.emo_115;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_116))) {
			emotionId = R.drawable.emo_116;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_117))) {
			emotionId = R.drawable.emo_117;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_118))) {
			emotionId = R.drawable.emo_118;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_119))) {
			emotionId = R.drawable.emo_119;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_120))) {
			emotionId = R.drawable.emo_120;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_121))) {
			emotionId = R.drawable.emo_121;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_122))) {
			emotionId = R.drawable.emo_122;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_123))) {
			emotionId = R.drawable.emo_123;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_124))) {
			emotionId = R.drawable.emo_124;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_125))) {
			emotionId = R.drawable.emo_125;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_126))) {
			emotionId = R.drawable.emo_126;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_127))) {
			emotionId = R.drawable.emo_127;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_128))) {
			emotionId = R.drawable.emo_128;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_129))) {
			emotionId = R.drawable.emo_129;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_130))) {
			emotionId = R.drawable.emo_130;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_131))) {
			// Labels 131 and 132 resolve only through this method; the OTHER-scope lookups stop at
			// 130.
			emotionId = R.drawable.emo_131;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_132))) {
			emotionId = R.drawable.emo_132;
		}

		// Gives either a drawable id from the chain or 0; it never gives -1.
		return emotionId;
	}

	/**
	 * 获取其他表情资源id
	 */
	public static int getOtherEmotionResId(Context context, String emotionFlag) {
		// Covers only labels 091 to 130, the range of otherEmoticonIds. A label from 001 to 090 or
		// 131 to 132 gives 0 here even though getEmotionResId would find it.
		int emotionId = 0;
		// A null label gives 0, the same as no match.
		if (emotionFlag == null)
			return emotionId;
		// The first branch starts at 091, the first id on page 0 of otherEmoticonIds. Labels are
		// compared by exact equality, as in getEmotionResId.
		if (emotionFlag.equals(context.getString(R.string.emoticon_091))) {
			emotionId = R.drawable.emo_091;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_092))) {
			emotionId = R.drawable.emo_092;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_093))) {
			emotionId = R.drawable.emo_093;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_094))) {
			emotionId = R.drawable.emo_094;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_095))) {
			emotionId = R.drawable.emo_095;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_096))) {
			emotionId = R.drawable.emo_096;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_097))) {
			emotionId = R.drawable.emo_097;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_098))) {
			emotionId = R.drawable.emo_098;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_099))) {
			emotionId = R.drawable.emo_099;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_100))) {
			emotionId = R.drawable.emo_100;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_101))) {
			emotionId = R.drawable.emo_101;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_102))) {
			emotionId = R.drawable.emo_102;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_103))) {
			emotionId = R.drawable.emo_103;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_104))) {
			emotionId = R.drawable.emo_104;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_105))) {
			emotionId = R.drawable.emo_105;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_106))) {
			emotionId = R.drawable.emo_106;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_107))) {
			emotionId = R.drawable.emo_107;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_108))) {
			emotionId = R.drawable.emo_108;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_109))) {
			emotionId = R.drawable.emo_109;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_110))) {
			emotionId = R.drawable.emo_110;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_111))) {
			emotionId = R.drawable.emo_111;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_112))) {
			emotionId = R.drawable.emo_112;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_113))) {
			emotionId = R.drawable.emo_113;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_114))) {
			emotionId = R.drawable.emo_114;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_115))) {
			emotionId = R.drawable.emo_115;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_116))) {
			emotionId = R.drawable.emo_116;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_117))) {
			emotionId = R.drawable.emo_117;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_118))) {
			emotionId = R.drawable.emo_118;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_119))) {
			emotionId = R.drawable.emo_119;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_120))) {
			emotionId = R.drawable.emo_120;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_121))) {
			emotionId = R.drawable.emo_121;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_122))) {
			emotionId = R.drawable.emo_122;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_123))) {
			emotionId = R.drawable.emo_123;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_124))) {
			emotionId = R.drawable.emo_124;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_125))) {
			emotionId = R.drawable.emo_125;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_126))) {
			emotionId = R.drawable.emo_126;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_127))) {
			emotionId = R.drawable.emo_127;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_128))) {
			emotionId = R.drawable.emo_128;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_129))) {
			// Labels 129 and 130 come after 128 here, although in the picker they close pages 1
			// and 2.
			emotionId = R.drawable.emo_129;
		} else if (emotionFlag.equals(context.getString(R.string.emoticon_130))) {
			emotionId = R.drawable.emo_130;
		}

		// A non-zero result always names one of the 40 drawables emo_091 to emo_130.
		return emotionId;
	}

	/**
	 * 获取其他表情文件路径
	 * 
	 * @param text
	 *            表情文字
	 */
	public static String getOtherEmotionResPath(Context context, String text) {
		// "" is the result for null text and for any label outside 091 to 130.
		String emotionPath = "";

		// The null check wraps the chain instead of returning early; null text still ends with "".
		if (text != null) {

			// Each branch fetches and compares one label, so unmatched text costs 40 resource
			// fetches.
			if (text.equals(context.getString(R.string.emoticon_091))) {
				emotionPath = "emo_091";
			} else if (text.equals(context.getString(R.string.emoticon_092))) {
				emotionPath = "emo_092";
			} else if (text.equals(context.getString(R.string.emoticon_093))) {
				emotionPath = "emo_093";
			} else if (text.equals(context.getString(R.string.emoticon_094))) {
				emotionPath = "emo_094";
			} else if (text.equals(context.getString(R.string.emoticon_095))) {
				emotionPath = "emo_095";
			} else if (text.equals(context.getString(R.string.emoticon_096))) {
				emotionPath = "emo_096";
			} else if (text.equals(context.getString(R.string.emoticon_097))) {
				emotionPath = "emo_097";
			} else if (text.equals(context.getString(R.string.emoticon_098))) {
				emotionPath = "emo_098";
			} else if (text.equals(context.getString(R.string.emoticon_099))) {
				emotionPath = "emo_099";
			} else if (text.equals(context.getString(R.string.emoticon_100))) {
				emotionPath = "emo_100";
			} else if (text.equals(context.getString(R.string.emoticon_101))) {
				emotionPath = "emo_101";
			} else if (text.equals(context.getString(R.string.emoticon_102))) {
				emotionPath = "emo_102";
			} else if (text.equals(context.getString(R.string.emoticon_103))) {
				emotionPath = "emo_103";
			} else if (text.equals(context.getString(R.string.emoticon_104))) {
				emotionPath = "emo_104";
			} else if (text.equals(context.getString(R.string.emoticon_105))) {
				emotionPath = "emo_105";
			} else if (text.equals(context.getString(R.string.emoticon_106))) {
				emotionPath = "emo_106";
			} else if (text.equals(context.getString(R.string.emoticon_107))) {
				emotionPath = "emo_107";
			} else if (text.equals(context.getString(R.string.emoticon_108))) {
				emotionPath = "emo_108";
			} else if (text.equals(context.getString(R.string.emoticon_109))) {
				emotionPath = "emo_109";
			} else if (text.equals(context.getString(R.string.emoticon_110))) {
				emotionPath = "emo_110";
			} else if (text.equals(context.getString(R.string.emoticon_111))) {
				emotionPath = "emo_111";
			} else if (text.equals(context.getString(R.string.emoticon_112))) {
				emotionPath = "emo_112";
			} else if (text.equals(context.getString(R.string.emoticon_113))) {
				emotionPath = "emo_113";
			} else if (text.equals(context.getString(R.string.emoticon_114))) {
				emotionPath = "emo_114";
			} else if (text.equals(context.getString(R.string.emoticon_115))) {
				emotionPath = "emo_115";
			} else if (text.equals(context.getString(R.string.emoticon_116))) {
				emotionPath = "emo_116";
			} else if (text.equals(context.getString(R.string.emoticon_117))) {
				emotionPath = "emo_117";
			} else if (text.equals(context.getString(R.string.emoticon_118))) {
				emotionPath = "emo_118";
			} else if (text.equals(context.getString(R.string.emoticon_119))) {
				emotionPath = "emo_119";
			} else if (text.equals(context.getString(R.string.emoticon_120))) {
				emotionPath = "emo_120";
			} else if (text.equals(context.getString(R.string.emoticon_121))) {
				emotionPath = "emo_121";
			} else if (text.equals(context.getString(R.string.emoticon_122))) {
				emotionPath = "emo_122";
			} else if (text.equals(context.getString(R.string.emoticon_123))) {
				emotionPath = "emo_123";
			} else if (text.equals(context.getString(R.string.emoticon_124))) {
				emotionPath = "emo_124";
			} else if (text.equals(context.getString(R.string.emoticon_125))) {
				emotionPath = "emo_125";
			} else if (text.equals(context.getString(R.string.emoticon_126))) {
				emotionPath = "emo_126";
			} else if (text.equals(context.getString(R.string.emoticon_127))) {
				emotionPath = "emo_127";
			} else if (text.equals(context.getString(R.string.emoticon_128))) {
				emotionPath = "emo_128";
			} else if (text.equals(context.getString(R.string.emoticon_129))) {
				emotionPath = "emo_129";
			} else if (text.equals(context.getString(R.string.emoticon_130))) {
				emotionPath = "emo_130";
			}
		}

		// Gives a bare name such as "emo_129", or "" when nothing matched.
		return emotionPath;
	}

	/**
	 * 判断是否包含消息类型标记或表情文字
	 */
	public static boolean isContainEmoticon(String text){
		// Builds an alternation of eleven bracketed message-type tags. It is rebuilt and
		// recompiled on every call.
		StringBuffer emotionBuffer = new StringBuffer();
		// The opening bracket is escaped and the closing one is not. Outside a character class,
		// Java regex reads a lone ] as a literal, so each part matches the exact bracketed word.
		emotionBuffer.append("\\[图片]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[音乐]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[语音]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[名片]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[视频]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[应用消息]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[链接]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[文件]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[视频通话]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[自定义表情]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[无内容]");
		
		// Compiled on each call, unlike emotionPattern, which is compiled once with the class.
		Pattern emoticonPattern = Pattern.compile(emotionBuffer.toString());
		// Null is matched as "", which holds no tag, so null input falls to the else branch.
		Matcher matcher = emoticonPattern.matcher(text == null ? "" : text);
		boolean result = false;
		
		// A tag anywhere makes the result true at once; emotionPattern is not consulted.
		if(matcher.find())
		{
			result = true;
		}
		else
		{
			// Null text contains neither tags nor emoticons.
			if (text == null) {
				result = false;
			}else{
				// Uses the same escaping as replaceEmoticonAndLineBreaks. None of emotionPattern's
				// alternatives contain angle brackets, tabs, carriage returns or line feeds, so
				// the converted text yields a match exactly when the raw text does.
				String content = text.replaceAll("<", "&lt;").replaceAll(">",
						"&gt;").replaceAll("[\t\r\n]", "<br/>");

				// One emoticon token anywhere in the text is enough; find stops at the first
				// match.
				Matcher emotionMatcher = emotionPattern.matcher(content);
				
				if(emotionMatcher.find()){
					result = true;	
				}else
				{
					result = false;	
				}
			}
		}
				
		
		// True when the text holds a message-type tag or an emoticon token, false for null or
		// plain text.
		return result;
	}
	
	/**
	 * 替换换行和表情
	 */
	public static String replaceEmoticonAndLineBreaks(Context context,String text) {
		// The same eleven tags as in isContainEmoticon; the two lists have to be kept equal by
		// hand.
		StringBuffer emotionBuffer = new StringBuffer();
		emotionBuffer.append("\\[图片]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[音乐]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[语音]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[名片]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[视频]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[应用消息]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[链接]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[文件]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[视频通话]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[自定义表情]");
		emotionBuffer.append("|");
		emotionBuffer.append("\\[无内容]");
		
		Pattern emoticonPattern = Pattern.compile(emotionBuffer.toString());
		// Null is matched as "", so it skips the tag branch and reaches the null check below.
		Matcher matcher = emoticonPattern.matcher(text == null ? "" : text);
		// When any message-type tag is present, angle brackets are escaped and line breaks become
		// <br/>, and control falls through to the final return, with no <img> tags.
		if(matcher.find()){
			// The Unicode line separator U+2028 is turned into a newline first, so the next step
			// turns it into <br/> along with tabs, carriage returns and line feeds. Example: "a<b"
			// plus a newline plus "c" becomes "a&lt;b<br/>c".
			text = text.replaceAll("<", "&lt;").replaceAll(">", "&gt;").replace("\u2028", "\n").replaceAll("[\t\r\n]", "<br/>");
		}else
		if (text == null) {
			return "";
		}else{
			// The order matters. Angle brackets are escaped before <br/> is added, so the new tags
			// are not escaped themselves. Spaces become tabs last, after tabs were already
			// replaced, so they stay as tabs. Example: "x y" plus a newline becomes "x", tab,
			// "y<br/>".
			String content = text.replaceAll("<", "&lt;").replaceAll(">",
					"&gt;").replace("\u2028", "\n").replaceAll("[\t\r\n]", "<br/>").replaceAll(" ", "\t");

			// This matcher keeps scanning the content string it was created on, even after content
			// is reassigned below. A token repeated in the text is therefore found again after all
			// its copies were already replaced, and that later pass finds nothing to replace.
			Matcher emotionMatcher = emotionPattern.matcher(content);
			while (emotionMatcher.find()) {
				// The whole token, brackets included, e.g. "[OK]".
				String emotionString = emotionMatcher.group();
				// Drops the last character and adds escaped brackets, so "[OK]" gives the regex
				// \[OK\], which matches that token literally.
				String format = "\\" + emotionString.substring(0, emotionString.length()-1) + "\\]";
				// Characters 91 and 93 are '[' and ']', so "[OK]" becomes "<img src=OK>". The src
				// value is the text between the brackets, unquoted.
				emotionString = emotionString.replace(String.valueOf((char) 91),
						"<img src=");
				// Only the bracket characters are replaced, so the label text between them passes
				// into src unchanged.
				emotionString = emotionString.replace(String.valueOf((char) 93), ">");
				// Compiled per token and run against the current content, which already holds the
				// <img> tags from earlier tokens.
				Matcher emotionReplaceMatcher = Pattern.compile(format).matcher(
						content);
				// replaceAll swaps every copy of the token at once; the find test skips tokens
				// whose copies were replaced on an earlier pass.
				if (emotionReplaceMatcher.find()) {
					content = emotionReplaceMatcher.replaceAll(emotionString);
				}
			}
	
			// Logs the full converted message, so message text ends up in the log.
			Logger.iForIm("HW_MESSAGE result message = " + content);
			text = content;
			// Returns from the emoticon branch here; only the tag branch reaches the final return.
			return text;
		}
			
		// Reached only when a message-type tag was found; text then holds the escaped form without
		// <img> tags.
		return text;
	}
	
	/**
	 * 草稿转换成带表情的SpannableString，遇到无对应资源的表情时返回null
	 */
	public static SpannableString getDraftEmotionString(Context context, String message,
			int imageSize) {
		// Stays null unless the end of the method finds a non-empty string.
		SpannableString result = null;
		// Spans are attached to this copy; the message text itself is never changed.
		SpannableString spannableString = new SpannableString(message);
		try {
			// Scans with the shared precompiled pattern, so only tokens listed in emotionPattern
			// get an image.
			Matcher emotionMatcher = emotionPattern.matcher(message);
			while (emotionMatcher.find()) {
				String emotionName = emotionMatcher.group();
				// Maps the token through the 132-label chain. A token that emotionPattern accepts
				// but that equals no label gives 0.
				int resId = getEmotionResId(context, emotionName);
				// The first unmapped token makes the whole result null and drops any spans already
				// set. For example, a draft whose first token maps and whose second does not
				// returns null, not a half-converted string.
				if (resId == 0) {
					return result;
				}
				// A missing drawable throws Resources.NotFoundException, which the catch below
				// turns into an early end of the loop.
				Drawable d = context.getResources().getDrawable(resId);
				// Every image gets the same square size in pixels, whatever the drawable's own
				// size.
				d.setBounds(0, 0, imageSize, imageSize);
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				// The span covers exactly the matched token via its start and end offsets, so the
				// surrounding text keeps its positions.
				spannableString.setSpan(span, emotionMatcher.start(),
						emotionMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Resources.NotFoundException e) {
			// The spans set before the failure stay, and the partly converted string is still
			// returned below.
			e.printStackTrace();
		}

		// spannableString is never null at this point; the length test turns an empty message into
		// a null result.
		if (spannableString != null && spannableString.length() > 0) {
			result = spannableString;
		}

		// Null for an empty message or an unmapped token, otherwise the message with an image span
		// over each token that was reached.
		return result;
	}
}
