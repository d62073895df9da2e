/*
 * InputFilter for organisation names that removes each character rejected by
 * CommonUtils.checkOrgNameRule from newly typed or pasted text. Characters are checked one at a
 * time, and the empty onStart, onStop and onInvalidCharacter hooks are called around and during
 * each pass. Invalid characters already in the field before or after the edited range are reported
 * but left in place.
 */
package com.ixlerix.xinge.im.utils;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.ixlerix.xinge.common.util.CommonUtils;

public class OrgNameInputFilter implements InputFilter {

	private boolean keepInvalid;
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

        this.onStart();
        SpannableStringBuilder builder = null;
        int outIdx = 0;

        for (int i = 0; i < dstart; i++) {
            char c = dest.charAt(i);
            if (!this.isAllowed(c)) {
                this.onInvalidCharacter(c);
            }
        }

        // The copy of source is made only at the first rejected character, with outIdx reset to
        // that character's offset. Each deletion keeps outIdx in place, so the next character
        // lands there. Example: "a#b" with # rejected becomes "ab". Null is returned when nothing
        // was removed, which tells Android to keep source unchanged.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (this.isAllowed(c)) {
                outIdx++;
            } else {
            	
                if (this.keepInvalid) {
                    outIdx++;
                } else {
                    if (builder == null) {
                        builder = new SpannableStringBuilder(source, start, end);
                        outIdx = i - start;
                    }
                    builder.delete(outIdx, outIdx + 1);
                }
                this.onInvalidCharacter(c);
            }
        }

        for (int i = dend; i < dest.length(); i++) {
            char c = dest.charAt(i);
            if (!this.isAllowed(c)) {
                this.onInvalidCharacter(c);
            }
        }
        this.onStop();
        return builder;
		
    }

	public boolean isAllowed(char c) {
        return CommonUtils.checkOrgNameRule(String.valueOf(c));
    }

    public void onInvalidCharacter(char c) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

}
