/*
 * Orders AvatarItem user names position by position after lowercasing: Chinese characters by their
 * first Hanyu Pinyin reading from pinyin4j, other characters by char code, and, when every
 * compared position ties, the shorter name first.
 */
package com.ixlerix.xinge.common.util;

import java.util.Comparator;

import com.ixlerix.xinge.common.avatar.AvatarItem;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinComparator implements Comparator<AvatarItem> {

    public PinyinComparator() {
        super();
    }

    private String getPinyin(char c) {
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        // pinyin4j returns null for characters with no reading; readings end in a tone digit, e.g.
        // 王 gives wang2.
        return pinyin == null ? null : pinyin[0];
    }

    @Override
    public int compare(AvatarItem lhs, AvatarItem rhs) {
        for (int i = 0; i < lhs.getUserName().length() && i < rhs.getUserName().length(); i++) {
            char lhs_c = lhs.getUserName().toLowerCase().charAt(i);
            char rhs_c = rhs.getUserName().toLowerCase().charAt(i);

            if (Character.isSupplementaryCodePoint(lhs_c) || Character.isSupplementaryCodePoint(rhs_c)) {
                i++;
            }

            if (lhs_c != rhs_c) {
                if (Character.isSupplementaryCodePoint(lhs_c) || Character.isSupplementaryCodePoint(rhs_c)) {
                    return lhs_c - rhs_c;
                } else {
                    String l = getPinyin(lhs_c);
                    String r = getPinyin(rhs_c);
                    // If either side has no reading, char code decides, e.g. 'a' (97) sorts before
                    // any CJK character.
                    if (l == null || r == null) {
                        return lhs_c - rhs_c;
                    } else {
                        // Equal readings, as with homophones, decide nothing, and the loop moves
                        // to the next position.
                        if (!l.equals(r)) {
                            return l.compareTo(r);
                        }
                    }
                }
            }
        } // end for
        return lhs.getUserName().length() - rhs.getUserName().length();
    }

}
