/*
 * Generic serializable container holding a root node plus a separate flat, ordered list of nodes
 * addressed by position.
 */
package com.ixlerix.xinge.organization.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形模型,作为树的数据模型对象.该类维护了一个TreeNode的根节点对象
 */
public class TreeModel<T> implements Serializable {

	private TreeNode<T> rootNode = new TreeNode<T>();

	private List<TreeNode<T>> nodes = new ArrayList<TreeNode<T>>();

	public void addNodes(TreeNode<T> node) {
		nodes.add(node);
	}

	public void clear() {
		nodes.clear();
	}

	public TreeNode<T> getNode(int position) {
		return nodes.get(position);
	}

	public TreeNode<T> getRootNode() {
		return rootNode;
	}

	public void remove(int position) {
		nodes.remove(position);
	}

	/**
	 * Removes only the first entry that is the very same object, compared by reference rather than
	 * equals; breaking right after the removal stops the loop from going on over the changed list.
	 */
	public void remove(TreeNode<T> node) {
		for (TreeNode<T> nodeTemp : nodes) {
			if (nodeTemp == node) {
				nodes.remove(nodeTemp);
				break;
			}
		}
	}

	public int size() {
		return nodes.size();
	}
}
