/*
 * Converts bracketed emoticon labels such as [微笑] into forms an instant-messaging UI can show.
 * Message text becomes an HTML fragment with <img src=...> tags, and draft or picker text becomes
 * a SpannableString carrying ImageSpans. Labels can also be mapped to drawable ids, to drawable
 * entry names or to a server URL. Label lookups compare the input against R.string.emo_NNN
 * resources read through the caller's Context and pair each one with R.drawable.emo_NNN of the
 * same number, so the resources and the long if-else chains must stay in step. The paged Integer
 * arrays describe the picker layout, and getEmotionString reads them alongside ImagerGetter's page
 * arrays, indexing both with the same page and position. Page 0 of the classic set begins with
 * slots taken from the shared, mutable RESENTLY_EMOTIONS_STRING list.
 */
package com.ixlerix.xinge.im.emotion;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, and every method that reads resources takes the Context it needs, so
 * results follow that Context's current resources. The only mutable state is the two public
 * recent-emoticon lists, which all callers share.
 */
public class XingeEmoticonUtils {

    /**
     * Fixed value of 25. The span-building methods below size their drawables from their
     * emoticonHeight argument, not from this constant.
     */
    public static final int heightEmotionImage = 25;

    /**
     * Number of leading slots on page 0 of the classic picker that getEmotionString fills from
     * RESENTLY_EMOTIONS_STRING. Positions 0 to 6 read that list, and a position of 7 or more is
     * shifted down by 7 before it indexes EMOTICONS_NORMAL_STRING[0].
     */
    public static final int NUM_RESENTLY_EMOTION = 7;
    /**
     * Matches the five rows of EMOTICONS_NORMAL_STRING. Each row is one picker page, indexed by
     * the pager argument of getEmotionString.
     */
    public static final int NUM_NORMAL_EMOTION_PAGE = 5;
    
    /**
     * Opening bracket of every label. replaceEmoticonAndLineBreaks swaps it for "<img src=" when
     * it turns a label into an HTML image tag.
     */
    public final static char start = '[';
    /**
     * Closing bracket of every label, swapped for ">" in the HTML tag. Inside the loop of
     * getDraftEmotionString, a local int named end hides this field.
     */
    public final static char end = ']';
    
    //常用表情
    public final static LinkedList<Integer> RESENTLY_EMOTIONS = new LinkedList<Integer>();
    /**
     * Labels of recently used emoticons, read by index for the first seven slots of page 0 in
     * getEmotionString. An index at or past the list's size leaves that slot empty, and the call
     * returns null. Each entry must be a label that getEmotionResId recognises, because its id
     * goes straight to getDrawable. The list is public, static and shared by every caller.
     * LinkedList.get walks the nodes, which stays cheap here because only indexes below seven are
     * read.
     */
    public final static LinkedList<String> RESENTLY_EMOTIONS_STRING = new LinkedList<String>();
    
    //经典表情，五页
    public final static Integer[][] EMOTICONS_NORMAL_STRING = {
        {
            R.string.emo_001, R.string.emo_002,
            R.string.emo_003, R.string.emo_004,
            R.string.emo_005, R.string.emo_006,
            R.string.emo_007, R.string.emo_008,
            R.string.emo_131, R.string.emo_132,
            R.string.emo_009, R.string.emo_010,
            R.string.emo_011
        },
        
        {
            R.string.emo_012, R.string.emo_013,
            R.string.emo_014, R.string.emo_015,
            R.string.emo_016, R.string.emo_017,
            R.string.emo_018, R.string.emo_019,
            R.string.emo_020, R.string.emo_021,
            R.string.emo_022, R.string.emo_023,
            R.string.emo_024, R.string.emo_025,
            R.string.emo_026, R.string.emo_027,
            R.string.emo_028, R.string.emo_029,
            R.string.emo_030, R.string.emo_031
        },
        
        {
            R.string.emo_032, R.string.emo_033,
            R.string.emo_034, R.string.emo_035,
            R.string.emo_036, R.string.emo_037,
            R.string.emo_038, R.string.emo_039,
            R.string.emo_040, R.string.emo_041,
            R.string.emo_042, R.string.emo_043,
            R.string.emo_044, R.string.emo_045,
            R.string.emo_046, R.string.emo_047,
            R.string.emo_048, R.string.emo_049,
            R.string.emo_050, R.string.emo_051
        },
        
        {
            R.string.emo_052, R.string.emo_053,
            R.string.emo_054, R.string.emo_055,
            R.string.emo_056, R.string.emo_057,
            R.string.emo_058, R.string.emo_059,
            R.string.emo_060, R.string.emo_061,
            R.string.emo_062, R.string.emo_063,
            R.string.emo_064, R.string.emo_065,
            R.string.emo_066, R.string.emo_067,
            R.string.emo_068, R.string.emo_069,
            R.string.emo_070, R.string.emo_071
        },
        
        {
            R.string.emo_072, R.string.emo_073,
            R.string.emo_074, R.string.emo_075,
            R.string.emo_076, R.string.emo_077,
            R.string.emo_078, R.string.emo_079,
            R.string.emo_080, R.string.emo_081,
            R.string.emo_082, R.string.emo_083,
            R.string.emo_084, R.string.emo_085,
            R.string.emo_086, R.string.emo_087,
            R.string.emo_088, R.string.emo_089,
            R.string.emo_090
        },
    };
    
    //其他表情，四页
    public final static Integer[][] EMOTICONS_OTHERS_STRING = {
        {
            R.string.emo_091, R.string.emo_092,
            R.string.emo_093, R.string.emo_094,
            R.string.emo_095, R.string.emo_096,
            R.string.emo_097, R.string.emo_098,
            R.string.emo_099, R.string.emo_100
        },
        
        {
            R.string.emo_101, R.string.emo_102,
            R.string.emo_103, R.string.emo_104,
            R.string.emo_105, R.string.emo_106,
            R.string.emo_107, R.string.emo_108,
            R.string.emo_109, R.string.emo_129
        },
        
        {
            R.string.emo_110, R.string.emo_111,
            R.string.emo_112, R.string.emo_113,
            R.string.emo_114, R.string.emo_115,
            R.string.emo_116, R.string.emo_117,
            R.string.emo_118, R.string.emo_130
        },
        
        {
            R.string.emo_119, R.string.emo_120,
            R.string.emo_121, R.string.emo_122,
            R.string.emo_123, R.string.emo_124,
            R.string.emo_125, R.string.emo_126,
            R.string.emo_127, R.string.emo_128
        },
    };
    
    /**
     * One-page copy of page 0 of EMOTICONS_OTHERS_STRING, holding the string ids emo_091 to
     * emo_100. The same ids are handled by getOtherEmotionResId and getOtherEmotionResPath.
     */
    public final static Integer[][] EMOTICONS_LANDLORD_STRING = {
        {
            R.string.emo_091, R.string.emo_092,
            R.string.emo_093, R.string.emo_094,
            R.string.emo_095, R.string.emo_096,
            R.string.emo_097, R.string.emo_098,
            R.string.emo_099, R.string.emo_100
        }
    };
    
    /**
     * One-page copy of page 1 of EMOTICONS_OTHERS_STRING: emo_101 to emo_109 followed by emo_129,
     * so the ids on this page are not in numeric order.
     */
    public final static Integer[][] EMOTICONS_FARMER_STRING = {
        {
            R.string.emo_101, R.string.emo_102,
            R.string.emo_103, R.string.emo_104,
            R.string.emo_105, R.string.emo_106,
            R.string.emo_107, R.string.emo_108,
            R.string.emo_109, R.string.emo_129
        }
    };
    
    /**
     * One-page copy of page 2 of EMOTICONS_OTHERS_STRING: emo_110 to emo_118 followed by emo_130,
     * again out of numeric order at the last slot.
     */
    public final static Integer[][] EMOTICONS_GIRL_STRING = {
        {
            R.string.emo_110, R.string.emo_111,
            R.string.emo_112, R.string.emo_113,
            R.string.emo_114, R.string.emo_115,
            R.string.emo_116, R.string.emo_117,
            R.string.emo_118, R.string.emo_130
        }
    };
    
    /**
     * One-page copy of page 3 of EMOTICONS_OTHERS_STRING, holding the ten ids emo_119 to emo_128
     * in order.
     */
    public final static Integer[][] EMOTICONS_BIRD_STRING = {
        {
            R.string.emo_119, R.string.emo_120,
            R.string.emo_121, R.string.emo_122,
            R.string.emo_123, R.string.emo_124,
            R.string.emo_125, R.string.emo_126,
            R.string.emo_127, R.string.emo_128
        }
    };
    
	/**
	 * Turns message text into an HTML fragment. If any of eleven summary tags appears anywhere in
	 * the text, the text is only escaped by escapeSummaryContent and returned. Otherwise the
	 * method escapes < and >, turns line breaks and tabs into <br/>, turns spaces into tabs, and
	 * rewrites each recognised label as an <img src=...> tag whose src is the label without
	 * brackets. For example, "hi [微笑]" becomes "hi\t<img src=微笑>".
	 */
	public static String replaceEmoticonAndLineBreaks(Context context, String originContent) {
        // Null input yields the empty string at once, and no pattern is compiled.
        if (null == originContent) {
            return "";
        }
        
      //图片
        Pattern p = Pattern.compile("\\[图片]");
        Matcher m = p.matcher(originContent);
        // Messages carrying any summary tag, such as [图片], are returned with angle brackets
        // escaped and line breaks as <br/>, but with no emoticon conversion. That holds even when
        // the tag appears alongside other text.
        if(m.find()){
            // The tag is matched literally: the backslash escapes the opening bracket, and an
            // unescaped closing bracket outside a character class is an ordinary character in Java
            // regex.
            return escapeSummaryContent(originContent);
        }

      //音乐
        Pattern p2 = Pattern.compile("\\[音乐]");
        // Each later tag check runs only when none of the earlier ones matched. All eleven checks
        // end in the same escapeSummaryContent call, so their order does not change the result.
        Matcher m2 = p2.matcher(originContent);
        if(m2.find()){
            return escapeSummaryContent(originContent);
        }
        
      //语音
        Pattern p3 = Pattern.compile("\\[语音]");
        Matcher m3 = p3.matcher(originContent);
        if(m3.find()){
            return escapeSummaryContent(originContent);
        }

      //名片
        Pattern p4 = Pattern.compile("\\[名片]");
        Matcher m4 = p4.matcher(originContent);
        // Like every tag check, this needs only one occurrence anywhere in the text, for example
        // "hello [名片] there", to skip emoticon conversion for the whole message.
        if(m4.find()){
            return escapeSummaryContent(originContent);
        }
        
      //视频
        Pattern p5 = Pattern.compile("\\[视频]");
        Matcher m5 = p5.matcher(originContent);
        if(m5.find()){
            return escapeSummaryContent(originContent);
        }
        
      //应用消息
        Pattern p6 = Pattern.compile("\\[应用消息]");
        Matcher m6 = p6.matcher(originContent);
        if(m6.find()){
            return escapeSummaryContent(originContent);
        }

      //链接
        Pattern p7 = Pattern.compile("\\[链接]");
        Matcher m7 = p7.matcher(originContent);
        if(m7.find()){
            return escapeSummaryContent(originContent);
        }

        
      //文件
        Pattern p8 = Pattern.compile("\\[文件]");
        Matcher m8 = p8.matcher(originContent);
        if(m8.find()){
            return escapeSummaryContent(originContent);
        }
        
      //视频通话
        Pattern p9 = Pattern.compile("\\[视频通话]");
        // The earlier [视频] check cannot match inside [视频通话], because it needs the closing bracket
        // right after 视频. A video-call summary therefore reaches this check, although it would get
        // the same escaping either way.
        Matcher m9 = p9.matcher(originContent);
        if(m9.find()){
            return escapeSummaryContent(originContent);
        }
        
      //自定义表情
        Pattern p10 = Pattern.compile("\\[自定义表情]");
        Matcher m10 = p10.matcher(originContent);
        if(m10.find()){
            return escapeSummaryContent(originContent);
        }
        
      //无内容
        Pattern p11 = Pattern.compile("\\[无内容]");
        Matcher m11 = p11.matcher(originContent);
        if(m11.find()){
            // This is the last of the eleven summary tags. Text without any of them falls through
            // to full conversion below.
            return escapeSummaryContent(originContent);
        }

        // Each step below builds a new string and reassigns result. The input string itself is
        // never changed.
        String result = originContent;
        // Because escaping runs before any tag is added, angle brackets typed in the message show
        // as text. The <img> and <br/> tags produced below are therefore the only markup added by
        // this method.
        result = result.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        // The line separator U+2028 becomes \n first, so that the next step turns it into <br/>
        // along with the other breaks.
        result = result.replace(("\u2028"), "\n");
        // Each tab, CR and LF becomes its own <br/>. A CRLF pair therefore yields two tags:
        // "a\r\nb" becomes "a<br/><br/>b".
        result = result.replaceAll("[\t\r\n]", "<br/>");
        // This runs after the break step, so the tabs it creates are not turned into <br/>. It
        // also runs before the emoticon step, so the space inside the "<img src=" added later
        // survives. "a b" becomes "a\tb".
        result = result.replaceAll(" ", "\t");


        // Labels are matched literally from this hard-coded list, not from the string resources,
        // so adding an emoticon means editing this alternation. getDraftEmotionString and
        // isContainEmoticon compile the same list.
        Pattern pattern = Pattern.compile("\\[馋猫\\]|\\[吃惊\\]|\\[微笑\\]|\\[撇嘴\\]|\\[色\\]|\\[飞吻\\]|\\[再见\\]|\\[委屈\\]|\\[鄙视\\]|\\[闭嘴\\]|\\[发困\\]|\\[打击\\]|\\[发火\\]|\\[感冒\\]|\\[鼓掌\\]|\\[大笑\\]|\\[乖巧\\]|\\[汗颜\\]|\\[糗大了\\]|\\[青筋\\]|\\[可爱\\]|\\[急哭了\\]|\\[装酷\\]|\\[哈欠\\]|\\[发呆\\]|\\[哭了\\]|\\[愤怒\\]|\\[大怒\\]|\\[财迷\\]|\\[亲亲\\]|\\[失望\\]|\\[衰\\]|\\[发蒙\\]|\\[做梦\\]|\\[懵想\\]|\\[高兴\\]|\\[偷笑\\]|\\[呕吐\\]|\\[鼻屎\\]|\\[囧样\\]|\\[憨笑\\]|\\[秘密\\]|\\[呲牙\\]|\\[不懂\\]|\\[晕菜\\]|\\[抓狂\\]|\\[调皮\\]|\\[右哼哼\\]|\\[左哼哼\\]|\\[NO\\]|\\[真棒\\]|\\[崇拜\\]|\\[勾引\\]|\\[OK\\]|\\[拳头\\]|\\[弱\\]|\\[握手\\]|\\[YES\\]|\\[真牛\\]|\\[差劲\\]|\\[奉献\\]|\\[心碎\\]|\\[爱心\\]|\\[冰棍\\]|\\[蛋糕\\]|\\[电影\\]|\\[红包\\]|\\[飞机\\]|\\[风扇\\]|\\[干杯\\]|\\[话筒\\]|\\[咖啡\\]|\\[蜡烛\\]|\\[礼物\\]|\\[足球\\]|\\[实习\\]|\\[手机\\]|\\[手套\\]|\\[围脖\\]|\\[群体\\]|\\[帽子\\]|\\[西瓜\\]|\\[音乐符\\]|\\[钟表\\]|\\[汽车\\]|\\[自行车\\]|\\[云彩\\]|\\[乌云\\]|\\[太阳\\]|\\[下雨\\]|\\[雪花\\]|\\[月亮\\]|\\[地主妄想\\]|\\[地主傻笑\\]|\\[地主呲牙\\]|\\[地主喷血\\]|\\[地主抠鼻\\]|\\[地主憨笑\\]|\\[地主鬼主义\\]|\\[地主财迷\\]|\\[地主流泪\\]|\\[地主生气\\]|\\[农民呕吐\\]|\\[农民财迷\\]|\\[农民鼻血\\]|\\[农民汗颜\\]|\\[农民拥抱\\]|\\[农民吃惊\\]|\\[农民生气\\]|\\[农民憨笑\\]|\\[农民鄙视\\]|\\[农民无语\\]|\\[女孩努嘴\\]|\\[女孩生气\\]|\\[女孩可爱\\]|\\[女孩微笑\\]|\\[女孩大笑\\]|\\[女孩苦恼\\]|\\[女孩思考\\]|\\[女孩哭泣\\]|\\[女孩飞吻\\]|\\[女孩保重\\]|\\[小鸟拥抱\\]|\\[小鸟汗颜\\]|\\[小鸟幻想\\]|\\[小鸟晕菜\\]|\\[小鸟美梦\\]|\\[小鸟拜拜\\]|\\[小鸟哭泣\\]|\\[小鸟恋爱\\]|\\[小鸟飞刀\\]|\\[小鸟脸红\\]|\\[鲜花\\]|\\[神拳\\]|\\[出招了\\]|\\[我来了\\]|\\[向你奔跑\\]|\\[兜风\\]|\\[王者归来\\]|\\[天才\\]|\\[爱你\\]|\\[骄傲\\]|\\[互相依靠\\]|\\[鄙视\\]|\\[好主意\\]|\\[臭美\\]|\\[作死吧\\]|\\[郁闷\\]|\\[坏笑\\]|\\[开饭\\]|\\[独角兽\\]|\\[奶爸\\]|\\[这都不是事儿\\]|\\[酥酥哒\\]|\\[本来就很美\\]|\\[要加油\\]|\\[女汉子\\]|\\[听说睡觉美容\\]|\\[每周一刮\\]|\\[丑得吓人\\]|\\[口渴\\]|\\[哦耶\\]|\\[有爱\\]|\\[陶醉\\]|\\[万岁\\]|\\[开心\\]|\\[心塞\\]|\\[哭泣\\]|\\[水瓶\\]|\\[双鱼\\]|\\[白羊\\]|\\[金牛\\]|\\[双子\\]|\\[巨蟹\\]|\\[狮子\\]|\\[处女\\]|\\[天平\\]|\\[天蝎\\]|\\[射手\\]|\\[摩羯\\]|\\[灌篮高手\\]|\\[小子\\]|\\[kitty\\]|\\[小新\\]|\\[怪怪\\]|\\[多啦A梦\\]|\\[柯南\\]|\\[小丸子\\]");
        // The matcher keeps the text as it is at this point. Later reassignments of result do not
        // affect it, so the loop visits every label occurrence in the escaped text even after
        // earlier replacements.
        Matcher matcher = pattern.matcher(result);
        
        // Each pass takes one matched label and rewrites every copy of it in result. Trace "[微笑] x
        // [微笑]": the first find replaces both copies. The second find still sees the old text, but
        // the search in result then finds nothing and the pass does nothing.
        while (matcher.find()) {
            //匹配出的表情文本，如[微笑]
            String tmp = matcher.group();
             //将表情文本中的[  ]变为<img src=  >
            String tmp2 = tmp.replace(String.valueOf(start), "<img src=").replace(String.valueOf(end), ">");
            
            //将tmp中的中括号转义为\[  \]，作为正则表达式使用
            String re = "\\"+tmp.substring(0, tmp.length() - 1) + "\\]";
            
            //在result中匹配re
            Pattern pattern2 = Pattern.compile(re);
            // The pattern escapes both brackets of the match, so "[微笑]" gives \[微笑\], which
            // matches the label literally as long as the label contains no other regex
            // metacharacters. The replacement for the same label is "<img src=微笑>".
            Matcher matcher2 = pattern2.matcher(result);
            
            // This check skips a label whose copies an earlier pass already rewrote. When it
            // succeeds, replaceAll rewrites every remaining copy at once.
            if(matcher2.find()){
                //将result中所有匹配的表情文本替换为tmp2
                result = matcher2.replaceAll(tmp2);
            }

        }
        // The final HTML, including the user's message text, goes to Logger.iForIm before it is
        // returned.
        Logger.iForIm("HW_MESSAGE result message = "+result);
        
        return result;
    }
    
    /**
     * Escaping used for messages that carry a summary tag. It repeats the first three steps of the
     * main path but leaves out the space-to-tab step and the emoticon tags, so "[图片] a<b" becomes
     * "[图片] a&lt;b".
     */
    private static String escapeSummaryContent(String content) {
        String text = content.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        // Converting U+2028 before the break replacement ensures it also ends up as <br/>.
        text = text.replace("\u2028", "\n");
        return text.replaceAll("[\t\r\n]", "<br/>");
    }

    /**
     * Builds one picker cell: a SpannableString whose text is the label, covered by a single
     * ImageSpan showing the matching drawable at emoticonHeight pixels square. The type selects
     * which label array and which ImagerGetter array to read, and both are indexed by pager and
     * position. Returns null when no label is found, as for an unfilled recent slot. A page or
     * position past an array's bounds throws ArrayIndexOutOfBoundsException.
     */
    public static SpannableString getEmotionString(Context context, ImagerGetter.EmotionType type, int pager, int position, String pathName, int emoticonHeight){
        SpannableString ss = null;
        String label = "";
        // -1 remains only when no branch assigns a label, and that case returns before getDrawable
        // is reached.
        int drawableId = -1;
        
        // NORMAL and ALL run identical code. OTHER reads the four pages of
        // EMOTICONS_OTHERS_STRING. Any other type falls to default, which pairs
        // EMOTICONS_NORMAL_STRING with ImagerGetter.EMOTICONS_NORMAL and has no recent slots on
        // page 0.
        switch (type) {
            case NORMAL:
                if (pager == 0){
                    // Positions 0 to 6 of page 0 are recent slots, filled from
                    // RESENTLY_EMOTIONS_STRING rather than from the fixed arrays.
                    if (position < NUM_RESENTLY_EMOTION) {
                        // A slot past the end of the recent list leaves the label empty, so the
                        // method returns null. With three recent entries, positions 3 to 6 yield
                        // null.
                        if (RESENTLY_EMOTIONS_STRING.size() > position){
                            label = RESENTLY_EMOTIONS_STRING.get(position);
                            // The recent list stores labels, not ids, so the drawable is found by
                            // searching the label through getEmotionResId's resource chain.
                            drawableId = getEmotionResId(context, label);
                        }
                    } else {
                        // The label index is shifted back by the seven recent slots, but the
                        // drawable array is read with the unshifted position. Position 7 gives
                        // label EMOTICONS_NORMAL_STRING[0][0] (emo_001) and drawable
                        // EMOTICONS_ALL[0][7]. Label and image match only when EMOTICONS_ALL[0]
                        // keeps its first seven entries for the recent slots. Page 0 of the label
                        // array holds 13 ids, so positions 7 to 19 are in range.
                        int newposition = position - NUM_RESENTLY_EMOTION;
                        label = context.getString(EMOTICONS_NORMAL_STRING[pager][newposition]);
                        drawableId = ImagerGetter.EMOTICONS_ALL[pager][position];
                    }

                } else {
                    // Pages 1 to 4 have no recent slots, and position indexes both arrays
                    // directly. EMOTICONS_NORMAL_STRING holds 20, 20, 20 and 19 ids on those
                    // pages, so position 19 is out of range on page 4.
                    label = context.getString(EMOTICONS_NORMAL_STRING[pager][position]);
                    drawableId = ImagerGetter.EMOTICONS_ALL[pager][position];
                }
                break;
            case OTHER:
                // The other set has four pages of ten, so pager must be 0 to 3 and position 0 to
                // 9. The label comes from EMOTICONS_OTHERS_STRING and the image from
                // ImagerGetter.EMOTICONS_OTHERS at the same indexes.
                label = context.getString(EMOTICONS_OTHERS_STRING[pager][position]);
                drawableId = ImagerGetter.EMOTICONS_OTHERS[pager][position];
                break;
            // Same lookups as NORMAL, including the seven recent slots and the shifted label index
            // on page 0.
            case ALL:
                if (pager == 0){
                    if (position < NUM_RESENTLY_EMOTION) {
                        if (RESENTLY_EMOTIONS_STRING.size() > position){
                            label = RESENTLY_EMOTIONS_STRING.get(position);
                            drawableId = getEmotionResId(context, label);
                        }
                    } else {
                        int newposition = position - NUM_RESENTLY_EMOTION;
                        label = context.getString(EMOTICONS_NORMAL_STRING[pager][newposition]);
                        drawableId = ImagerGetter.EMOTICONS_ALL[pager][position];
                    }

                } else {
                    label = context.getString(EMOTICONS_NORMAL_STRING[pager][position]);
                    drawableId = ImagerGetter.EMOTICONS_ALL[pager][position];
                }
                break;
            default:
                // Unlike NORMAL and ALL, this default path reads page 0 position 0 straight from
                // EMOTICONS_NORMAL_STRING, with no recent-slot offset.
                label = context.getString(EMOTICONS_NORMAL_STRING[pager][position]);
                drawableId = ImagerGetter.EMOTICONS_NORMAL[pager][position];
                break;
        }
        
        // This exit must come before getDrawable, which would otherwise receive the placeholder id
        // -1 or the 0 that getEmotionResId returns for an unknown recent label.
        if (Common.isNullOrEmpty(label)) {
            return null;
        }

        // The span covers the whole label, so a view draws the image in place of the characters
        // while the string's content stays the label itself, for example "[微笑]".
        ss = new SpannableString(label);
        Drawable d = context.getResources().getDrawable(drawableId);
        // A Drawable's bounds start as zero-sized, so they must be set before an ImageSpan can
        // show it. Here the image becomes a square emoticonHeight on each side.
        d.setBounds(0, 0, emoticonHeight, emoticonHeight);
        // ALIGN_BOTTOM lines the image's bottom up with the bottom of the line, rather than with
        // the text baseline.
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted just before or after the label from joining
        // the span.
        ss.setSpan(span, 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }
    

    /**
     * 输入字符串生成对应的表情文本
     */
    public static SpannableString getDraftEmotionString(Context context,String originContent,int emoticonHeight){
        // Marks every recognised label in draft text with an ImageSpan, so an input field shows
        // images while the text keeps its labels. If the pattern finds a label that
        // getEmotionResId cannot resolve, the whole call returns null and drops any spans already
        // set. A missing drawable ends the loop at that label, and the text is returned with the
        // spans set so far. Empty input gives null. Text without labels comes back as a
        // SpannableString with no spans.
        SpannableString ss = new SpannableString(originContent);
        
        try {
            // Matching runs on the raw input, so the start and end indexes from the matcher apply
            // directly to ss, which holds the same characters.
            Pattern p = Pattern.compile("\\[馋猫\\]|\\[吃惊\\]|\\[微笑\\]|\\[撇嘴\\]|\\[色\\]|\\[飞吻\\]|\\[再见\\]|\\[委屈\\]|\\[鄙视\\]|\\[闭嘴\\]|\\[发困\\]|\\[打击\\]|\\[发火\\]|\\[感冒\\]|\\[鼓掌\\]|\\[大笑\\]|\\[乖巧\\]|\\[汗颜\\]|\\[糗大了\\]|\\[青筋\\]|\\[可爱\\]|\\[急哭了\\]|\\[装酷\\]|\\[哈欠\\]|\\[发呆\\]|\\[哭了\\]|\\[愤怒\\]|\\[大怒\\]|\\[财迷\\]|\\[亲亲\\]|\\[失望\\]|\\[衰\\]|\\[发蒙\\]|\\[做梦\\]|\\[懵想\\]|\\[高兴\\]|\\[偷笑\\]|\\[呕吐\\]|\\[鼻屎\\]|\\[囧样\\]|\\[憨笑\\]|\\[秘密\\]|\\[呲牙\\]|\\[不懂\\]|\\[晕菜\\]|\\[抓狂\\]|\\[调皮\\]|\\[右哼哼\\]|\\[左哼哼\\]|\\[NO\\]|\\[真棒\\]|\\[崇拜\\]|\\[勾引\\]|\\[OK\\]|\\[拳头\\]|\\[弱\\]|\\[握手\\]|\\[YES\\]|\\[真牛\\]|\\[差劲\\]|\\[奉献\\]|\\[心碎\\]|\\[爱心\\]|\\[冰棍\\]|\\[蛋糕\\]|\\[电影\\]|\\[红包\\]|\\[飞机\\]|\\[风扇\\]|\\[干杯\\]|\\[话筒\\]|\\[咖啡\\]|\\[蜡烛\\]|\\[礼物\\]|\\[足球\\]|\\[实习\\]|\\[手机\\]|\\[手套\\]|\\[围脖\\]|\\[群体\\]|\\[帽子\\]|\\[西瓜\\]|\\[音乐符\\]|\\[钟表\\]|\\[汽车\\]|\\[自行车\\]|\\[云彩\\]|\\[乌云\\]|\\[太阳\\]|\\[下雨\\]|\\[雪花\\]|\\[月亮\\]|\\[地主妄想\\]|\\[地主傻笑\\]|\\[地主呲牙\\]|\\[地主喷血\\]|\\[地主抠鼻\\]|\\[地主憨笑\\]|\\[地主鬼主义\\]|\\[地主财迷\\]|\\[地主流泪\\]|\\[地主生气\\]|\\[农民呕吐\\]|\\[农民财迷\\]|\\[农民鼻血\\]|\\[农民汗颜\\]|\\[农民拥抱\\]|\\[农民吃惊\\]|\\[农民生气\\]|\\[农民憨笑\\]|\\[农民鄙视\\]|\\[农民无语\\]|\\[女孩努嘴\\]|\\[女孩生气\\]|\\[女孩可爱\\]|\\[女孩微笑\\]|\\[女孩大笑\\]|\\[女孩苦恼\\]|\\[女孩思考\\]|\\[女孩哭泣\\]|\\[女孩飞吻\\]|\\[女孩保重\\]|\\[小鸟拥抱\\]|\\[小鸟汗颜\\]|\\[小鸟幻想\\]|\\[小鸟晕菜\\]|\\[小鸟美梦\\]|\\[小鸟拜拜\\]|\\[小鸟哭泣\\]|\\[小鸟恋爱\\]|\\[小鸟飞刀\\]|\\[小鸟脸红\\]|\\[鲜花\\]|\\[神拳\\]|\\[出招了\\]|\\[我来了\\]|\\[向你奔跑\\]|\\[兜风\\]|\\[王者归来\\]|\\[天才\\]|\\[爱你\\]|\\[骄傲\\]|\\[互相依靠\\]|\\[鄙视\\]|\\[好主意\\]|\\[臭美\\]|\\[作死吧\\]|\\[郁闷\\]|\\[坏笑\\]|\\[开饭\\]|\\[独角兽\\]|\\[奶爸\\]|\\[这都不是事儿\\]|\\[酥酥哒\\]|\\[本来就很美\\]|\\[要加油\\]|\\[女汉子\\]|\\[听说睡觉美容\\]|\\[每周一刮\\]|\\[丑得吓人\\]|\\[口渴\\]|\\[哦耶\\]|\\[有爱\\]|\\[陶醉\\]|\\[万岁\\]|\\[开心\\]|\\[心塞\\]|\\[哭泣\\]|\\[水瓶\\]|\\[双鱼\\]|\\[白羊\\]|\\[金牛\\]|\\[双子\\]|\\[巨蟹\\]|\\[狮子\\]|\\[处女\\]|\\[天平\\]|\\[天蝎\\]|\\[射手\\]|\\[摩羯\\]|\\[灌篮高手\\]|\\[小子\\]|\\[kitty\\]|\\[小新\\]|\\[怪怪\\]|\\[多啦A梦\\]|\\[柯南\\]|\\[小丸子\\]");
            Matcher m = p.matcher(originContent);
            // find returns matches left to right without overlap, so each span covers its own
            // range and spans never stack.
            while (m.find()){
                int st = m.start();
                int end = m.end();
                
                // This substring equals m.group(). For "好[OK]", st is 1, end is 5 and the label is
                // "[OK]".
                String label = originContent.substring(st, end);
                int drawableId = getEmotionResId(context, label);
                // 0 is getEmotionResId's no-match value. A label the pattern accepts but no string
                // resource holds makes the whole method return null, not text with some images.
                if (drawableId == 0){
                    return null;
                }
                Drawable d = context.getResources().getDrawable(drawableId);
                // As in getEmotionString, the drawable is a square emoticonHeight on each side and
                // sits on the line's bottom.
                d.setBounds(0, 0, emoticonHeight, emoticonHeight);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                // SPAN_EXCLUSIVE_EXCLUSIVE means that typing right next to an emoticon in the
                // draft does not extend its image span.
                ss.setSpan(span, st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught, which getDrawable throws for an id it
            // cannot load. Spans set before the failure stay on ss, and ss is still returned
            // below.
            e.printStackTrace();
        }
        
        // ss is always set at the start, so in practice only its length decides the result: an
        // empty input returns null, and anything longer returns ss with or without spans.
        if (ss != null) {
            if (ss.length() > 0) {
                return ss;
            } else {
                ss = null;
            }
        } 

        return ss;
    }
    
    /**
     * 输入字符串返回对应的表情资源ID，没有匹配时返回0
     */
    public static int getEmotionResId(Context context, String source) {
        // Compares source against up to 132 string resources in order and returns
        // R.drawable.emo_NNN for the first R.string.emo_NNN whose text equals source exactly. The
        // numbers pair one to one from 001 to 132. Every comparison calls getString, so a label
        // near the end, such as emo_132, costs 132 resource reads.
        if (source != null) {
            if (source.equals(context.getString(R.string.emo_001))) {
                return R.drawable.emo_001;
            } else if (source.equals(context.getString(R.string.emo_002))) {
                return R.drawable.emo_002;
            } else if (source.equals(context.getString(R.string.emo_003))) {
                return R.drawable.emo_003;
            } else if (source.equals(context.getString(R.string.emo_004))) {
                return R.drawable.emo_004;
            } else if (source.equals(context.getString(R.string.emo_005))) {
                return R.drawable.emo_005;
            } else if (source.equals(context.getString(R.string.emo_006))) {
                return R.drawable.emo_006;
            } else if (source.equals(context.getString(R.string.emo_007))) {
                return R.drawable.emo_007;
            } else if (source.equals(context.getString(R.string.emo_008))) {
                return R.drawable.emo_008;
            } else if (source.equals(context.getString(R.string.emo_009))) {
                return R.drawable.emo_009;
            } else if (source.equals(context.getString(R.string.emo_010))) {
                return R.drawable.emo_010;
            } else if (source.equals(context.getString(R.string.emo_011))) {
                return R.drawable.emo_011;
            } else if (source.equals(context.getString(R.string.emo_012))) {
                return R.drawable.emo_012;
            } else if (source.equals(context.getString(R.string.emo_013))) {
                return R.drawable.emo_013;
            } else if (source.equals(context.getString(R.string.emo_014))) {
                return R.drawable.emo_014;
            } else if (source.equals(context.getString(R.string.emo_015))) {
                return R.drawable.emo_015;
            } else if (source.equals(context.getString(R.string.emo_016))) {
                return R.drawable.emo_016;
            } else if (source.equals(context.getString(R.string.emo_017))) {
                return R.drawable.emo_017;
            } else if (source.equals(context.getString(R.string.emo_018))) {
                return R.drawable.emo_018;
            } else if (source.equals(context.getString(R.string.emo_019))) {
                return R.drawable.emo_019;
            } else if (source.equals(context.getString(R.string.emo_020))) {
                return R.drawable.emo_020;
            } else if (source.equals(context.getString(R.string.emo_021))) {
                return R.drawable.emo_021;
            } else if (source.equals(context.getString(R.string.emo_022))) {
                return R.drawable.emo_022;
            } else if (source.equals(context.getString(R.string.emo_023))) {
                return R.drawable.emo_023;
            } else if (source.equals(context.getString(R.string.emo_024))) {
                return R.drawable.emo_024;
            } else if (source.equals(context.getString(R.string.emo_025))) {
                return R.drawable.emo_025;
            } else if (source.equals(context.getString(R.string.emo_026))) {
                return R.drawable.emo_026;
            } else if (source.equals(context.getString(R.string.emo_027))) {
                return R.drawable.emo_027;
            } else if (source.equals(context.getString(R.string.emo_028))) {
                return R.drawable.emo_028;
            } else if (source.equals(context.getString(R.string.emo_029))) {
                return R.drawable.emo_029;
            } else if (source.equals(context.getString(R.string.emo_030))) {
                return R.drawable.emo_030;
            } else if (source.equals(context.getString(R.string.emo_031))) {
                return R.drawable.emo_031;
            } else if (source.equals(context.getString(R.string.emo_032))) {
                return R.drawable.emo_032;
            } else if (source.equals(context.getString(R.string.emo_033))) {
                return R.drawable.emo_033;
            } else if (source.equals(context.getString(R.string.emo_034))) {
                return R.drawable.emo_034;
            } else if (source.equals(context.getString(R.string.emo_035))) {
                return R.drawable.emo_035;
            } else if (source.equals(context.getString(R.string.emo_036))) {
                return R.drawable.emo_036;
            } else if (source.equals(context.getString(R.string.emo_037))) {
                return R.drawable.emo_037;
            } else if (source.equals(context.getString(R.string.emo_038))) {
                return R.drawable.emo_038;
            } else if (source.equals(context.getString(R.string.emo_039))) {
                return R.drawable.emo_039;
            } else if (source.equals(context.getString(R.string.emo_040))) {
                return R.drawable.emo_040;
            } else if (source.equals(context.getString(R.string.emo_041))) {
                return R.drawable.emo_041;
            } else if (source.equals(context.getString(R.string.emo_042))) {
                return R.drawable.emo_042;
            } else if (source.equals(context.getString(R.string.emo_043))) {
                return R.drawable.emo_043;
            } else if (source.equals(context.getString(R.string.emo_044))) {
                return R.drawable.emo_044;
            } else if (source.equals(context.getString(R.string.emo_045))) {
                return R.drawable.emo_045;
            } else if (source.equals(context.getString(R.string.emo_046))) {
                return R.drawable.emo_046;
            } else if (source.equals(context.getString(R.string.emo_047))) {
                return R.drawable.emo_047;
            } else if (source.equals(context.getString(R.string.emo_048))) {
                return R.drawable.emo_048;
            } else if (source.equals(context.getString(R.string.emo_049))) {
                return R.drawable.emo_049;
            } else if (source.equals(context.getString(R.string.emo_050))) {
                return R.drawable.emo_050;
            } else if (source.equals(context.getString(R.string.emo_051))) {
                return R.drawable.emo_051;
            } else if (source.equals(context.getString(R.string.emo_052))) {
                return R.drawable.emo_052;
            } else if (source.equals(context.getString(R.string.emo_053))) {
                return R.drawable.emo_053;
            } else if (source.equals(context.getString(R.string.emo_054))) {
                return R.drawable.emo_054;
            } else if (source.equals(context.getString(R.string.emo_055))) {
                return R.drawable.emo_055;
            } else if (source.equals(context.getString(R.string.emo_056))) {
                return R.drawable.emo_056;
            } else if (source.equals(context.getString(R.string.emo_057))) {
                return R.drawable.emo_057;
            } else if (source.equals(context.getString(R.string.emo_058))) {
                return R.drawable.emo_058;
            } else if (source.equals(context.getString(R.string.emo_059))) {
                return R.drawable.emo_059;
            } else if (source.equals(context.getString(R.string.emo_060))) {
                return R.drawable.emo_060;
            } else if (source.equals(context.getString(R.string.emo_061))) {
                return R.drawable.emo_061;
            } else if (source.equals(context.getString(R.string.emo_062))) {
                return R.drawable.emo_062;
            } else if (source.equals(context.getString(R.string.emo_063))) {
                return R.drawable.emo_063;
            } else if (source.equals(context.getString(R.string.emo_064))) {
                return R.drawable.emo_064;
            } else if (source.equals(context.getString(R.string.emo_065))) {
                return R.drawable.emo_065;
            } else if (source.equals(context.getString(R.string.emo_066))) {
                return R.drawable.emo_066;
            } else if (source.equals(context.getString(R.string.emo_067))) {
                return R.drawable.emo_067;
            } else if (source.equals(context.getString(R.string.emo_068))) {
                return R.drawable.emo_068;
            } else if (source.equals(context.getString(R.string.emo_069))) {
                return R.drawable.emo_069;
            } else if (source.equals(context.getString(R.string.emo_070))) {
                return R.drawable.emo_070;
            } else if (source.equals(context.getString(R.string.emo_071))) {
                return R.drawable.emo_071;
            } else if (source.equals(context.getString(R.string.emo_072))) {
                return R.drawable.emo_072;
            } else if (source.equals(context.getString(R.string.emo_073))) {
                return R.drawable.emo_073;
            } else if (source.equals(context.getString(R.string.emo_074))) {
                return R.drawable.emo_074;
            } else if (source.equals(context.getString(R.string.emo_075))) {
                return R.drawable.emo_075;
            } else if (source.equals(context.getString(R.string.emo_076))) {
                return R.drawable.emo_076;
            } else if (source.equals(context.getString(R.string.emo_077))) {
                return R.drawable.emo_077;
            } else if (source.equals(context.getString(R.string.emo_078))) {
                return R.drawable.emo_078;
            } else if (source.equals(context.getString(R.string.emo_079))) {
                return R.drawable.emo_079;
            } else if (source.equals(context.getString(R.string.emo_080))) {
                return R.drawable.emo_080;
            } else if (source.equals(context.getString(R.string.emo_081))) {
                return R.drawable.emo_081;
            } else if (source.equals(context.getString(R.string.emo_082))) {
                return R.drawable.emo_082;
            } else if (source.equals(context.getString(R.string.emo_083))) {
                return R.drawable.emo_083;
            } else if (source.equals(context.getString(R.string.emo_084))) {
                return R.drawable.emo_084;
            } else if (source.equals(context.getString(R.string.emo_085))) {
                return R.drawable.emo_085;
            } else if (source.equals(context.getString(R.string.emo_086))) {
                return R.drawable.emo_086;
            } else if (source.equals(context.getString(R.string.emo_087))) {
                return R.drawable.emo_087;
            } else if (source.equals(context.getString(R.string.emo_088))) {
                return R.drawable.emo_088;
            } else if (source.equals(context.getString(R.string.emo_089))) {
                return R.drawable.emo_089;
            } else if (source.equals(context.getString(R.string.emo_090))) {
                return R.drawable.emo_090;
            } else if (source.equals(context.getString(R.string.emo_091))) {
                return R.drawable.emo_091;
            } else if (source.equals(context.getString(R.string.emo_092))) {
                return R.drawable.emo_092;
            } else if (source.equals(context.getString(R.string.emo_093))) {
                return R.drawable.emo_093;
            } else if (source.equals(context.getString(R.string.emo_094))) {
                return R.drawable.emo_094;
            } else if (source.equals(context.getString(R.string.emo_095))) {
                return R.drawable.emo_095;
            } else if (source.equals(context.getString(R.string.emo_096))) {
                return R.drawable.emo_096;
            } else if (source.equals(context.getString(R.string.emo_097))) {
                return R.drawable.emo_097;
            } else if (source.equals(context.getString(R.string.emo_098))) {
                return R.drawable.emo_098;
            } else if (source.equals(context.getString(R.string.emo_099))) {
                return R.drawable.emo_099;
            } else if (source.equals(context.getString(R.string.emo_100))) {
                return R.drawable.emo_100;
            } else if (source.equals(context.getString(R.string.emo_101))) {
                return R.drawable.emo_101;
            } else if (source.equals(context.getString(R.string.emo_102))) {
                return R.drawable.emo_102;
            } else if (source.equals(context.getString(R.string.emo_103))) {
                return R.drawable.emo_103;
            } else if (source.equals(context.getString(R.string.emo_104))) {
                return R.drawable.emo_104;
            } else if (source.equals(context.getString(R.string.emo_105))) {
                return R.drawable.emo_105;
            } else if (source.equals(context.getString(R.string.emo_106))) {
                return R.drawable.emo_106;
            } else if (source.equals(context.getString(R.string.emo_107))) {
                return R.drawable.emo_107;
            } else if (source.equals(context.getString(R.string.emo_108))) {
                return R.drawable.emo_108;
            } else if (source.equals(context.getString(R.string.emo_109))) {
                return R.drawable.emo_109;
            } else if (source.equals(context.getString(R.string.emo_110))) {
                return R.drawable.emo_110;
            } else if (source.equals(context.getString(R.string.emo_111))) {
                return R.drawable.emo_111;
            } else if (source.equals(context.getString(R.string.emo_112))) {
                return R.drawable.emo_112;
            } else if (source.equals(context.getString(R.string.emo_113))) {
                return R.drawable.emo_113;
            } else if (source.equals(context.getString(R.string.emo_114))) {
                return R.drawable.emo_114;
            } else if (source.equals(context.getString(R.string.emo_115))) {
                return R.drawable.emo_115;
            } else if (source.equals(context.getString(R.string.emo_116))) {
                return R.drawable.emo_116;
            } else if (source.equals(context.getString(R.string.emo_117))) {
                return R.drawable.emo_117;
            } else if (source.equals(context.getString(R.string.emo_118))) {
                return R.drawable.emo_118;
            } else if (source.equals(context.getString(R.string.emo_119))) {
                return R.drawable.emo_119;
            } else if (source.equals(context.getString(R.string.emo_120))) {
                return R.drawable.emo_120;
            } else if (source.equals(context.getString(R.string.emo_121))) {
                return R.drawable.emo_121;
            } else if (source.equals(context.getString(R.string.emo_122))) {
                return R.drawable.emo_122;
            } else if (source.equals(context.getString(R.string.emo_123))) {
                return R.drawable.emo_123;
            } else if (source.equals(context.getString(R.string.emo_124))) {
                return R.drawable.emo_124;
            } else if (source.equals(context.getString(R.string.emo_125))) {
                return R.drawable.emo_125;
            } else if (source.equals(context.getString(R.string.emo_126))) {
                return R.drawable.emo_126;
            } else if (source.equals(context.getString(R.string.emo_127))) {
                return R.drawable.emo_127;
            } else if (source.equals(context.getString(R.string.emo_128))) {
                return R.drawable.emo_128;
            } else if (source.equals(context.getString(R.string.emo_129))) {
                return R.drawable.emo_129;
            } else if (source.equals(context.getString(R.string.emo_130))) {
                return R.drawable.emo_130;
            } else if (source.equals(context.getString(R.string.emo_131))) {
                return R.drawable.emo_131;
            } else if (source.equals(context.getString(R.string.emo_132))) {
                return R.drawable.emo_132;
            }
        }
        // Reached for null or for any text that matches none of emo_001 to emo_132. 0 is never a
        // valid Android resource id, which is why getDraftEmotionString can test for it.
        return 0;
    }
    
    /**
     * 输入字符串返回对应的其他表情的资源ID，没有匹配时返回0
     */
    public static int getOtherEmotionResId(Context context, String source) {
        // Same exact-text matching as getEmotionResId, limited to emo_091 to emo_130, the forty
        // ids on the pages of EMOTICONS_OTHERS_STRING. Classic labels emo_001 to emo_090, emo_131
        // and emo_132 return 0 here. When resource texts are distinct, any label this method
        // resolves gets the same id from getEmotionResId.
        if (source != null) {
            if (source.equals(context.getString(R.string.emo_091))) {
                return R.drawable.emo_091;
            } else if (source.equals(context.getString(R.string.emo_092))) {
                return R.drawable.emo_092;
            } else if (source.equals(context.getString(R.string.emo_093))) {
                return R.drawable.emo_093;
            } else if (source.equals(context.getString(R.string.emo_094))) {
                return R.drawable.emo_094;
            } else if (source.equals(context.getString(R.string.emo_095))) {
                return R.drawable.emo_095;
            } else if (source.equals(context.getString(R.string.emo_096))) {
                return R.drawable.emo_096;
            } else if (source.equals(context.getString(R.string.emo_097))) {
                return R.drawable.emo_097;
            } else if (source.equals(context.getString(R.string.emo_098))) {
                return R.drawable.emo_098;
            } else if (source.equals(context.getString(R.string.emo_099))) {
                return R.drawable.emo_099;
            } else if (source.equals(context.getString(R.string.emo_100))) {
                return R.drawable.emo_100;
            } else if (source.equals(context.getString(R.string.emo_101))) {
                return R.drawable.emo_101;
            } else if (source.equals(context.getString(R.string.emo_102))) {
                return R.drawable.emo_102;
            } else if (source.equals(context.getString(R.string.emo_103))) {
                return R.drawable.emo_103;
            } else if (source.equals(context.getString(R.string.emo_104))) {
                return R.drawable.emo_104;
            } else if (source.equals(context.getString(R.string.emo_105))) {
                return R.drawable.emo_105;
            } else if (source.equals(context.getString(R.string.emo_106))) {
                return R.drawable.emo_106;
            } else if (source.equals(context.getString(R.string.emo_107))) {
                return R.drawable.emo_107;
            } else if (source.equals(context.getString(R.string.emo_108))) {
                return R.drawable.emo_108;
            } else if (source.equals(context.getString(R.string.emo_109))) {
                return R.drawable.emo_109;
            } else if (source.equals(context.getString(R.string.emo_110))) {
                return R.drawable.emo_110;
            } else if (source.equals(context.getString(R.string.emo_111))) {
                return R.drawable.emo_111;
            } else if (source.equals(context.getString(R.string.emo_112))) {
                return R.drawable.emo_112;
            } else if (source.equals(context.getString(R.string.emo_113))) {
                return R.drawable.emo_113;
            } else if (source.equals(context.getString(R.string.emo_114))) {
                return R.drawable.emo_114;
            } else if (source.equals(context.getString(R.string.emo_115))) {
                return R.drawable.emo_115;
            } else if (source.equals(context.getString(R.string.emo_116))) {
                return R.drawable.emo_116;
            } else if (source.equals(context.getString(R.string.emo_117))) {
                return R.drawable.emo_117;
            } else if (source.equals(context.getString(R.string.emo_118))) {
                return R.drawable.emo_118;
            } else if (source.equals(context.getString(R.string.emo_119))) {
                return R.drawable.emo_119;
            } else if (source.equals(context.getString(R.string.emo_120))) {
                return R.drawable.emo_120;
            } else if (source.equals(context.getString(R.string.emo_121))) {
                return R.drawable.emo_121;
            } else if (source.equals(context.getString(R.string.emo_122))) {
                return R.drawable.emo_122;
            } else if (source.equals(context.getString(R.string.emo_123))) {
                return R.drawable.emo_123;
            } else if (source.equals(context.getString(R.string.emo_124))) {
                return R.drawable.emo_124;
            } else if (source.equals(context.getString(R.string.emo_125))) {
                return R.drawable.emo_125;
            } else if (source.equals(context.getString(R.string.emo_126))) {
                return R.drawable.emo_126;
            } else if (source.equals(context.getString(R.string.emo_127))) {
                return R.drawable.emo_127;
            } else if (source.equals(context.getString(R.string.emo_128))) {
                return R.drawable.emo_128;
            } else if (source.equals(context.getString(R.string.emo_129))) {
                return R.drawable.emo_129;
            } else if (source.equals(context.getString(R.string.emo_130))) {
                return R.drawable.emo_130;
            } 
        }
        // 0 is returned for null and for every label outside emo_091 to emo_130.
        return 0;
    }
    /**
     * 将表情名称转换为表情服务器上的URL，编码失败时返回null
     */
    public static String getEmotionUrl(String name) {
    	// The name is URL-encoded as UTF-8 and appended as the name query parameter of server +
    	// ":" + port + "/upload/emoji/getemoji.do". For example, "[OK]" is sent as %5BOK%5D, and a
    	// space becomes "+". The empty starting value is what the check below treats as a failed
    	// encode.
    	String emotionUrl = "";
    	
    	try {
			// Java guarantees UTF-8 support, so this encode is not expected to throw. If it did,
			// emotionUrl would keep its empty value and the method would return null.
			emotionUrl = URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

    	// The check runs after the try block, so a failed encode, which leaves the initial value
    	// in place, reaches the null branch instead of building a URL with an empty name.
    	if(!Common.isNullOrEmpty(emotionUrl)) {
    		// Both values come from Utils.getServerAndPort on every call. The first is used as the
    		// host part and the second as the port, and no scheme is added here.
    		String server = Utils.getServerAndPort(9);
	    	String port = Utils.getServerAndPort(10);
	    
	    	return server + ":" + port + "/upload/emoji/getemoji.do?name=" + emotionUrl;
    	} else {
    		return null;
    	}
    }
    
    /**
     * Returns true when the text holds any of the eleven message summary tags or any emoticon
     * label. A message such as "[图片]" therefore counts as containing an emoticon. Null returns
     * false.
     */
    public static boolean isContainEmoticon(String originContent){

        if (null == originContent) {
            return false;
        }

        //图片、音乐、语音等消息摘要
        Pattern typePattern = Pattern.compile("\\[图片]|\\[音乐]|\\[语音]|\\[名片]|\\[视频]|\\[应用消息]|\\[链接]|\\[文件]|\\[视频通话]|\\[自定义表情]|\\[无内容]");
        // This single alternation covers the same eleven tags that replaceEmoticonAndLineBreaks
        // checks one by one. Any tag returns true before the escaping below runs.
        Matcher typeMatcher = typePattern.matcher(originContent);
        if (typeMatcher.find()) {
            return true;
        }

        String result = originContent;
        // These escapes cannot create or break a label match, since no label contains <, >, tab,
        // CR or LF. The U+2028 and space-to-tab steps of the HTML path are left out.
        result = result.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        result = result.replaceAll("[\t\r\n]", "<br/>");


        // The same literal label list as in replaceEmoticonAndLineBreaks, so anything that method
        // would turn into an image makes this method return true.
        Pattern pattern = Pattern.compile("\\[馋猫\\]|\\[吃惊\\]|\\[微笑\\]|\\[撇嘴\\]|\\[色\\]|\\[飞吻\\]|\\[再见\\]|\\[委屈\\]|\\[鄙视\\]|\\[闭嘴\\]|\\[发困\\]|\\[打击\\]|\\[发火\\]|\\[感冒\\]|\\[鼓掌\\]|\\[大笑\\]|\\[乖巧\\]|\\[汗颜\\]|\\[糗大了\\]|\\[青筋\\]|\\[可爱\\]|\\[急哭了\\]|\\[装酷\\]|\\[哈欠\\]|\\[发呆\\]|\\[哭了\\]|\\[愤怒\\]|\\[大怒\\]|\\[财迷\\]|\\[亲亲\\]|\\[失望\\]|\\[衰\\]|\\[发蒙\\]|\\[做梦\\]|\\[懵想\\]|\\[高兴\\]|\\[偷笑\\]|\\[呕吐\\]|\\[鼻屎\\]|\\[囧样\\]|\\[憨笑\\]|\\[秘密\\]|\\[呲牙\\]|\\[不懂\\]|\\[晕菜\\]|\\[抓狂\\]|\\[调皮\\]|\\[右哼哼\\]|\\[左哼哼\\]|\\[NO\\]|\\[真棒\\]|\\[崇拜\\]|\\[勾引\\]|\\[OK\\]|\\[拳头\\]|\\[弱\\]|\\[握手\\]|\\[YES\\]|\\[真牛\\]|\\[差劲\\]|\\[奉献\\]|\\[心碎\\]|\\[爱心\\]|\\[冰棍\\]|\\[蛋糕\\]|\\[电影\\]|\\[红包\\]|\\[飞机\\]|\\[风扇\\]|\\[干杯\\]|\\[话筒\\]|\\[咖啡\\]|\\[蜡烛\\]|\\[礼物\\]|\\[足球\\]|\\[实习\\]|\\[手机\\]|\\[手套\\]|\\[围脖\\]|\\[群体\\]|\\[帽子\\]|\\[西瓜\\]|\\[音乐符\\]|\\[钟表\\]|\\[汽车\\]|\\[自行车\\]|\\[云彩\\]|\\[乌云\\]|\\[太阳\\]|\\[下雨\\]|\\[雪花\\]|\\[月亮\\]|\\[地主妄想\\]|\\[地主傻笑\\]|\\[地主呲牙\\]|\\[地主喷血\\]|\\[地主抠鼻\\]|\\[地主憨笑\\]|\\[地主鬼主义\\]|\\[地主财迷\\]|\\[地主流泪\\]|\\[地主生气\\]|\\[农民呕吐\\]|\\[农民财迷\\]|\\[农民鼻血\\]|\\[农民汗颜\\]|\\[农民拥抱\\]|\\[农民吃惊\\]|\\[农民生气\\]|\\[农民憨笑\\]|\\[农民鄙视\\]|\\[农民无语\\]|\\[女孩努嘴\\]|\\[女孩生气\\]|\\[女孩可爱\\]|\\[女孩微笑\\]|\\[女孩大笑\\]|\\[女孩苦恼\\]|\\[女孩思考\\]|\\[女孩哭泣\\]|\\[女孩飞吻\\]|\\[女孩保重\\]|\\[小鸟拥抱\\]|\\[小鸟汗颜\\]|\\[小鸟幻想\\]|\\[小鸟晕菜\\]|\\[小鸟美梦\\]|\\[小鸟拜拜\\]|\\[小鸟哭泣\\]|\\[小鸟恋爱\\]|\\[小鸟飞刀\\]|\\[小鸟脸红\\]|\\[鲜花\\]|\\[神拳\\]|\\[出招了\\]|\\[我来了\\]|\\[向你奔跑\\]|\\[兜风\\]|\\[王者归来\\]|\\[天才\\]|\\[爱你\\]|\\[骄傲\\]|\\[互相依靠\\]|\\[鄙视\\]|\\[好主意\\]|\\[臭美\\]|\\[作死吧\\]|\\[郁闷\\]|\\[坏笑\\]|\\[开饭\\]|\\[独角兽\\]|\\[奶爸\\]|\\[这都不是事儿\\]|\\[酥酥哒\\]|\\[本来就很美\\]|\\[要加油\\]|\\[女汉子\\]|\\[听说睡觉美容\\]|\\[每周一刮\\]|\\[丑得吓人\\]|\\[口渴\\]|\\[哦耶\\]|\\[有爱\\]|\\[陶醉\\]|\\[万岁\\]|\\[开心\\]|\\[心塞\\]|\\[哭泣\\]|\\[水瓶\\]|\\[双鱼\\]|\\[白羊\\]|\\[金牛\\]|\\[双子\\]|\\[巨蟹\\]|\\[狮子\\]|\\[处女\\]|\\[天平\\]|\\[天蝎\\]|\\[射手\\]|\\[摩羯\\]|\\[灌篮高手\\]|\\[小子\\]|\\[kitty\\]|\\[小新\\]|\\[怪怪\\]|\\[多啦A梦\\]|\\[柯南\\]|\\[小丸子\\]");
        Matcher matcher = pattern.matcher(result);

        // One match is enough; the scan stops at the first label found.
        return matcher.find();
    }
    
    /**
     * Uses the same exact-text chain as getEmotionResId, but returns the drawable's entry name
     * instead of its id. The text of R.string.emo_042 gives "emo_042", the name of the R.drawable
     * field that getEmotionResId returns for the same label.
     */
    public static String getEmotionResPath(Context context, String source) {
        if (source != null) {
            if (source.equals(context.getString(R.string.emo_001))) {
                return "emo_001";
            } else if (source.equals(context.getString(R.string.emo_002))) {
                return "emo_002";
            } else if (source.equals(context.getString(R.string.emo_003))) {
                return "emo_003";
            } else if (source.equals(context.getString(R.string.emo_004))) {
                return "emo_004";
            } else if (source.equals(context.getString(R.string.emo_005))) {
                return "emo_005";
            } else if (source.equals(context.getString(R.string.emo_006))) {
                return "emo_006";
            } else if (source.equals(context.getString(R.string.emo_007))) {
                return "emo_007";
            } else if (source.equals(context.getString(R.string.emo_008))) {
                return "emo_008";
            } else if (source.equals(context.getString(R.string.emo_009))) {
                return "emo_009";
            } else if (source.equals(context.getString(R.string.emo_010))) {
                return "emo_010";
            } else if (source.equals(context.getString(R.string.emo_011))) {
                return "emo_011";
            } else if (source.equals(context.getString(R.string.emo_012))) {
                return "emo_012";
            } else if (source.equals(context.getString(R.string.emo_013))) {
                return "emo_013";
            } else if (source.equals(context.getString(R.string.emo_014))) {
                return "emo_014";
            } else if (source.equals(context.getString(R.string.emo_015))) {
                return "emo_015";
            } else if (source.equals(context.getString(R.string.emo_016))) {
                return "emo_016";
            } else if (source.equals(context.getString(R.string.emo_017))) {
                return "emo_017";
            } else if (source.equals(context.getString(R.string.emo_018))) {
                return "emo_018";
            } else if (source.equals(context.getString(R.string.emo_019))) {
                return "emo_019";
            } else if (source.equals(context.getString(R.string.emo_020))) {
                return "emo_020";
            } else if (source.equals(context.getString(R.string.emo_021))) {
                return "emo_021";
            } else if (source.equals(context.getString(R.string.emo_022))) {
                return "emo_022";
            } else if (source.equals(context.getString(R.string.emo_023))) {
                return "emo_023";
            } else if (source.equals(context.getString(R.string.emo_024))) {
                return "emo_024";
            } else if (source.equals(context.getString(R.string.emo_025))) {
                return "emo_025";
            } else if (source.equals(context.getString(R.string.emo_026))) {
                return "emo_026";
            } else if (source.equals(context.getString(R.string.emo_027))) {
                return "emo_027";
            } else if (source.equals(context.getString(R.string.emo_028))) {
                return "emo_028";
            } else if (source.equals(context.getString(R.string.emo_029))) {
                return "emo_029";
            } else if (source.equals(context.getString(R.string.emo_030))) {
                return "emo_030";
            } else if (source.equals(context.getString(R.string.emo_031))) {
                return "emo_031";
            } else if (source.equals(context.getString(R.string.emo_032))) {
                return "emo_032";
            } else if (source.equals(context.getString(R.string.emo_033))) {
                return "emo_033";
            } else if (source.equals(context.getString(R.string.emo_034))) {
                return "emo_034";
            } else if (source.equals(context.getString(R.string.emo_035))) {
                return "emo_035";
            } else if (source.equals(context.getString(R.string.emo_036))) {
                return "emo_036";
            } else if (source.equals(context.getString(R.string.emo_037))) {
                return "emo_037";
            } else if (source.equals(context.getString(R.string.emo_038))) {
                return "emo_038";
            } else if (source.equals(context.getString(R.string.emo_039))) {
                return "emo_039";
            } else if (source.equals(context.getString(R.string.emo_040))) {
                return "emo_040";
            } else if (source.equals(context.getString(R.string.emo_041))) {
                return "emo_041";
            } else if (source.equals(context.getString(R.string.emo_042))) {
                return "emo_042";
            } else if (source.equals(context.getString(R.string.emo_043))) {
                return "emo_043";
            } else if (source.equals(context.getString(R.string.emo_044))) {
                return "emo_044";
            } else if (source.equals(context.getString(R.string.emo_045))) {
                return "emo_045";
            } else if (source.equals(context.getString(R.string.emo_046))) {
                return "emo_046";
            } else if (source.equals(context.getString(R.string.emo_047))) {
                return "emo_047";
            } else if (source.equals(context.getString(R.string.emo_048))) {
                return "emo_048";
            } else if (source.equals(context.getString(R.string.emo_049))) {
                return "emo_049";
            } else if (source.equals(context.getString(R.string.emo_050))) {
                return "emo_050";
            } else if (source.equals(context.getString(R.string.emo_051))) {
                return "emo_051";
            } else if (source.equals(context.getString(R.string.emo_052))) {
                return "emo_052";
            } else if (source.equals(context.getString(R.string.emo_053))) {
                return "emo_053";
            } else if (source.equals(context.getString(R.string.emo_054))) {
                return "emo_054";
            } else if (source.equals(context.getString(R.string.emo_055))) {
                return "emo_055";
            } else if (source.equals(context.getString(R.string.emo_056))) {
                return "emo_056";
            } else if (source.equals(context.getString(R.string.emo_057))) {
                return "emo_057";
            } else if (source.equals(context.getString(R.string.emo_058))) {
                return "emo_058";
            } else if (source.equals(context.getString(R.string.emo_059))) {
                return "emo_059";
            } else if (source.equals(context.getString(R.string.emo_060))) {
                return "emo_060";
            } else if (source.equals(context.getString(R.string.emo_061))) {
                return "emo_061";
            } else if (source.equals(context.getString(R.string.emo_062))) {
                return "emo_062";
            } else if (source.equals(context.getString(R.string.emo_063))) {
                return "emo_063";
            } else if (source.equals(context.getString(R.string.emo_064))) {
                return "emo_064";
            } else if (source.equals(context.getString(R.string.emo_065))) {
                return "emo_065";
            } else if (source.equals(context.getString(R.string.emo_066))) {
                return "emo_066";
            } else if (source.equals(context.getString(R.string.emo_067))) {
                return "emo_067";
            } else if (source.equals(context.getString(R.string.emo_068))) {
                return "emo_068";
            } else if (source.equals(context.getString(R.string.emo_069))) {
                return "emo_069";
            } else if (source.equals(context.getString(R.string.emo_070))) {
                return "emo_070";
            } else if (source.equals(context.getString(R.string.emo_071))) {
                return "emo_071";
            } else if (source.equals(context.getString(R.string.emo_072))) {
                return "emo_072";
            } else if (source.equals(context.getString(R.string.emo_073))) {
                return "emo_073";
            } else if (source.equals(context.getString(R.string.emo_074))) {
                return "emo_074";
            } else if (source.equals(context.getString(R.string.emo_075))) {
                return "emo_075";
            } else if (source.equals(context.getString(R.string.emo_076))) {
                return "emo_076";
            } else if (source.equals(context.getString(R.string.emo_077))) {
                return "emo_077";
            } else if (source.equals(context.getString(R.string.emo_078))) {
                return "emo_078";
            } else if (source.equals(context.getString(R.string.emo_079))) {
                return "emo_079";
            } else if (source.equals(context.getString(R.string.emo_080))) {
                return "emo_080";
            } else if (source.equals(context.getString(R.string.emo_081))) {
                return "emo_081";
            } else if (source.equals(context.getString(R.string.emo_082))) {
                return "emo_082";
            } else if (source.equals(context.getString(R.string.emo_083))) {
                return "emo_083";
            } else if (source.equals(context.getString(R.string.emo_084))) {
                return "emo_084";
            } else if (source.equals(context.getString(R.string.emo_085))) {
                return "emo_085";
            } else if (source.equals(context.getString(R.string.emo_086))) {
                return "emo_086";
            } else if (source.equals(context.getString(R.string.emo_087))) {
                return "emo_087";
            } else if (source.equals(context.getString(R.string.emo_088))) {
                return "emo_088";
            } else if (source.equals(context.getString(R.string.emo_089))) {
                return "emo_089";
            } else if (source.equals(context.getString(R.string.emo_090))) {
                return "emo_090";
            } else if (source.equals(context.getString(R.string.emo_091))) {
                return "emo_091";
            } else if (source.equals(context.getString(R.string.emo_092))) {
                return "emo_092";
            } else if (source.equals(context.getString(R.string.emo_093))) {
                return "emo_093";
            } else if (source.equals(context.getString(R.string.emo_094))) {
                return "emo_094";
            } else if (source.equals(context.getString(R.string.emo_095))) {
                return "emo_095";
            } else if (source.equals(context.getString(R.string.emo_096))) {
                return "emo_096";
            } else if (source.equals(context.getString(R.string.emo_097))) {
                return "emo_097";
            } else if (source.equals(context.getString(R.string.emo_098))) {
                return "emo_098";
            } else if (source.equals(context.getString(R.string.emo_099))) {
                return "emo_099";
            } else if (source.equals(context.getString(R.string.emo_100))) {
                return "emo_100";
            } else if (source.equals(context.getString(R.string.emo_101))) {
                return "emo_101";
            } else if (source.equals(context.getString(R.string.emo_102))) {
                return "emo_102";
            } else if (source.equals(context.getString(R.string.emo_103))) {
                return "emo_103";
            } else if (source.equals(context.getString(R.string.emo_104))) {
                return "emo_104";
            } else if (source.equals(context.getString(R.string.emo_105))) {
                return "emo_105";
            } else if (source.equals(context.getString(R.string.emo_106))) {
                return "emo_106";
            } else if (source.equals(context.getString(R.string.emo_107))) {
                return "emo_107";
            } else if (source.equals(context.getString(R.string.emo_108))) {
                return "emo_108";
            } else if (source.equals(context.getString(R.string.emo_109))) {
                return "emo_109";
            } else if (source.equals(context.getString(R.string.emo_110))) {
                return "emo_110";
            } else if (source.equals(context.getString(R.string.emo_111))) {
                return "emo_111";
            } else if (source.equals(context.getString(R.string.emo_112))) {
                return "emo_112";
            } else if (source.equals(context.getString(R.string.emo_113))) {
                return "emo_113";
            } else if (source.equals(context.getString(R.string.emo_114))) {
                return "emo_114";
            } else if (source.equals(context.getString(R.string.emo_115))) {
                return "emo_115";
            } else if (source.equals(context.getString(R.string.emo_116))) {
                return "emo_116";
            } else if (source.equals(context.getString(R.string.emo_117))) {
                return "emo_117";
            } else if (source.equals(context.getString(R.string.emo_118))) {
                return "emo_118";
            } else if (source.equals(context.getString(R.string.emo_119))) {
                return "emo_119";
            } else if (source.equals(context.getString(R.string.emo_120))) {
                return "emo_120";
            } else if (source.equals(context.getString(R.string.emo_121))) {
                return "emo_121";
            } else if (source.equals(context.getString(R.string.emo_122))) {
                return "emo_122";
            } else if (source.equals(context.getString(R.string.emo_123))) {
                return "emo_123";
            } else if (source.equals(context.getString(R.string.emo_124))) {
                return "emo_124";
            } else if (source.equals(context.getString(R.string.emo_125))) {
                return "emo_125";
            } else if (source.equals(context.getString(R.string.emo_126))) {
                return "emo_126";
            } else if (source.equals(context.getString(R.string.emo_127))) {
                return "emo_127";
            } else if (source.equals(context.getString(R.string.emo_128))) {
                return "emo_128";
            } else if (source.equals(context.getString(R.string.emo_129))) {
                return "emo_129";
            } else if (source.equals(context.getString(R.string.emo_130))) {
                return "emo_130";
            } else if (source.equals(context.getString(R.string.emo_131))) {
                return "emo_131";
            } else if (source.equals(context.getString(R.string.emo_132))) {
                return "emo_132";
            }
        }
        // No match, including null input, gives the empty string rather than null, so callers must
        // test for emptiness, not null.
        return "";
    }
    
    /**
     * Same matching as getEmotionResPath, limited to emo_091 to emo_130. Classic labels, emo_131
     * and emo_132 all fall through to the empty string.
     */
    public static String getOtherEmotionResPath(Context context, String source) {
        if (source != null) {
            if (source.equals(context.getString(R.string.emo_091))) {
                return "emo_091";
            } else if (source.equals(context.getString(R.string.emo_092))) {
                return "emo_092";
            } else if (source.equals(context.getString(R.string.emo_093))) {
                return "emo_093";
            } else if (source.equals(context.getString(R.string.emo_094))) {
                return "emo_094";
            } else if (source.equals(context.getString(R.string.emo_095))) {
                return "emo_095";
            } else if (source.equals(context.getString(R.string.emo_096))) {
                return "emo_096";
            } else if (source.equals(context.getString(R.string.emo_097))) {
                return "emo_097";
            } else if (source.equals(context.getString(R.string.emo_098))) {
                return "emo_098";
            } else if (source.equals(context.getString(R.string.emo_099))) {
                return "emo_099";
            } else if (source.equals(context.getString(R.string.emo_100))) {
                return "emo_100";
            } else if (source.equals(context.getString(R.string.emo_101))) {
                return "emo_101";
            } else if (source.equals(context.getString(R.string.emo_102))) {
                return "emo_102";
            } else if (source.equals(context.getString(R.string.emo_103))) {
                return "emo_103";
            } else if (source.equals(context.getString(R.string.emo_104))) {
                return "emo_104";
            } else if (source.equals(context.getString(R.string.emo_105))) {
                return "emo_105";
            } else if (source.equals(context.getString(R.string.emo_106))) {
                return "emo_106";
            } else if (source.equals(context.getString(R.string.emo_107))) {
                return "emo_107";
            } else if (source.equals(context.getString(R.string.emo_108))) {
                return "emo_108";
            } else if (source.equals(context.getString(R.string.emo_109))) {
                return "emo_109";
            } else if (source.equals(context.getString(R.string.emo_110))) {
                return "emo_110";
            } else if (source.equals(context.getString(R.string.emo_111))) {
                return "emo_111";
            } else if (source.equals(context.getString(R.string.emo_112))) {
                return "emo_112";
            } else if (source.equals(context.getString(R.string.emo_113))) {
                return "emo_113";
            } else if (source.equals(context.getString(R.string.emo_114))) {
                return "emo_114";
            } else if (source.equals(context.getString(R.string.emo_115))) {
                return "emo_115";
            } else if (source.equals(context.getString(R.string.emo_116))) {
                return "emo_116";
            } else if (source.equals(context.getString(R.string.emo_117))) {
                return "emo_117";
            } else if (source.equals(context.getString(R.string.emo_118))) {
                return "emo_118";
            } else if (source.equals(context.getString(R.string.emo_119))) {
                return "emo_119";
            } else if (source.equals(context.getString(R.string.emo_120))) {
                return "emo_120";
            } else if (source.equals(context.getString(R.string.emo_121))) {
                return "emo_121";
            } else if (source.equals(context.getString(R.string.emo_122))) {
                return "emo_122";
            } else if (source.equals(context.getString(R.string.emo_123))) {
                return "emo_123";
            } else if (source.equals(context.getString(R.string.emo_124))) {
                return "emo_124";
            } else if (source.equals(context.getString(R.string.emo_125))) {
                return "emo_125";
            } else if (source.equals(context.getString(R.string.emo_126))) {
                return "emo_126";
            } else if (source.equals(context.getString(R.string.emo_127))) {
                return "emo_127";
            } else if (source.equals(context.getString(R.string.emo_128))) {
                return "emo_128";
            } else if (source.equals(context.getString(R.string.emo_129))) {
                return "emo_129";
            } else if (source.equals(context.getString(R.string.emo_130))) {
                return "emo_130";
            } 
        }
        // The empty string marks null or any label outside the forty ids emo_091 to emo_130.
        return "";
    }
    
    
}
