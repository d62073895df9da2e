/*
 * Builds bottom-list dialogs of text rows. Each string resource in itemNameList becomes a row
 * inflated from the row layout and paired with the listener at the same index, then
 * MultiLineDialogs shows them. The one- and two-item methods only choose the row layout and wrap
 * their arguments in arrays.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.xinge.R;

import java.util.ArrayList;

public class ItemDialogs {
	private static DialogItem createItemView(Activity activity, int layoutId,
			int itemContentId, View.OnClickListener listener) {
		View oneItem = LayoutInflater.from(activity).inflate(layoutId, null);
		((TextView) oneItem.findViewById(R.id.list_item_dialog_item_content))
				.setText(itemContentId);

		return new DialogItem(oneItem, listener);
	}

	// 创建项目列表基础。
	public static void createItemDialogBase(Activity activity,
			int[] itemNameList, int itemLayoutId,
			View.OnClickListener[] listenerList) {

		ArrayList<DialogItem> itemList = new ArrayList<DialogItem>();

		// listenerList must be at least as long as itemNameList. A null listener gives a row that
		// neither reacts nor dismisses the dialog.
		for (int i = 0; i < itemNameList.length; i++) {
			itemList.add(createItemView(activity, itemLayoutId,
					itemNameList[i], listenerList[i]));
		}

		MultiLineDialogs.createMutilLineDialog(activity, itemList);
	}

	// 单项目列表
	public static void createOneItemDialog(Activity activity, int itemName,
			View.OnClickListener listener) {
		createItemDialogBase(activity, new int[] { itemName },
				R.layout.list_item_dialog_one_item,
				new View.OnClickListener[] { listener });
	}

	// 双项目列表。
	public static void createTwoItemDialog(Activity activity,
			int[] itemNameList, View.OnClickListener listener,
			View.OnClickListener listener2) {
		createItemDialogBase(activity, itemNameList,
				R.layout.list_item_dialog_two_item,
				new View.OnClickListener[] { listener, listener2 });
	}
}
