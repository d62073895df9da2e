/*
 * Turns emoticon names found in HTML image tags into drawables sized for inline text, and
 * publishes the emoticon drawable tables and enums that other code can use to build emoticon
 * panels. Android's Html parser calls getDrawable with each image source; the source is wrapped in
 * square brackets, compared against string resources emo_001 to emo_132 in order, and the matching
 * drawable is loaded and given bounds. The width and height set in the constructor decide those
 * bounds, with zero in either one meaning "use the image's own size". The static tables and the
 * enums are not read by getDrawable.
 */
package com.ixlerix.xinge.im.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.ixlerix.xinge.R;

/**
 * Image getter for Html.fromHtml-style parsing that maps a tag's source text to a drawable;
 * besides that it holds static grids of drawable ids, where EMOTICONS_NORMAL is four rows of
 * twenty emoticons each followed by emotion_back as the last (twenty-first) entry, so a row can
 * fill one panel page that ends with a back key.
 */
public class ImagerGetter implements Html.ImageGetter {

    /**
     * 普通表情资源
     */
    public static final Integer[][] EMOTICONS_NORMAL = new Integer[][]{
            {R.drawable.emo_001, R.drawable.emo_002, R.drawable.emo_003, R.drawable.emo_004, R.drawable.emo_005,
                    R.drawable.emo_006, R.drawable.emo_007, R.drawable.emo_008, R.drawable.emo_131, R.drawable.emo_132,
                    R.drawable.emo_009, R.drawable.emo_010, R.drawable.emo_011, R.drawable.emo_012, R.drawable.emo_013,
                    R.drawable.emo_014, R.drawable.emo_015, R.drawable.emo_016, R.drawable.emo_017, R.drawable.emo_018,
                    R.drawable.emotion_back},
            {R.drawable.emo_022, R.drawable.emo_023, R.drawable.emo_024, R.drawable.emo_025, R.drawable.emo_026,
                    R.drawable.emo_027, R.drawable.emo_028, R.drawable.emo_029, R.drawable.emo_030, R.drawable.emo_031,
                    R.drawable.emo_032, R.drawable.emo_033, R.drawable.emo_034, R.drawable.emo_035, R.drawable.emo_036,
                    R.drawable.emo_037, R.drawable.emo_038, R.drawable.emo_039, R.drawable.emo_040, R.drawable.emo_041,
                    R.drawable.emotion_back},
            {R.drawable.emo_045, R.drawable.emo_046, R.drawable.emo_047, R.drawable.emo_048, R.drawable.emo_049,
                    R.drawable.emo_050, R.drawable.emo_051, R.drawable.emo_052, R.drawable.emo_053, R.drawable.emo_054,
                    R.drawable.emo_055, R.drawable.emo_056, R.drawable.emo_057, R.drawable.emo_058, R.drawable.emo_059,
                    R.drawable.emo_060, R.drawable.emo_061, R.drawable.emo_062, R.drawable.emo_063, R.drawable.emo_064,
                    R.drawable.emotion_back},
            {R.drawable.emo_068, R.drawable.emo_069, R.drawable.emo_070, R.drawable.emo_071, R.drawable.emo_072,
                    R.drawable.emo_073, R.drawable.emo_074, R.drawable.emo_075, R.drawable.emo_076, R.drawable.emo_077,
                    R.drawable.emo_078, R.drawable.emo_079, R.drawable.emo_080, R.drawable.emo_081, R.drawable.emo_082,
                    R.drawable.emo_083, R.drawable.emo_084, R.drawable.emo_085, R.drawable.emo_086, R.drawable.emo_087,
                    R.drawable.emotion_back},
    };

    /**
     * Four rows of ten drawable ids each, with no emotion_back entry at the end of a row, unlike
     * the NORMAL grid; callers that page through rows must not expect a trailing back key here.
     */
    public static final Integer[][] EMOTICONS_OTHERS = new Integer[][]{
            {R.drawable.emo_091, R.drawable.emo_092, R.drawable.emo_093, R.drawable.emo_094, R.drawable.emo_095,
                    R.drawable.emo_096, R.drawable.emo_097, R.drawable.emo_098, R.drawable.emo_099, R.drawable.emo_100,},
            {R.drawable.emo_101, R.drawable.emo_102, R.drawable.emo_103, R.drawable.emo_104, R.drawable.emo_105,
                    R.drawable.emo_106, R.drawable.emo_107, R.drawable.emo_108, R.drawable.emo_109, R.drawable.emo_129},
            {R.drawable.emo_110, R.drawable.emo_111, R.drawable.emo_112, R.drawable.emo_113, R.drawable.emo_114,
                    R.drawable.emo_115, R.drawable.emo_116, R.drawable.emo_117, R.drawable.emo_118, R.drawable.emo_130},
            {R.drawable.emo_119, R.drawable.emo_120, R.drawable.emo_121, R.drawable.emo_122, R.drawable.emo_123,
                    R.drawable.emo_124, R.drawable.emo_125, R.drawable.emo_126, R.drawable.emo_127, R.drawable.emo_128},
    };

    /**
     * Nine rows of unequal length: the first five rows have twenty-one entries ending in
     * emotion_back (the fifth also carries emo_non_small just before it), while the last four rows
     * have eight entries and no back key, so any code that walks this grid must read each row's
     * own length rather than assume a fixed column count.
     */
    public static final Integer[][] EMOTICONS_ALL = new Integer[][]{
            {R.drawable.emo_001, R.drawable.emo_001, R.drawable.emo_001, R.drawable.emo_001, R.drawable.emo_001,
             R.drawable.emo_001, R.drawable.emo_001, R.drawable.emo_001, R.drawable.emo_002, R.drawable.emo_003,
             R.drawable.emo_004, R.drawable.emo_005, R.drawable.emo_006, R.drawable.emo_007, R.drawable.emo_008,
             R.drawable.emo_131, R.drawable.emo_132, R.drawable.emo_009, R.drawable.emo_010, R.drawable.emo_011,
             R.drawable.emotion_back},
            {R.drawable.emo_012, R.drawable.emo_013, R.drawable.emo_014, R.drawable.emo_015, R.drawable.emo_016,
             R.drawable.emo_017, R.drawable.emo_018, R.drawable.emo_019, R.drawable.emo_020, R.drawable.emo_021,
             R.drawable.emo_022, R.drawable.emo_023, R.drawable.emo_024, R.drawable.emo_025, R.drawable.emo_026,
             R.drawable.emo_027, R.drawable.emo_028, R.drawable.emo_029, R.drawable.emo_030, R.drawable.emo_031,
             R.drawable.emotion_back},
            {R.drawable.emo_032, R.drawable.emo_033, R.drawable.emo_034, R.drawable.emo_035, R.drawable.emo_036,
             R.drawable.emo_037, R.drawable.emo_038, R.drawable.emo_039, R.drawable.emo_040, R.drawable.emo_041,
             R.drawable.emo_042, R.drawable.emo_043, R.drawable.emo_044, R.drawable.emo_045, R.drawable.emo_046,
             R.drawable.emo_047, R.drawable.emo_048, R.drawable.emo_049, R.drawable.emo_050, R.drawable.emo_051,
             R.drawable.emotion_back},
            {R.drawable.emo_052, R.drawable.emo_053, R.drawable.emo_054, R.drawable.emo_055, R.drawable.emo_056,
             R.drawable.emo_057, R.drawable.emo_058, R.drawable.emo_059, R.drawable.emo_060, R.drawable.emo_061,
             R.drawable.emo_062, R.drawable.emo_063, R.drawable.emo_064, R.drawable.emo_065, R.drawable.emo_066,
             R.drawable.emo_067, R.drawable.emo_068, R.drawable.emo_069, R.drawable.emo_070, R.drawable.emo_071,
             R.drawable.emotion_back},
            {R.drawable.emo_072, R.drawable.emo_073, R.drawable.emo_074, R.drawable.emo_075, R.drawable.emo_076,
             R.drawable.emo_077, R.drawable.emo_078, R.drawable.emo_079, R.drawable.emo_080, R.drawable.emo_081,
             R.drawable.emo_082, R.drawable.emo_083, R.drawable.emo_084, R.drawable.emo_085, R.drawable.emo_086,
             R.drawable.emo_087, R.drawable.emo_088, R.drawable.emo_089, R.drawable.emo_090, R.drawable.emo_non_small,
             R.drawable.emotion_back},
            {R.drawable.emo_091, R.drawable.emo_092, R.drawable.emo_093, R.drawable.emo_094, R.drawable.emo_095,
             R.drawable.emo_096, R.drawable.emo_097, R.drawable.emo_098,},
            {R.drawable.emo_101, R.drawable.emo_102, R.drawable.emo_103, R.drawable.emo_104, R.drawable.emo_105,
             R.drawable.emo_106, R.drawable.emo_107, R.drawable.emo_108},
            {R.drawable.emo_110, R.drawable.emo_111, R.drawable.emo_112, R.drawable.emo_113, R.drawable.emo_114,
             R.drawable.emo_115, R.drawable.emo_116, R.drawable.emo_117},
            {R.drawable.emo_119, R.drawable.emo_120, R.drawable.emo_121, R.drawable.emo_122, R.drawable.emo_123,
             R.drawable.emo_124, R.drawable.emo_125, R.drawable.emo_126},
    };


    /**
     * Three constants whose names parallel the three static tables; nothing in the shown code
     * reads them, so any link between a constant and a table is made by the calling code.
     */
    public static enum EmotionType {
        NORMAL,
        OTHER,
        ALL
    }

    /**
     * Five named emoticon groups in a fixed declaration order; that order is what valueOf(int)
     * indexes, so reordering or inserting constants changes which group a stored number maps to.
     */
    public static enum EmotionName {
        NORMAL,
        LAND_LOAD,
        FARMER,
        GIRL,
        BIRD;

        /**
         * 按序号取表情名，越界时返回 null
         */
        public static EmotionName valueOf(int code) {
            // Holds either the constant found by position or null when the number is outside 0 to
            // values().length - 1.
            EmotionName name;
            // Range check covers both ends: with five constants, valueOf(2) passes and yields
            // FARMER, while valueOf(5) and valueOf(-1) both fall to the null branch instead of
            // throwing ArrayIndexOutOfBoundsException.
            if (code < values().length && code >= 0) {
                // Compares the requested number with the ordinal of the constant stored at that
                // index of values(), throwing IllegalArgumentException if they differ.
                if (code != values()[code].ordinal()) {
                    throw new IllegalArgumentException("oridial code is invalid:" + code);
                }
                // values() returns a fresh array on each call, so this line and the check above
                // each build one; the result is the constant whose position equals code, e.g. 0
                // gives NORMAL and 4 gives BIRD.
                name = values()[code];
            } else {
                // Out-of-range input is reported by returning null rather than an exception, so
                // callers must null-check the result before using it.
                name = null;
            }
            return name;
        }
    }


    /**
     * Used for both the string lookups that identify the emoticon and the resource lookup that
     * loads it; it is kept for as long as this getter lives.
     */
    private Context context;
    /**
     * Target height in pixels passed to setBounds; zero, together with a zero width, or zero on
     * its own, switches getDrawable to the image's intrinsic size.
     */
    private int height;
    /**
     * Target width in pixels used as the right edge of the bounds; like height, zero here makes
     * getDrawable ignore both stored sizes.
     */
    private int width;

    /**
     * Parameter order is context, then height, then width, which is the reverse of the (width,
     * height) order used by setBounds, so swapping the two arguments silently produces stretched
     * emoticons when they differ.
     */
    public ImagerGetter(Context context,int height,int width) {
        this.context=context;
        this.height=height;
        this.width=width;
    }

    /**
     * Called by the Html parser for each image tag with that tag's source text; returns null for a
     * null source or for any text that matches none of the emo_001 to emo_132 strings, otherwise a
     * new drawable with bounds already set so the text span can draw it.
     */
    @Override
    public Drawable getDrawable(String source) {

        // Stays null on both early-return paths, so those paths hand null back to the parser.
        Drawable drawable = null;

        // The initial zero is never used to load a resource: every branch of the chain below
        // either assigns a real id or returns before the load.
        int drawableID = 0;
        // Guards the concatenation and comparisons below; a tag without a usable source reaches
        // here as null and simply yields no image.
        if (source == null) {
            return drawable;
        }
        // All comparisons use the bracketed form, so a resource string matches only if it itself
        // includes the surrounding brackets; for example, a source of abc is tested as [abc], and
        // a source already written as [abc] becomes [[abc]] and matches nothing.
        source="["+source+"]";
        // Tests emo_001 through emo_132 strictly in order and stops at the first equal string,
        // each test doing its own getString lookup; a source that matches emo_050 costs fifty
        // lookups, and a miss costs all one hundred thirty-two. If two resources held the same
        // text, the lower-numbered one would always win and the other drawable could never be
        // reached through this method.
        if (source.equals(context.getString(R.string.emo_001))) {
            drawableID = R.drawable.emo_001;
        } else if (source.equals(context.getString(R.string.emo_002))) {
            drawableID = R.drawable.emo_002;
        } else if (source.equals(context.getString(R.string.emo_003))) {
            drawableID = R.drawable.emo_003;
        } else if (source.equals(context.getString(R.string.emo_004))) {
            drawableID = R.drawable.emo_004;
        } else if (source.equals(context.getString(R.string.emo_005))) {
            drawableID = R.drawable.emo_005;
        } else if (source.equals(context.getString(R.string.emo_006))) {
            drawableID = R.drawable.emo_006;
        } else if (source.equals(context.getString(R.string.emo_007))) {
            drawableID = R.drawable.emo_007;
        } else if (source.equals(context.getString(R.string.emo_008))) {
            drawableID = R.drawable.emo_008;
        } else if (source.equals(context.getString(R.string.emo_009))) {
            drawableID = R.drawable.emo_009;
        } else if (source.equals(context.getString(R.string.emo_010))) {
            drawableID = R.drawable.emo_010;
        } else if (source.equals(context.getString(R.string.emo_011))) {
            drawableID = R.drawable.emo_011;
        } else if (source.equals(context.getString(R.string.emo_012))) {
            drawableID = R.drawable.emo_012;
        } else if (source.equals(context.getString(R.string.emo_013))) {
            drawableID = R.drawable.emo_013;
        } else if (source.equals(context.getString(R.string.emo_014))) {
            drawableID = R.drawable.emo_014;
        } else if (source.equals(context.getString(R.string.emo_015))) {
            drawableID = R.drawable.emo_015;
        } else if (source.equals(context.getString(R.string.emo_016))) {
            drawableID = R.drawable.emo_016;
        } else if (source.equals(context.getString(R.string.emo_017))) {
            drawableID = R.drawable.emo_017;
        } else if (source.equals(context.getString(R.string.emo_018))) {
            drawableID = R.drawable.emo_018;
        } else if (source.equals(context.getString(R.string.emo_019))) {
            drawableID = R.drawable.emo_019;
        } else if (source.equals(context.getString(R.string.emo_020))) {
            drawableID = R.drawable.emo_020;
        } else if (source.equals(context.getString(R.string.emo_021))) {
            drawableID = R.drawable.emo_021;
        } else if (source.equals(context.getString(R.string.emo_022))) {
            drawableID = R.drawable.emo_022;
        } else if (source.equals(context.getString(R.string.emo_023))) {
            drawableID = R.drawable.emo_023;
        } else if (source.equals(context.getString(R.string.emo_024))) {
            drawableID = R.drawable.emo_024;
        } else if (source.equals(context.getString(R.string.emo_025))) {
            drawableID = R.drawable.emo_025;
        } else if (source.equals(context.getString(R.string.emo_026))) {
            drawableID = R.drawable.emo_026;
        } else if (source.equals(context.getString(R.string.emo_027))) {
            drawableID = R.drawable.emo_027;
        } else if (source.equals(context.getString(R.string.emo_028))) {
            drawableID = R.drawable.emo_028;
        } else if (source.equals(context.getString(R.string.emo_029))) {
            drawableID = R.drawable.emo_029;
        } else if (source.equals(context.getString(R.string.emo_030))) {
            drawableID = R.drawable.emo_030;
        } else if (source.equals(context.getString(R.string.emo_031))) {
            drawableID = R.drawable.emo_031;
        } else if (source.equals(context.getString(R.string.emo_032))) {
            drawableID = R.drawable.emo_032;
        } else if (source.equals(context.getString(R.string.emo_033))) {
            drawableID = R.drawable.emo_033;
        } else if (source.equals(context.getString(R.string.emo_034))) {
            drawableID = R.drawable.emo_034;
        } else if (source.equals(context.getString(R.string.emo_035))) {
            drawableID = R.drawable.emo_035;
        } else if (source.equals(context.getString(R.string.emo_036))) {
            drawableID = R.drawable.emo_036;
        } else if (source.equals(context.getString(R.string.emo_037))) {
            drawableID = R.drawable.emo_037;
        } else if (source.equals(context.getString(R.string.emo_038))) {
            drawableID = R.drawable.emo_038;
        } else if (source.equals(context.getString(R.string.emo_039))) {
            drawableID = R.drawable.emo_039;
        } else if (source.equals(context.getString(R.string.emo_040))) {
            drawableID = R.drawable.emo_040;
        } else if (source.equals(context.getString(R.string.emo_041))) {
            drawableID = R.drawable.emo_041;
        } else if (source.equals(context.getString(R.string.emo_042))) {
            drawableID = R.drawable.emo_042;
        } else if (source.equals(context.getString(R.string.emo_043))) {
            drawableID = R.drawable.emo_043;
        } else if (source.equals(context.getString(R.string.emo_044))) {
            drawableID = R.drawable.emo_044;
        } else if (source.equals(context.getString(R.string.emo_045))) {
            drawableID = R.drawable.emo_045;
        } else if (source.equals(context.getString(R.string.emo_046))) {
            drawableID = R.drawable.emo_046;
        } else if (source.equals(context.getString(R.string.emo_047))) {
            drawableID = R.drawable.emo_047;
        } else if (source.equals(context.getString(R.string.emo_048))) {
            drawableID = R.drawable.emo_048;
        } else if (source.equals(context.getString(R.string.emo_049))) {
            drawableID = R.drawable.emo_049;
        } else if (source.equals(context.getString(R.string.emo_050))) {
            drawableID = R.drawable.emo_050;
        } else if (source.equals(context.getString(R.string.emo_051))) {
            drawableID = R.drawable.emo_051;
        } else if (source.equals(context.getString(R.string.emo_052))) {
            drawableID = R.drawable.emo_052;
        } else if (source.equals(context.getString(R.string.emo_053))) {
            drawableID = R.drawable.emo_053;
        } else if (source.equals(context.getString(R.string.emo_054))) {
            drawableID = R.drawable.emo_054;
        } else if (source.equals(context.getString(R.string.emo_055))) {
            drawableID = R.drawable.emo_055;
        } else if (source.equals(context.getString(R.string.emo_056))) {
            drawableID = R.drawable.emo_056;
        } else if (source.equals(context.getString(R.string.emo_057))) {
            drawableID = R.drawable.emo_057;
        } else if (source.equals(context.getString(R.string.emo_058))) {
            drawableID = R.drawable.emo_058;
        } else if (source.equals(context.getString(R.string.emo_059))) {
            drawableID = R.drawable.emo_059;
        } else if (source.equals(context.getString(R.string.emo_060))) {
            drawableID = R.drawable.emo_060;
        } else if (source.equals(context.getString(R.string.emo_061))) {
            drawableID = R.drawable.emo_061;
        } else if (source.equals(context.getString(R.string.emo_062))) {
            drawableID = R.drawable.emo_062;
        } else if (source.equals(context.getString(R.string.emo_063))) {
            drawableID = R.drawable.emo_063;
        } else if (source.equals(context.getString(R.string.emo_064))) {
            drawableID = R.drawable.emo_064;
        } else if (source.equals(context.getString(R.string.emo_065))) {
            drawableID = R.drawable.emo_065;
        } else if (source.equals(context.getString(R.string.emo_066))) {
            drawableID = R.drawable.emo_066;
        } else if (source.equals(context.getString(R.string.emo_067))) {
            drawableID = R.drawable.emo_067;
        } else if (source.equals(context.getString(R.string.emo_068))) {
            drawableID = R.drawable.emo_068;
        } else if (source.equals(context.getString(R.string.emo_069))) {
            drawableID = R.drawable.emo_069;
        } else if (source.equals(context.getString(R.string.emo_070))) {
            drawableID = R.drawable.emo_070;
        } else if (source.equals(context.getString(R.string.emo_071))) {
            drawableID = R.drawable.emo_071;
        } else if (source.equals(context.getString(R.string.emo_072))) {
            drawableID = R.drawable.emo_072;
        } else if (source.equals(context.getString(R.string.emo_073))) {
            drawableID = R.drawable.emo_073;
        } else if (source.equals(context.getString(R.string.emo_074))) {
            drawableID = R.drawable.emo_074;
        } else if (source.equals(context.getString(R.string.emo_075))) {
            drawableID = R.drawable.emo_075;
        } else if (source.equals(context.getString(R.string.emo_076))) {
            drawableID = R.drawable.emo_076;
        } else if (source.equals(context.getString(R.string.emo_077))) {
            drawableID = R.drawable.emo_077;
        } else if (source.equals(context.getString(R.string.emo_078))) {
            drawableID = R.drawable.emo_078;
        } else if (source.equals(context.getString(R.string.emo_079))) {
            drawableID = R.drawable.emo_079;
        } else if (source.equals(context.getString(R.string.emo_080))) {
            drawableID = R.drawable.emo_080;
        } else if (source.equals(context.getString(R.string.emo_081))) {
            drawableID = R.drawable.emo_081;
        } else if (source.equals(context.getString(R.string.emo_082))) {
            drawableID = R.drawable.emo_082;
        } else if (source.equals(context.getString(R.string.emo_083))) {
            drawableID = R.drawable.emo_083;
        } else if (source.equals(context.getString(R.string.emo_084))) {
            drawableID = R.drawable.emo_084;
        } else if (source.equals(context.getString(R.string.emo_085))) {
            drawableID = R.drawable.emo_085;
        } else if (source.equals(context.getString(R.string.emo_086))) {
            drawableID = R.drawable.emo_086;
        } else if (source.equals(context.getString(R.string.emo_087))) {
            drawableID = R.drawable.emo_087;
        } else if (source.equals(context.getString(R.string.emo_088))) {
            drawableID = R.drawable.emo_088;
        } else if (source.equals(context.getString(R.string.emo_089))) {
            drawableID = R.drawable.emo_089;
        } else if (source.equals(context.getString(R.string.emo_090))) {
            drawableID = R.drawable.emo_090;
        } else if (source.equals(context.getString(R.string.emo_091))) {
            drawableID = R.drawable.emo_091;
        } else if (source.equals(context.getString(R.string.emo_092))) {
            drawableID = R.drawable.emo_092;
        } else if (source.equals(context.getString(R.string.emo_093))) {
            drawableID = R.drawable.emo_093;
        } else if (source.equals(context.getString(R.string.emo_094))) {
            drawableID = R.drawable.emo_094;
        } else if (source.equals(context.getString(R.string.emo_095))) {
            drawableID = R.drawable.emo_095;
        } else if (source.equals(context.getString(R.string.emo_096))) {
            drawableID = R.drawable.emo_096;
        } else if (source.equals(context.getString(R.string.emo_097))) {
            drawableID = R.drawable.emo_097;
        } else if (source.equals(context.getString(R.string.emo_098))) {
            drawableID = R.drawable.emo_098;
        } else if (source.equals(context.getString(R.string.emo_099))) {
            drawableID = R.drawable.emo_099;
        } else if (source.equals(context.getString(R.string.emo_100))) {
            drawableID = R.drawable.emo_100;
        } else if (source.equals(context.getString(R.string.emo_101))) {
            drawableID = R.drawable.emo_101;
        } else if (source.equals(context.getString(R.string.emo_102))) {
            drawableID = R.drawable.emo_102;
        } else if (source.equals(context.getString(R.string.emo_103))) {
            drawableID = R.drawable.emo_103;
        } else if (source.equals(context.getString(R.string.emo_104))) {
            drawableID = R.drawable.emo_104;
        } else if (source.equals(context.getString(R.string.emo_105))) {
            drawableID = R.drawable.emo_105;
        } else if (source.equals(context.getString(R.string.emo_106))) {
            drawableID = R.drawable.emo_106;
        } else if (source.equals(context.getString(R.string.emo_107))) {
            drawableID = R.drawable.emo_107;
        } else if (source.equals(context.getString(R.string.emo_108))) {
            drawableID = R.drawable.emo_108;
        } else if (source.equals(context.getString(R.string.emo_109))) {
            drawableID = R.drawable.emo_109;
        } else if (source.equals(context.getString(R.string.emo_110))) {
            drawableID = R.drawable.emo_110;
        } else if (source.equals(context.getString(R.string.emo_111))) {
            drawableID = R.drawable.emo_111;
        } else if (source.equals(context.getString(R.string.emo_112))) {
            drawableID = R.drawable.emo_112;
        } else if (source.equals(context.getString(R.string.emo_113))) {
            drawableID = R.drawable.emo_113;
        } else if (source.equals(context.getString(R.string.emo_114))) {
            drawableID = R.drawable.emo_114;
        } else if (source.equals(context.getString(R.string.emo_115))) {
            drawableID = R.drawable.emo_115;
        } else if (source.equals(context.getString(R.string.emo_116))) {
            drawableID = R.drawable.emo_116;
        } else if (source.equals(context.getString(R.string.emo_117))) {
            drawableID = R.drawable.emo_117;
        } else if (source.equals(context.getString(R.string.emo_118))) {
            drawableID = R.drawable.emo_118;
        } else if (source.equals(context.getString(R.string.emo_119))) {
            drawableID = R.drawable.emo_119;
        } else if (source.equals(context.getString(R.string.emo_120))) {
            drawableID = R.drawable.emo_120;
        } else if (source.equals(context.getString(R.string.emo_121))) {
            drawableID = R.drawable.emo_121;
        } else if (source.equals(context.getString(R.string.emo_122))) {
            drawableID = R.drawable.emo_122;
        } else if (source.equals(context.getString(R.string.emo_123))) {
            drawableID = R.drawable.emo_123;
        } else if (source.equals(context.getString(R.string.emo_124))) {
            drawableID = R.drawable.emo_124;
        } else if (source.equals(context.getString(R.string.emo_125))) {
            drawableID = R.drawable.emo_125;
        } else if (source.equals(context.getString(R.string.emo_126))) {
            drawableID = R.drawable.emo_126;
        } else if (source.equals(context.getString(R.string.emo_127))) {
            drawableID = R.drawable.emo_127;
        } else if (source.equals(context.getString(R.string.emo_128))) {
            drawableID = R.drawable.emo_128;
        } else if (source.equals(context.getString(R.string.emo_129))) {
            drawableID = R.drawable.emo_129;
        } else if (source.equals(context.getString(R.string.emo_130))) {
            drawableID = R.drawable.emo_130;
        } else if (source.equals(context.getString(R.string.emo_131))) {
            drawableID = R.drawable.emo_131;
        } else if (source.equals(context.getString(R.string.emo_132))) {
            drawableID = R.drawable.emo_132;
        }else {
            return drawable;
        }

        // Loads through the application context's resources, so the lookup does not depend on the
        // Context passed in being an activity still alive; each call produces a drawable object
        // whose bounds are set independently below.
        drawable = context.getApplicationContext().getResources().getDrawable(drawableID);
        // Both sizes must be non-zero to use them; if either is zero the pair is ignored as a
        // whole, e.g. width 48 and height 0 falls to the intrinsic-size branch rather than
        // producing a zero-height image.
        if (height!=0&&width!=0){
            // Bounds start at the origin so the drawable's top-left sits at the span's drawing
            // position; with width 48 and height 32 the rectangle runs from (0, 0) to (48, 32) and
            // the image is scaled to that size.
            drawable.setBounds(0, 0, width, height);
        }else{
            // Without explicit bounds a freshly loaded drawable has an empty rectangle and would
            // draw nothing inside text, so the image's own pixel size is used instead, for example
            // a 64 by 64 resource gets bounds (0, 0, 64, 64).
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        // The returned drawable always has non-default bounds here, since both branches above call
        // setBounds before it leaves the method.
        return drawable;
    }


}
