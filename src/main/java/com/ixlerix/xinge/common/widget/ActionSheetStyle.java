package com.ixlerix.xinge.common.widget;

/**
 * Visual styles an action sheet button can take.
 */
public enum ActionSheetStyle {
	/**
	 * @Fields GREEN : GREEN STYLE
	 */
	GREEN,

	/**
	 * @Fields BLUE : BLUE STYLE
	 */
	BLUE,

	/**
	 * @Fields CANCEL : CANCEL STYLE
	 */
	CANCEL;

}
