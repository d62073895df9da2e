package com.ixlerix.xinge.im.view;

import android.view.MotionEvent;

/** Decides, for InterceptFrameLayout, whether a touch stops at the layout. */
public interface TouchInterceptListener {
	/** True takes the touch away from the children. */
	boolean onIntercept(MotionEvent ev);
}
