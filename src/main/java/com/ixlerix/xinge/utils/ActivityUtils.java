/*
 * Hides the on-screen keyboard of a given view's window by asking the system input method service.
 */
package com.ixlerix.xinge.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils{

	public static boolean isShouldHideInput(View v, MotionEvent event) {
        return false;
    }
	
	/**
	 * Returns false when the input method service is unavailable, otherwise whether the hide
	 * request took effect.
	 */
	public static Boolean hideInputMethod(Context context, View v){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		return false;
	}
}
