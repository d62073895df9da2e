/*
 * Builds bottom menus with one or two rows on top of CustomDialog. Each row is inflated from a
 * layout that must contain a TextView with id text, labelled with a string resource, and paired
 * with the listener at the same index.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.xinge.R;

import java.util.ArrayList;

public class CustomDialogFactory {
	public static void createOneItemDialog(Activity context,
			int menuNameResID, View.OnClickListener listener1) {
		View.OnClickListener[] listeners = { listener1 };
		int menuName[] = { menuNameResID };

		// The one-item form wraps its single label and listener in arrays, so it can share the
		// general builder.
		createItemDialogBase(context, menuName,
				R.layout.dialog_custom_item_1, listeners);
	}

	public static void createTwoItemDialog(Activity context,
			int menuNames[], View.OnClickListener listener1,
			View.OnClickListener listener2) {
		View.OnClickListener[] listeners = { listener1, listener2 };

		// menuNames should hold two IDs: a longer array runs past the two listeners and throws
		// ArrayIndexOutOfBoundsException.
		createItemDialogBase(context, menuNames,
				R.layout.dialog_custom_item_2, listeners);
	}

	public static void createItemDialogBase(Activity context,
			int[] menuNames, int layoutID,
			View.OnClickListener[] listeners) {
		ArrayList<CustomDialogItem> list = new ArrayList<CustomDialogItem>();

		int i = 0;

		// Index i pairs each menu name with listeners[i], so listeners must be at least as long as
		// menuNames. For example, names {a, b} with listeners {x, y} give rows a→x and b→y.
		for (int menuNameID : menuNames) {
			CustomDialogItem item = getCustomDialogItem(context, layoutID,
					menuNameID, listeners[i]);
			list.add(item);
			i++;
		}

		CustomDialog.createMutilLineDialog(context, list);
	}

	private static CustomDialogItem getCustomDialogItem(
			Activity context, int layoutID, int menuNameID,
			View.OnClickListener listener1) {
		View view = LayoutInflater.from(context).inflate(layoutID, null);
		TextView tv = (TextView) view.findViewById(R.id.text);
		// The int overload of setText treats the value as a string resource ID, not as a number to
		// display.
		tv.setText(menuNameID);

		CustomDialogItem item = new CustomDialogItem(view, listener1);

		return item;
	}
}
