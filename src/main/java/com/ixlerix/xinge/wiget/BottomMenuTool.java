/*
 * Builds and shows a bottom-anchored dialog in one call. Each item's layout is inflated into a
 * vertical list in list order, and a click on a row dismisses the dialog before running that
 * item's action.
 */
package com.ixlerix.xinge.wiget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;

import java.util.List;

/**
 * Shows a menu at the bottom of the screen: one row per item, drawn with the item's layout; a
 * click on a row closes the menu and runs the item.
 */
public class BottomMenuTool {

    public static Dialog createBottomMenu(Context context, List<BottomMenuItem> items) {
        return createBottomMenu(context, items, R.style.BottomMenu);
    }

    public static Dialog createBottomMenu(Context context, List<BottomMenuItem> items, int style) {
        final Dialog dialog = new Dialog(context, style);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final BottomMenuItem item : items) {
            // Inflated against menu for its layout params but not attached, so the addView below
            // adds it exactly once.
            View row = inflater.inflate(item.getLayoutId(), menu, false);
            // A row whose root is not a TextView keeps whatever its layout shows.
            if (row instanceof TextView) {
                ((TextView) row).setText(item.getText());
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the item's action runs with the menu already closed.
                    dialog.dismiss();
                    item.onClick();
                }
            });
            menu.addView(row);
        }
        dialog.setContentView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window can be null, so gravity and full width are applied only when it exists.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }
}
