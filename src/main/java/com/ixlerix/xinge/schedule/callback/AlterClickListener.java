/*
 * Callback invoked with the index and label of a chosen reminder entry.
 */
package com.ixlerix.xinge.schedule.callback;

/**
 * 选择提醒条目的接口
 */
public interface AlterClickListener {
	void onAlterClick(Integer index, String label);
}
