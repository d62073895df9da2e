package com.ixlerix.xinge.wiget;

/**
 * One row of the bottom menu (BottomMenuTool): its text, the layout the row is drawn with (a
 * TextView at its root) and what a click on it does.
 */
public class BottomMenuItem {

    private final String text;
    private final int layoutId;

    public BottomMenuItem(String text, int layoutId) {
        this.text = text;
        this.layoutId = layoutId;
    }

    public String getText() {
        return text;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /** A row without its own action, such as cancel, only closes the menu. */
    public void onClick() {
    }
}
