/*
 * A tree node holding a display title, a value, string ids for itself and its parent, and an icon
 * resource. Checked and expanded flags are read and written by TreeAdapter.
 */
package com.ixlerix.xinge.organization.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of TreeView: a title and value, linked to its parent and children by id, that can be
 * checked and expanded.
 */
public class CheckableNode {

	private String title;
	private String value;
	private String parentId;
	private String curId;
	private int iconId;
	/**
	 * getLevel follows this object link, not parentId, so the tree's depth counts only where
	 * setParent has been called.
	 */
	private CheckableNode parent = null;
	private List<CheckableNode> children = new ArrayList<CheckableNode>();
	private boolean checked = false;
	private boolean expanded = false;

	public CheckableNode(String title, String value, String parentId, String curId, int iconId) {
		this.title = title;
		this.value = value;
		this.parentId = parentId;
		this.curId = curId;
		this.iconId = iconId;
	}

	/**
	 * contains uses equals, and this class does not override it, so only the same node object
	 * counts as a duplicate. Adding a child does not set that child's parent; call setParent on it
	 * as well.
	 */
	public void addNode(CheckableNode node) {
		if (!children.contains(node)) {
			children.add(node);
		}
	}

	public List<CheckableNode> getChildren() {
		return children;
	}

	public String getCurId() {
		return curId;
	}

	public int getIconId() {
		return iconId;
	}

	/** Depth of the node: 0 for a root. */
	public int getLevel() {
		// Counts the links up to the root, so a root's grandchild is at level 2. Cycles in the
		// parent chain would recurse without end.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public CheckableNode getParent() {
		return parent;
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

	public boolean isChecked() {
		return checked;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setParent(CheckableNode parent) {
		this.parent = parent;
	}
}
