/*
 * Orders files by name for the picker. Names are lower-cased and compared position by position.
 * Chinese characters are ranked by their first Hanyu Pinyin reading from pinyin4j, and other
 * characters by char value.
 */
package com.ixlerix.xinge.schedule.activity;

import java.io.File;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

class FileNameComparator implements Comparator<File> {
    final FileListActivity activity;

    FileNameComparator(FileListActivity activity){
        this.activity = activity;
    }

    private String toPinyin(char codePoint){
        String[] r = PinyinHelper.toHanyuPinyinStringArray(codePoint);
        return r==null ? null : r[0];
    }

    //Compares names char by char; where both chars have a pinyin reading, the pinyin is compared,
    //	otherwise the char values are compared
    @Override
    public int compare(File f1, File f2) {
        // The loop stops at the shorter name. A name that is a prefix of the other then sorts
        // first through the length difference at the end.
        for(int i=0;i<f1.getName().length() && i<f2.getName().length();i++) {
            int c1 = f1.getName().toLowerCase().charAt(i);
            int c2 = f2.getName().toLowerCase().charAt(i);
            if(Character.isSupplementaryCodePoint(c1) || Character.isSupplementaryCodePoint(c2)) {
                //skip the second char
                i++;
            }

            if(c1 != c2) {
                if(Character.isSupplementaryCodePoint(c1) || Character.isSupplementaryCodePoint(c2)) {
                    return c1-c2;
                } else {
                    String pinyin1 = toPinyin((char)c1);
                    String pinyin2 = toPinyin((char)c2);
                    // A character without a pinyin reading, such as a Latin letter or digit, falls
                    // back to char values: 'a' against 'b' gives 97 − 98 = −1. This also puts
                    // Latin names before Chinese ones.
                    if(pinyin1==null || pinyin2==null) {
                        return c1-c2;
                    }
                    // Different characters that share a reading tie and fall through to the next
                    // position.
                    if(!pinyin1.equals(pinyin2)) {
                        return pinyin1.compareTo(pinyin2);
                    }
                }
            }
        }
        // Example: 'ab' against 'abc' ties on two characters and gives 2 − 3 = −1. Equal lengths
        // with every position tied give 0.
        return f1.getName().length() - f2.getName().length();
    }


}
