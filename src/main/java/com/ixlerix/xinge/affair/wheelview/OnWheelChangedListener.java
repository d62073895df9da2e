package com.ixlerix.xinge.affair.wheelview;

import com.ixlerix.xinge.schedule.wheelview.WheelView;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {


		/**
		 * 更改滑轮位置
		 * wheel   滑轮
		 * oldValue 以前的值
		 * newValue 新的值
		 */
		void onChanged(WheelView wheel, int oldValue, int newValue);
}
