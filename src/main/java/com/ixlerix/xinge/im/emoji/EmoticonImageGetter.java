/*
 * Turns the src of each img tag that Html.fromHtml hands to it into an emoticon Drawable, and
 * holds static resource-id tables that lay the same images out in pages. getDrawable wraps the src
 * in square brackets and compares it against the string resources emoticon_001 to emoticon_132 in
 * turn. On the first match it loads the drawable with the same number. The Context given to the
 * constructor serves both the string lookups and the drawable load, and the stored width and
 * height set the bounds of each returned drawable. emoticonIdGroups holds four pages of twenty
 * emoticons plus emotion_back, stickerIdGroups holds four pages of ten stickers, and
 * emoticonPageIds holds nine rows mixing both shapes. None of the three static tables reads
 * instance state.
 */
package com.ixlerix.xinge.im.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import com.ixlerix.xinge.R;

/**
 * One instance can serve a whole fromHtml call, since getDrawable keeps nothing between calls and
 * only reads the three fields set by the constructor.
 */
public class EmoticonImageGetter implements Html.ImageGetter{
	/**
	 * Kept for the life of this object and read on every getDrawable call: once per string
	 * compared, and once for the application context whose Resources load the image.
	 */
	private Context context;
	/**
	 * Target size in pixels for setBounds; a zero in either one makes every returned drawable fall
	 * back to its intrinsic size.
	 */
	private int height, width;

	/**
	 * Takes height before width, the reverse of the order setBounds uses, so swapped arguments
	 * give a transposed rectangle; for example (ctx, 20, 30) draws each emoticon 30 wide and 20
	 * high.
	 */
	public EmoticonImageGetter(Context context, int height, int width) {
		// The context must stay usable for as long as this getter is used, because every later
		// lookup goes through it.
		this.context = context;
		this.height = height;
		this.width = width;
	}

	// Maps the bracketed emoticon text to its drawable resource; unknown text yields null.
	@Override
	public Drawable getDrawable(String source) {
		// Only read after one of the branches below has set it, because an unmatched source
		// returns early, so this zero is never passed to getDrawable.
		int rId = 0;
		// Stays null, and is returned as null, when the source is null or matches no emoticon
		// string.
		Drawable drawable = null;
		// A null source skips all lookups and falls straight through to the final return.
		if (null != source) {
			// The src arrives without brackets, while the resource strings are compared with them
			// included, so the brackets are added first. A src of abc becomes [abc] and matches
			// only a resource string equal to exactly [abc], with no trimming or case folding.
			source = "[" + source + "]";
			// The checks run in order from 001 to 132 and the first equal string wins, so if two
			// resources held the same text the lower number would be used. Each test calls
			// getString again, so a source that matches nothing costs 132 lookups.
			if (source.equals(context.getString(R.string.emoticon_001))) {
				rId = R.drawable.emo_001;
			} else if (source.equals(context.getString(R.string.emoticon_002))) {
				rId = R.drawable.emo_002;
			} else if (source.equals(context.getString(R.string.emoticon_003))) {
				rId = R.drawable.emo_003;
			} else if (source.equals(context.getString(R.string.emoticon_004))) {
				rId = R.drawable.emo_004;
			} else if (source.equals(context.getString(R.string.emoticon_005))) {
				rId = R.drawable.emo_005;
			} else if (source.equals(context.getString(R.string.emoticon_006))) {
				rId = R.drawable.emo_006;
			} else if (source.equals(context.getString(R.string.emoticon_007))) {
				rId = R.drawable.emo_007;
			} else if (source.equals(context.getString(R.string.emoticon_008))) {
				rId = R.drawable.emo_008;
			} else if (source.equals(context.getString(R.string.emoticon_009))) {
				rId = R.drawable.emo_009;
			} else if (source.equals(context.getString(R.string.emoticon_010))) {
				rId = R.drawable.emo_010;
			} else if (source.equals(context.getString(R.string.emoticon_011))) {
				rId = R.drawable.emo_011;
			} else if (source.equals(context.getString(R.string.emoticon_012))) {
				rId = R.drawable.emo_012;
			} else if (source.equals(context.getString(R.string.emoticon_013))) {
				rId = R.drawable.emo_013;
			} else if (source.equals(context.getString(R.string.emoticon_014))) {
				rId = R.drawable.emo_014;
			} else if (source.equals(context.getString(R.string.emoticon_015))) {
				rId = R.drawable.emo_015;
			} else if (source.equals(context.getString(R.string.emoticon_016))) {
				rId = R.drawable.emo_016;
			} else if (source.equals(context.getString(R.string.emoticon_017))) {
				rId = R.drawable.emo_017;
			} else if (source.equals(context.getString(R.string.emoticon_018))) {
				rId = R.drawable.emo_018;
			} else if (source.equals(context.getString(R.string.emoticon_019))) {
				rId = R.drawable.emo_019;
			} else if (source.equals(context.getString(R.string.emoticon_020))) {
				rId = R.drawable.emo_020;
			} else if (source.equals(context.getString(R.string.emoticon_021))) {
				rId = R.drawable.emo_021;
			} else if (source.equals(context.getString(R.string.emoticon_022))) {
				rId = R.drawable.emo_022;
			} else if (source.equals(context.getString(R.string.emoticon_023))) {
				rId = R.drawable.emo_023;
			} else if (source.equals(context.getString(R.string.emoticon_024))) {
				rId = R.drawable.emo_024;
			} else if (source.equals(context.getString(R.string.emoticon_025))) {
				rId = R.drawable.emo_025;
			} else if (source.equals(context.getString(R.string.emoticon_026))) {
				rId = R.drawable.emo_026;
			} else if (source.equals(context.getString(R.string.emoticon_027))) {
				rId = R.drawable.emo_027;
			} else if (source.equals(context.getString(R.string.emoticon_028))) {
				rId = R.drawable.emo_028;
			} else if (source.equals(context.getString(R.string.emoticon_029))) {
				rId = R.drawable.emo_029;
			} else if (source.equals(context.getString(R.string.emoticon_030))) {
				rId = R.drawable.emo_030;
			} else if (source.equals(context.getString(R.string.emoticon_031))) {
				// Numbers 131 and 132 come last in this chain but sit on the first page of both
				// emoticonIdGroups and emoticonPageIds, between 008 and 009.
				rId = R.drawable.emo_031;
			} else if (source.equals(context.getString(R.string.emoticon_032))) {
				rId = R.drawable.emo_032;
			} else if (source.equals(context.getString(R.string.emoticon_033))) {
				rId = R.drawable.emo_033;
			} else if (source.equals(context.getString(R.string.emoticon_034))) {
				rId = R.drawable.emo_034;
			} else if (source.equals(context.getString(R.string.emoticon_035))) {
				rId = R.drawable.emo_035;
			} else if (source.equals(context.getString(R.string.emoticon_036))) {
				rId = R.drawable.emo_036;
			} else if (source.equals(context.getString(R.string.emoticon_037))) {
				rId = R.drawable.emo_037;
			} else if (source.equals(context.getString(R.string.emoticon_038))) {
				rId = R.drawable.emo_038;
			} else if (source.equals(context.getString(R.string.emoticon_039))) {
				rId = R.drawable.emo_039;
			} else if (source.equals(context.getString(R.string.emoticon_040))) {
				rId = R.drawable.emo_040;
			} else if (source.equals(context.getString(R.string.emoticon_041))) {
				rId = R.drawable.emo_041;
			} else if (source.equals(context.getString(R.string.emoticon_042))) {
				rId = R.drawable.emo_042;
			} else if (source.equals(context.getString(R.string.emoticon_043))) {
				rId = R.drawable.emo_043;
			} else if (source.equals(context.getString(R.string.emoticon_044))) {
				rId = R.drawable.emo_044;
			} else if (source.equals(context.getString(R.string.emoticon_045))) {
				rId = R.drawable.emo_045;
			} else if (source.equals(context.getString(R.string.emoticon_046))) {
				rId = R.drawable.emo_046;
			} else if (source.equals(context.getString(R.string.emoticon_047))) {
				rId = R.drawable.emo_047;
			} else if (source.equals(context.getString(R.string.emoticon_048))) {
				rId = R.drawable.emo_048;
			} else if (source.equals(context.getString(R.string.emoticon_049))) {
				rId = R.drawable.emo_049;
			} else if (source.equals(context.getString(R.string.emoticon_050))) {
				rId = R.drawable.emo_050;
			} else if (source.equals(context.getString(R.string.emoticon_051))) {
				rId = R.drawable.emo_051;
			} else if (source.equals(context.getString(R.string.emoticon_052))) {
				rId = R.drawable.emo_052;
			} else if (source.equals(context.getString(R.string.emoticon_053))) {
				rId = R.drawable.emo_053;
			} else if (source.equals(context.getString(R.string.emoticon_054))) {
				rId = R.drawable.emo_054;
			} else if (source.equals(context.getString(R.string.emoticon_055))) {
				rId = R.drawable.emo_055;
			} else if (source.equals(context.getString(R.string.emoticon_056))) {
				rId = R.drawable.emo_056;
			} else if (source.equals(context.getString(R.string.emoticon_057))) {
				rId = R.drawable.emo_057;
			} else if (source.equals(context.getString(R.string.emoticon_058))) {
				rId = R.drawable.emo_058;
			} else if (source.equals(context.getString(R.string.emoticon_059))) {
				rId = R.drawable.emo_059;
			} else if (source.equals(context.getString(R.string.emoticon_060))) {
				rId = R.drawable.emo_060;
			} else if (source.equals(context.getString(R.string.emoticon_061))) {
				rId = R.drawable.emo_061;
			} else if (source.equals(context.getString(R.string.emoticon_062))) {
				rId = R.drawable.emo_062;
			} else if (source.equals(context.getString(R.string.emoticon_063))) {
				rId = R.drawable.emo_063;
			} else if (source.equals(context.getString(R.string.emoticon_064))) {
				rId = R.drawable.emo_064;
			} else if (source.equals(context.getString(R.string.emoticon_065))) {
				rId = R.drawable.emo_065;
			} else if (source.equals(context.getString(R.string.emoticon_066))) {
				rId = R.drawable.emo_066;
			} else if (source.equals(context.getString(R.string.emoticon_067))) {
				rId = R.drawable.emo_067;
			} else if (source.equals(context.getString(R.string.emoticon_068))) {
				rId = R.drawable.emo_068;
			} else if (source.equals(context.getString(R.string.emoticon_069))) {
				rId = R.drawable.emo_069;
			} else if (source.equals(context.getString(R.string.emoticon_070))) {
				rId = R.drawable.emo_070;
			} else if (source.equals(context.getString(R.string.emoticon_071))) {
				rId = R.drawable.emo_071;
			} else if (source.equals(context.getString(R.string.emoticon_072))) {
				rId = R.drawable.emo_072;
			} else if (source.equals(context.getString(R.string.emoticon_073))) {
				rId = R.drawable.emo_073;
			} else if (source.equals(context.getString(R.string.emoticon_074))) {
				rId = R.drawable.emo_074;
			} else if (source.equals(context.getString(R.string.emoticon_075))) {
				rId = R.drawable.emo_075;
			} else if (source.equals(context.getString(R.string.emoticon_076))) {
				rId = R.drawable.emo_076;
			} else if (source.equals(context.getString(R.string.emoticon_077))) {
				rId = R.drawable.emo_077;
			} else if (source.equals(context.getString(R.string.emoticon_078))) {
				rId = R.drawable.emo_078;
			} else if (source.equals(context.getString(R.string.emoticon_079))) {
				rId = R.drawable.emo_079;
			} else if (source.equals(context.getString(R.string.emoticon_080))) {
				rId = R.drawable.emo_080;
			} else if (source.equals(context.getString(R.string.emoticon_081))) {
				rId = R.drawable.emo_081;
			} else if (source.equals(context.getString(R.string.emoticon_082))) {
				rId = R.drawable.emo_082;
			} else if (source.equals(context.getString(R.string.emoticon_083))) {
				rId = R.drawable.emo_083;
			} else if (source.equals(context.getString(R.string.emoticon_084))) {
				rId = R.drawable.emo_084;
			} else if (source.equals(context.getString(R.string.emoticon_085))) {
				rId = R.drawable.emo_085;
			} else if (source.equals(context.getString(R.string.emoticon_086))) {
				rId = R.drawable.emo_086;
			} else if (source.equals(context.getString(R.string.emoticon_087))) {
				rId = R.drawable.emo_087;
			} else if (source.equals(context.getString(R.string.emoticon_088))) {
				rId = R.drawable.emo_088;
			} else if (source.equals(context.getString(R.string.emoticon_089))) {
				rId = R.drawable.emo_089;
			} else if (source.equals(context.getString(R.string.emoticon_090))) {
				rId = R.drawable.emo_090;
			} else if (source.equals(context.getString(R.string.emoticon_091))) {
				// Drawables 091 through 130 cover every image listed in stickerIdGroups, so
				// sticker text resolves through these same branches as emoticons do.
				rId = R.drawable.emo_091;
			} else if (source.equals(context.getString(R.string.emoticon_092))) {
				rId = R.drawable.emo_092;
			} else if (source.equals(context.getString(R.string.emoticon_093))) {
				rId = R.drawable.emo_093;
			} else if (source.equals(context.getString(R.string.emoticon_094))) {
				rId = R.drawable.emo_094;
			} else if (source.equals(context.getString(R.string.emoticon_095))) {
				rId = R.drawable.emo_095;
			} else if (source.equals(context.getString(R.string.emoticon_096))) {
				rId = R.drawable.emo_096;
			} else if (source.equals(context.getString(R.string.emoticon_097))) {
				rId = R.drawable.emo_097;
			} else if (source.equals(context.getString(R.string.emoticon_098))) {
				rId = R.drawable.emo_098;
			} else if (source.equals(context.getString(R.string.emoticon_099))) {
				rId = R.drawable.emo_099;
			} else if (source.equals(context.getString(R.string.emoticon_100))) {
				rId = R.drawable.emo_100;
			} else if (source.equals(context.getString(R.string.emoticon_101))) {
				rId = R.drawable.emo_101;
			} else if (source.equals(context.getString(R.string.emoticon_102))) {
				rId = R.drawable.emo_102;
			} else if (source.equals(context.getString(R.string.emoticon_103))) {
				rId = R.drawable.emo_103;
			} else if (source.equals(context.getString(R.string.emoticon_104))) {
				rId = R.drawable.emo_104;
			} else if (source.equals(context.getString(R.string.emoticon_105))) {
				rId = R.drawable.emo_105;
			} else if (source.equals(context.getString(R.string.emoticon_106))) {
				rId = R.drawable.emo_106;
			} else if (source.equals(context.getString(R.string.emoticon_107))) {
				rId = R.drawable.emo_107;
			} else if (source.equals(context.getString(R.string.emoticon_108))) {
				rId = R.drawable.emo_108;
			} else if (source.equals(context.getString(R.string.emoticon_109))) {
				rId = R.drawable.emo_109;
			} else if (source.equals(context.getString(R.string.emoticon_110))) {
				rId = R.drawable.emo_110;
			} else if (source.equals(context.getString(R.string.emoticon_111))) {
				rId = R.drawable.emo_111;
			} else if (source.equals(context.getString(R.string.emoticon_112))) {
				rId = R.drawable.emo_112;
			} else if (source.equals(context.getString(R.string.emoticon_113))) {
				rId = R.drawable.emo_113;
			} else if (source.equals(context.getString(R.string.emoticon_114))) {
				rId = R.drawable.emo_114;
			} else if (source.equals(context.getString(R.string.emoticon_115))) {
				rId = R.drawable.emo_115;
			} else if (source.equals(context.getString(R.string.emoticon_116))) {
				rId = R.drawable.emo_116;
			} else if (source.equals(context.getString(R.string.emoticon_117))) {
				rId = R.drawable.emo_117;
			} else if (source.equals(context.getString(R.string.emoticon_118))) {
				rId = R.drawable.emo_118;
			} else if (source.equals(context.getString(R.string.emoticon_119))) {
				rId = R.drawable.emo_119;
			} else if (source.equals(context.getString(R.string.emoticon_120))) {
				rId = R.drawable.emo_120;
			} else if (source.equals(context.getString(R.string.emoticon_121))) {
				rId = R.drawable.emo_121;
			} else if (source.equals(context.getString(R.string.emoticon_122))) {
				rId = R.drawable.emo_122;
			} else if (source.equals(context.getString(R.string.emoticon_123))) {
				rId = R.drawable.emo_123;
			} else if (source.equals(context.getString(R.string.emoticon_124))) {
				rId = R.drawable.emo_124;
			} else if (source.equals(context.getString(R.string.emoticon_125))) {
				rId = R.drawable.emo_125;
			} else if (source.equals(context.getString(R.string.emoticon_126))) {
				rId = R.drawable.emo_126;
			} else if (source.equals(context.getString(R.string.emoticon_127))) {
				rId = R.drawable.emo_127;
			} else if (source.equals(context.getString(R.string.emoticon_128))) {
				rId = R.drawable.emo_128;
			} else if (source.equals(context.getString(R.string.emoticon_129))) {
				rId = R.drawable.emo_129;
			} else if (source.equals(context.getString(R.string.emoticon_130))) {
				rId = R.drawable.emo_130;
			} else if (source.equals(context.getString(R.string.emoticon_131))) {
				rId = R.drawable.emo_131;
			} else if (source.equals(context.getString(R.string.emoticon_132))) {
				// The chain ends here, and no string maps to emotion_back or emo_non_small, so
				// those two ids from the tables never come out of getDrawable.
				rId = R.drawable.emo_132;
			} else {
				// Unmatched text exits here before any resource load and returns the still-null
				// drawable.
				return drawable;
			}
			// Loaded through the application context's Resources, with rId always set by the
			// matching branch above.
			drawable = context.getApplicationContext().getResources()
					.getDrawable(rId);
			// Both sizes must be nonzero for the fixed size to apply; with height 40 and width 0,
			// the intrinsic size is used in both directions.
			if (height != 0 && width != 0) {
				// setBounds takes left, top, right, bottom, so width comes before height; width 48
				// and height 32 give the rectangle 0,0,48,32. Bounds must be set because a freshly
				// loaded drawable has empty bounds and would draw at zero size.
				drawable.setBounds(0, 0, width, height);
			} else {
				// Uses the image's own size as the resources report it for the current screen
				// density.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
		}
		// Holds a sized drawable only after a match; the null-source path also ends here and
		// returns null.
		return drawable;
	}
	
	// Emoticon pages; each page ends with the delete key.
	public static final Integer[][] emoticonIdGroups = {
		{R.drawable.emo_001, R.drawable.emo_002, R.drawable.emo_003, R.drawable.emo_004, R.drawable.emo_005, R.drawable.emo_006,
		 R.drawable.emo_007, R.drawable.emo_008, R.drawable.emo_131, R.drawable.emo_132, R.drawable.emo_009, R.drawable.emo_010,
		 R.drawable.emo_011, R.drawable.emo_012, R.drawable.emo_013, R.drawable.emo_014, R.drawable.emo_015, R.drawable.emo_016,
		 R.drawable.emo_017, R.drawable.emo_018, R.drawable.emotion_back},
		{R.drawable.emo_022, R.drawable.emo_023, R.drawable.emo_024, R.drawable.emo_025, R.drawable.emo_026, R.drawable.emo_027,
		 R.drawable.emo_028, R.drawable.emo_029, R.drawable.emo_030, R.drawable.emo_031, R.drawable.emo_032, R.drawable.emo_033,
		 R.drawable.emo_034, R.drawable.emo_035, R.drawable.emo_036, R.drawable.emo_037, R.drawable.emo_038, R.drawable.emo_039,
		 R.drawable.emo_040, R.drawable.emo_041, R.drawable.emotion_back},
		{R.drawable.emo_045, R.drawable.emo_046, R.drawable.emo_047, R.drawable.emo_048, R.drawable.emo_049, R.drawable.emo_050,
		 R.drawable.emo_051, R.drawable.emo_052, R.drawable.emo_053, R.drawable.emo_054, R.drawable.emo_055, R.drawable.emo_056,
		 R.drawable.emo_057, R.drawable.emo_058, R.drawable.emo_059, R.drawable.emo_060, R.drawable.emo_061, R.drawable.emo_062,
		 R.drawable.emo_063, R.drawable.emo_064, R.drawable.emotion_back},
		{R.drawable.emo_068, R.drawable.emo_069, R.drawable.emo_070, R.drawable.emo_071, R.drawable.emo_072, R.drawable.emo_073,
		 R.drawable.emo_074, R.drawable.emo_075, R.drawable.emo_076, R.drawable.emo_077, R.drawable.emo_078, R.drawable.emo_079,
		 R.drawable.emo_080, R.drawable.emo_081, R.drawable.emo_082, R.drawable.emo_083, R.drawable.emo_084, R.drawable.emo_085,
		 R.drawable.emo_086, R.drawable.emo_087, R.drawable.emotion_back},
	};
	
	/**
	 * Four sticker pages of exactly ten images each, with no delete key at the end, so valid
	 * positions are 0 to 9. Pages two to four close with 129, 130 and 128, so numbers do not rise
	 * strictly from one page to the next.
	 */
	public static final Integer[][] stickerIdGroups = {
		{R.drawable.emo_091, R.drawable.emo_092, R.drawable.emo_093, R.drawable.emo_094, R.drawable.emo_095,
		 R.drawable.emo_096, R.drawable.emo_097, R.drawable.emo_098, R.drawable.emo_099, R.drawable.emo_100},
		{R.drawable.emo_101, R.drawable.emo_102, R.drawable.emo_103, R.drawable.emo_104, R.drawable.emo_105,
		 R.drawable.emo_106, R.drawable.emo_107, R.drawable.emo_108, R.drawable.emo_109, R.drawable.emo_129},
		{R.drawable.emo_110, R.drawable.emo_111, R.drawable.emo_112, R.drawable.emo_113, R.drawable.emo_114,
		 R.drawable.emo_115, R.drawable.emo_116, R.drawable.emo_117, R.drawable.emo_118, R.drawable.emo_130},
		{R.drawable.emo_119, R.drawable.emo_120, R.drawable.emo_121, R.drawable.emo_122, R.drawable.emo_123,
		 R.drawable.emo_124, R.drawable.emo_125, R.drawable.emo_126, R.drawable.emo_127, R.drawable.emo_128},
	};
	
	/**
	 * Nine rows in two shapes. Rows 0 to 4 hold twenty emoticon ids plus emotion_back at index 20.
	 * Rows 5 to 8 hold only eight ids and no delete key, each being the first eight entries of the
	 * matching stickerIdGroups page, so any index above 7 there is out of bounds. Rows 1 to 4 run
	 * consecutively from 012 to 090, and row 4 fills its twentieth slot with emo_non_small.
	 * emoticonIdGroups leaves out 019 to 021, 042 to 044, 065 to 067 and 088 to 090, but these
	 * rows include them.
	 */
	public static final Integer[][] emoticonPageIds = {
		{R.drawable.emo_001, R.drawable.emo_001, R.drawable.emo_001, R.drawable.emo_001,
	 	 R.drawable.emo_001, R.drawable.emo_001, R.drawable.emo_001, R.drawable.emo_001,
	 	 R.drawable.emo_002, R.drawable.emo_003, R.drawable.emo_004, R.drawable.emo_005,
	 	 R.drawable.emo_006, R.drawable.emo_007, R.drawable.emo_008, R.drawable.emo_131,
	 	 R.drawable.emo_132, R.drawable.emo_009, R.drawable.emo_010, R.drawable.emo_011,
	 	 R.drawable.emotion_back},
		{R.drawable.emo_012, R.drawable.emo_013, R.drawable.emo_014, R.drawable.emo_015,
	 	 R.drawable.emo_016, R.drawable.emo_017, R.drawable.emo_018, R.drawable.emo_019,
	 	 R.drawable.emo_020, R.drawable.emo_021, R.drawable.emo_022, R.drawable.emo_023,
	 	 R.drawable.emo_024, R.drawable.emo_025, R.drawable.emo_026, R.drawable.emo_027,
	 	 R.drawable.emo_028, R.drawable.emo_029, R.drawable.emo_030, R.drawable.emo_031,
	 	 R.drawable.emotion_back},
		{R.drawable.emo_032, R.drawable.emo_033, R.drawable.emo_034, R.drawable.emo_035,
	 	 R.drawable.emo_036, R.drawable.emo_037, R.drawable.emo_038, R.drawable.emo_039,
	 	 R.drawable.emo_040, R.drawable.emo_041, R.drawable.emo_042, R.drawable.emo_043,
	 	 R.drawable.emo_044, R.drawable.emo_045, R.drawable.emo_046, R.drawable.emo_047,
	 	 R.drawable.emo_048, R.drawable.emo_049, R.drawable.emo_050, R.drawable.emo_051,
	 	 R.drawable.emotion_back},
		{R.drawable.emo_052, R.drawable.emo_053, R.drawable.emo_054, R.drawable.emo_055,
	 	 R.drawable.emo_056, R.drawable.emo_057, R.drawable.emo_058, R.drawable.emo_059,
	 	 R.drawable.emo_060, R.drawable.emo_061, R.drawable.emo_062, R.drawable.emo_063,
	 	 R.drawable.emo_064, R.drawable.emo_065, R.drawable.emo_066, R.drawable.emo_067,
	 	 R.drawable.emo_068, R.drawable.emo_069, R.drawable.emo_070, R.drawable.emo_071,
	 	 R.drawable.emotion_back},
		{R.drawable.emo_072, R.drawable.emo_073, R.drawable.emo_074, R.drawable.emo_075,
	 	 R.drawable.emo_076, R.drawable.emo_077, R.drawable.emo_078, R.drawable.emo_079,
	 	 R.drawable.emo_080, R.drawable.emo_081, R.drawable.emo_082, R.drawable.emo_083,
	 	 R.drawable.emo_084, R.drawable.emo_085, R.drawable.emo_086, R.drawable.emo_087,
	 	 R.drawable.emo_088, R.drawable.emo_089, R.drawable.emo_090, R.drawable.emo_non_small,
	 	 R.drawable.emotion_back},
		{R.drawable.emo_091, R.drawable.emo_092, R.drawable.emo_093, R.drawable.emo_094,
		 R.drawable.emo_095, R.drawable.emo_096, R.drawable.emo_097, R.drawable.emo_098},
		{R.drawable.emo_101, R.drawable.emo_102, R.drawable.emo_103, R.drawable.emo_104,
		 R.drawable.emo_105, R.drawable.emo_106, R.drawable.emo_107, R.drawable.emo_108},
		{R.drawable.emo_110, R.drawable.emo_111, R.drawable.emo_112, R.drawable.emo_113,
		 R.drawable.emo_114, R.drawable.emo_115, R.drawable.emo_116, R.drawable.emo_117},
		{R.drawable.emo_119, R.drawable.emo_120, R.drawable.emo_121, R.drawable.emo_122,
		 R.drawable.emo_123, R.drawable.emo_124, R.drawable.emo_125, R.drawable.emo_126},
	};

}
