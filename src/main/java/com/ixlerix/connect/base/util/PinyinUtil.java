/*
 * Converts text one character at a time. Characters above code 128 that pinyin4j can spell are
 * replaced by their first lowercase, toneless reading, and every other character is copied
 * unchanged. cn2Spell keeps whole syllables, and cn2FirstSpell keeps only their first letters.
 */
package com.ixlerix.connect.base.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to pinyin, for sorting and searching names; other characters are kept.
 */
public class PinyinUtil {

    private static String convert(String text, boolean firstLetterOnly) {
        // Null input gives an empty string rather than an exception.
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spells = null;
            // ASCII characters skip the lookup. For example, "李a" becomes "lia" with full spelling
            // and "la" with first letters only.
            if (c > 128) {
                try {
                    spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    spells = null;
                }
            }
            if (spells != null && spells.length > 0) {
                // A character with several readings uses only the first one, spells[0].
                sb.append(firstLetterOnly ? spells[0].substring(0, 1) : spells[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String cn2Spell(String text) {
        return convert(text, false);
    }

    public static String cn2FirstSpell(String text) {
        return convert(text, true);
    }
}
