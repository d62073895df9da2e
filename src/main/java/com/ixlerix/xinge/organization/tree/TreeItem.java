/*
 * Plain data holder describing one tree entry before it becomes a node: its own id, its parent's
 * id, a display title, a value and an icon resource id. TreeView links entries by matching one
 * entry's parentId to another entry's curId.
 */
package com.ixlerix.xinge.organization.tree;

public class TreeItem {

	/** 显示标题 */
	protected String title = null;
	/** 显示值 */
	protected String value = null;
	/** 父节点值 */
	protected String parentId = null;
	/** 本身值 */
	protected String curId = null;
	/** 显示icon */
	protected int iconId = -1;

	/**
	 * Note the argument order: the parent id comes before the entry's own id.
	 */
	public TreeItem(String parentId, String curId, String title, String value,
			int iconId) {
		this.parentId = parentId;
		this.title = title;
		this.value = value;
		this.iconId = iconId;
		this.curId = curId;
	}

	public String getCurId() {
		return curId;
	}

	public int getIconId() {
		return iconId;
	}

	public String getParentId() {
		return parentId;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public void setCurId(String curId) {
		this.curId = curId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
