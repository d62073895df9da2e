/*
 * Builds a focusable PopupWindow from an inflated layout holding a title TextView and a ListView
 * backed by an ArrayAdapter over menuData. Callers fill it with setTitle and setMenuData, set an
 * observer, then show it at a gravity and offset over the parent's window. A tap on an entry
 * closes the popup first and then reports the entry. msgId is only stored and handed back to the
 * caller.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlerix.xinge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of text entries with an optional title, shown over the given parent view; the
 * chosen entry goes to the observer and closes the popup. It may carry the id of the message it
 * was opened for.
 */
public class PopupMenuWindow {

    protected final Context context;
    private final View parent;
    private final PopupWindow popupWindow;
    private final TextView titleView;
    private final ListView listView;
    /**
     * The adapter is built over this very list, so the list is refilled in place and never
     * replaced.
     */
    private final List<String> menuData = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;
    private OnPopupMenuItemClickListener observer;
    private String msgId;

    public PopupMenuWindow(Context context, View parent) {
        this(context, parent, R.layout.popup_menu_window);
    }

    protected PopupMenuWindow(Context context, View parent, int layoutId) {
        this.context = context;
        this.parent = parent;
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        titleView = (TextView) content.findViewById(R.id.popup_menu_title);
        listView = (ListView) content.findViewById(R.id.popup_menu_list);
        adapter = new ArrayAdapter<String>(context, R.layout.popup_menu_item, menuData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing first means the observer runs with the popup already shut and may open
                // it again.
                dismissPopup();
                if (observer != null) {
                    observer.onPopupMenuItemClick(parent, view, position, id);
                }
            }
        });
        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMenuData(List<String> data) {
        menuData.clear();
        // data must not be null, since addAll throws on it; entries are copied, so later changes
        // to data do not reach the menu.
        menuData.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public void setObserver(OnPopupMenuItemClickListener observer) {
        this.observer = observer;
    }

    public void setMsgId(String msgId) {
        // Only stored; the popup never reads it, so a caller can tell which message the menu was
        // opened for.
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void ShowWidgetAtLocation(int gravity, int x, int y) {
        // Gravity, x and y place the popup within the parent's window, so parent must already be
        // attached.
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
