/*
 * List view that builds a checkable tree from flat items and shows it through a TreeAdapter. The
 * constructor styles the list, links the items into parent and child nodes, and then creates the
 * adapter with default icons and expand level 1. get returns the nodes that the adapter reports as
 * selected.
 */
package com.ixlerix.xinge.organization.tree;

import android.content.Context;
import android.widget.ListView;

import com.ixlerix.xinge.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TreeView extends ListView {

	ListView listView = null;

	TreeAdapter adapter = null;

	public TreeView(Context context, List<TreeItem> treeItems) {
		super(context);
		listView = this;
		listView.setFocusable(false);

		listView.setBackgroundColor(16777215);
		listView.setFadingEdgeLength(0);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(params);
		listView.setDrawSelectorOnTop(false);
		listView.setCacheColorHint(16777215);
		listView.setDivider(context.getApplicationContext().getResources()
				.getDrawable(R.drawable.line));
		listView.setDividerHeight(2);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new TreeItemClickListener(this));
		// A value of -1 tells initNode to use the built-in tree_ex and tree_ec icons.
		int defaultIconId = -1;
		initNode(context, initNodRoot(treeItems), true, defaultIconId,
				defaultIconId, 1);
	}

	public List<CheckableNode> get() {
		return adapter.getSelectedNode();
	}

	public List<CheckableNode> initNodRoot(List<TreeItem> treeItems)

	{
		List<CheckableNode> listNode = new ArrayList<CheckableNode>();

		List<CheckableNode> list = new ArrayList<CheckableNode>();

		Map<String, CheckableNode> map = new HashMap<String, CheckableNode>();

		// Items with a duplicate curId overwrite earlier ones in the map, so only the last item
		// for each id becomes a node.
		for (int i = 0; i < treeItems.size(); i++) {
			TreeItem item = treeItems.get(i);
			CheckableNode node = new CheckableNode(item.title, item.value,
					item.parentId, item.curId, item.iconId);
			map.put(node.getCurId(), node);
		}

		Set<String> idSet = map.keySet();

		for (CheckableNode node : map.values()) {
			// A node whose parent id matches no item's id becomes a root; for example items A
			// (parent 0) and B (parent A) give one root, A.
			if (!idSet.contains(node.getParentId())) {
				listNode.add(node);
			}
			list.add(node);
		}

		// Each pair of nodes is compared once, and whichever of the two is the parent gains the
		// other as a child, so child order follows the map's iteration order rather than the input
		// order.
		int i = 0;
		while (i < list.size()) {
			CheckableNode node = list.get(i);
			for (int j = i + 1; j < list.size(); j++) {
				CheckableNode node2 = list.get(j);
				if (node2.getParentId().equals(node.getCurId())) {
					node.addNode(node2);
					node2.setParent(node);
				} else if (node2.getCurId().equals(node.getParentId())) {
					node2.addNode(node);
					node.setParent(node2);
				}
			}
			i++;
		}
		return listNode;
	}

	/**
	 * 初始化节点引擎
	 * 
	 * @param collapseIcon
	 *            折叠icon
	 * @param expandIcon
	 *            展开icon
	 */
	public void initNode(Context context, List<CheckableNode> nodeData,
			boolean variable, int collapseIcon, int expandIcon, int expandLevel) {
		adapter = new TreeAdapter(context, nodeData);
		adapter.setCheckBox(true);
		if (collapseIcon == -1)
			collapseIcon = R.drawable.tree_ex;
		if (expandIcon == -1)
			expandIcon = R.drawable.tree_ec;
		adapter.setCollapseAndExpandIcon(collapseIcon, expandIcon);
		adapter.setExpandLevel(expandLevel);
		this.setAdapter(adapter);
	}

}
