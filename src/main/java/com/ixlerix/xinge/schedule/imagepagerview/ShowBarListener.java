package com.ixlerix.xinge.schedule.imagepagerview;

/**
 * Told about taps (1) and long presses (2) on pages.
 */
public interface ShowBarListener {
	/**
	 * 1--- 点击动作 ， 2---长按动作 ， 其他无响应
	 * 
	 * @param flag
	 */
	public void isShowBar(int flag);
}
