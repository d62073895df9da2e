/*
 * Keeps one shared toast with a custom layout and centers it with a vertical offset of -40. The
 * toast is rebuilt only when the text differs from the last message shown.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovel.java.string.Common;
import com.ixlerix.xinge.R;

public class ToastFactory {

	private static Toast toast;
	private static String mMessage = "";

	public static Toast makeText(Context context, CharSequence text) {
		return makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, CharSequence text) {
		if (!Common.isNullOrEmpty(text.toString())) {
			makeText(context, text).show();
		}
	}

	public static Toast makeText(Context context, CharSequence text,
			int duration) {
		// String.equals is false for any non-String CharSequence, so only a String equal to the
		// last message reuses the cached toast.
		if (!mMessage.equals(text) && text != null) {
			toast = new Toast(context.getApplicationContext());
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.toast, null);
			TextView tv = ((TextView) layout.findViewById(R.id.tv_message));
			tv.setText(text);
			toast.setView(layout);
			toast.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, -40);
			mMessage = text.toString();
		}
		if (toast != null) {
			// The duration is applied on every call, including when the toast is reused.
			toast.setDuration(duration);
		}
		return toast;
	}

	public static void showToast(Context context, CharSequence text,
			int duration) {
		makeText(context, text, duration).show();
	}
}
