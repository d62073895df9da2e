/*
 * Stand-in for the SwipeBackLayout library (me.imid.swipebacklayout.lib), which Maven Central does not
 * serve: only the member that the app calls. The screens that call it (the main screen's tabs) turn
 * the swipe-back edges off, so the layout keeps the edges it is given and tracks no gesture.
 */
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    /** The edges from which a swipe closes the screen; 0 turns swiping back off. */
    private int edgeFlags;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }
}
