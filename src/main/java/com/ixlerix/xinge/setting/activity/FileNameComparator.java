/*
 * Sorts attachments by file name for the user file list. compare walks both names index by index
 * and stops at the first characters that differ. If either of them has no pinyin, their code-unit
 * difference decides; otherwise their first pinyin readings decide. Equal characters, or different
 * characters with the same reading, move the scan on. When one name runs out, the length
 * difference decides, so a shorter name that is a prefix of the other sorts first and names that
 * match throughout compare as 0.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

// Orders file names character by character, comparing Chinese characters by their pinyin
class FileNameComparator implements Comparator<AffairAttachment> {
    
    final UserFileListActivity activity;
    
    FileNameComparator(UserFileListActivity activity) {
	this.activity = activity;
    }
    
    /**
     * Returns the first reading pinyin4j lists for the character, or null for characters it does
     * not map, such as Latin letters and digits.
     */
    private String toPinyin(char ch) {
	String[] pinyins = PinyinHelper
		.toHanyuPinyinStringArray(ch);
	if (pinyins == null) {
	    return null;
	}
	return pinyins[0];
    }
    
    @Override
    public int compare(AffairAttachment first, AffairAttachment second) {
	for (int i = 0;; i++) {
	    if ((i >= first.getFilename().length())
		    || (i >= second.getFilename().length())) {
		return first.getFilename().length()
			- second.getFilename().length();
	    }
	    char firstChar = first.getFilename().charAt(i);
	    char secondChar = second.getFilename().charAt(i);
	    if (Character.isSupplementaryCodePoint(firstChar)
		    || Character.isSupplementaryCodePoint(secondChar)) {
		i++;
	    }
	    if (firstChar != secondChar) {
		if ((Character.isSupplementaryCodePoint(firstChar))
			|| (Character.isSupplementaryCodePoint(secondChar))) {
		    return firstChar - secondChar;
		}
		String firstPinyin = toPinyin(firstChar);
		String secondPinyin = toPinyin(secondChar);
		if ((firstPinyin == null) || (secondPinyin == null)) {
		    return firstChar - secondChar;
		}
		if (!firstPinyin.equals(secondPinyin)) {
		    return firstPinyin.compareTo(secondPinyin);
		}
	    }
	}
    }
}
