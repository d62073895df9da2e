/*
 * Callback pair: one receives a styled emotion string, the other requests deletion.
 */
package com.ixlerix.xinge.common.widget;

import android.text.SpannableString;

public interface EmotionListener{
	public void getEmotion(SpannableString emotionStr);
	public void deleteEmotion();
}
