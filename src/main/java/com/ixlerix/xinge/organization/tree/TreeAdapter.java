/*
 * Turns a forest of CheckableNodes into list rows by flattening the expanded part into the visible
 * list. refresh rebuilds that list in depth-first order: each node is added, then its children,
 * but only if it is expanded. Every adapter position, getItem and ExpandOrCollapse index into
 * visible, so visible must be rebuilt after any expanded flag changes. Rows are plain views built
 * in code, held in a TreeViewHolder.
 */
package com.ixlerix.xinge.organization.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the expanded part of a tree of CheckableNodes as list rows: an expand icon indented by
 * level, a checkbox and the title. A row tap expands or collapses its node.
 */
public class TreeAdapter extends BaseAdapter {

	final TreeAdapter treeAdapter = this;
	private final Context context;
	private final List<CheckableNode> roots;
	/**
	 * Holds the rows now shown. For root A (expanded) with children B (collapsed, with child D)
	 * and C, visible is A, B, C.
	 */
	private final List<CheckableNode> visible = new ArrayList<CheckableNode>();
	private boolean hasCheckBox = true;
	/**
	 * Both icons stay -1 until setCollapseAndExpandIcon is called, and that value is handed to
	 * setImageResource as is.
	 */
	private int collapseIcon = -1;
	private int expandIcon = -1;

	public TreeAdapter(Context context, List<CheckableNode> roots) {
		this.context = context;
		this.roots = roots;
		refresh();
	}

	public void setCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	public void setCollapseAndExpandIcon(int collapseIcon, int expandIcon) {
		this.collapseIcon = collapseIcon;
		this.expandIcon = expandIcon;
	}

	/** Expands every node above the given level. */
	public void setExpandLevel(int level) {
		for (CheckableNode root : roots) {
			expandTo(root, level);
		}
		refresh();
	}

	private void expandTo(CheckableNode node, int level) {
		node.setExpanded(node.getLevel() < level);
		for (CheckableNode child : node.getChildren()) {
			expandTo(child, level);
		}
	}

	/** Every checked node of the whole tree, visible or not. */
	public List<CheckableNode> getSelectedNode() {
		List<CheckableNode> selected = new ArrayList<CheckableNode>();
		for (CheckableNode root : roots) {
			collectChecked(root, selected);
		}
		return selected;
	}

	private void collectChecked(CheckableNode node, List<CheckableNode> out) {
		if (node.isChecked()) {
			out.add(node);
		}
		for (CheckableNode child : node.getChildren()) {
			collectChecked(child, out);
		}
	}

	/**
	 * Changes only this node; its children and its parent keep their own checked state.
	 */
	public void checkNode(CheckableNode node, boolean checked) {
		node.setChecked(checked);
	}

	public void ExpandOrCollapse(int position) {
		CheckableNode node = visible.get(position);
		// Leaves are ignored. Otherwise the node's state is flipped, visible is rebuilt, and the
		// list is told to redraw.
		if (node != null && !node.isLeaf()) {
			node.setExpanded(!node.isExpanded());
			refresh();
			notifyDataSetChanged();
		}
	}

	private void refresh() {
		visible.clear();
		for (CheckableNode root : roots) {
			addVisible(root);
		}
	}

	private void addVisible(CheckableNode node) {
		visible.add(node);
		if (node.isExpanded()) {
			for (CheckableNode child : node.getChildren()) {
				addVisible(child);
			}
		}
	}

	@Override
	public int getCount() {
		return visible.size();
	}

	@Override
	public Object getItem(int position) {
		return visible.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			holder = new TreeViewHolder(this);
			holder.icon = new ImageView(context);
			holder.checkBox = new CheckBox(context);
			// A focusable checkbox inside a list row would stop row taps from reaching the list,
			// so it is made non-focusable.
			holder.checkBox.setFocusable(false);
			holder.checkBox.setOnClickListener(new CheckBoxClickListener(this));
			holder.title = new TextView(context);
			row.addView(holder.icon);
			row.addView(holder.checkBox);
			row.addView(holder.title);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (TreeViewHolder) convertView.getTag();
		}
		CheckableNode node = visible.get(position);
		// Indents 30 pixels per level, so a node at level 2 starts 60 pixels in.
		convertView.setPadding(node.getLevel() * 30, 0, 0, 0);
		// The checkbox is tagged with this row's node so that, after the row is recycled, a tap on
		// it refers to the node now shown.
		holder.checkBox.setTag(node);
		holder.checkBox.setChecked(node.isChecked());
		holder.checkBox.setVisibility(hasCheckBox ? View.VISIBLE : View.GONE);
		holder.title.setText(node.getTitle());
		if (node.isLeaf()) {
			// INVISIBLE rather than GONE keeps the icon's space, so the checkboxes of leaves line
			// up with those of their siblings.
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(node.isExpanded() ? expandIcon : collapseIcon);
		}
		return convertView;
	}
}
