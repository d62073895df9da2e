/*
 * addChildNode is the only method that sets the parent link and appends the child in one step; the
 * other setters change one side only, so callers must keep parent and child links consistent
 * themselves.
 */
package com.ixlerix.xinge.organization.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树节点对象.维护了自己的父节点，子节点列表
 */
public class TreeNode<T> implements Serializable {

	private T data;

	private TreeNode<T> parentNode;

	private List<TreeNode<T>> childNodes = new ArrayList<TreeNode<T>>();

	public TreeNode(T data) {
		super();
		this.data = data;
	}

	/**
	 * Leaves data null, as for the root node that TreeModel creates.
	 */
	public TreeNode() {

	}

	public void addChildNode(TreeNode<T> node) {
		node.parentNode = this;
		childNodes.add(node);
	}

	public int childNodeSize() {
		return childNodes.size();
	}

	public TreeNode<T> getChildNode(int position) {
		return childNodes.get(position);
	}

	/**
	 * Returns the live list, so changes made through it alter this node's children directly.
	 */
	public List<TreeNode<T>> getChildNodes() {
		return childNodes;
	}

	public T getData() {
		return data;
	}

	public TreeNode<T> getParentNode() {
		return parentNode;
	}

	public void removechildNode(int position) {
		childNodes.remove(position);
	}

	/**
	 * Removes only the first child that is the same object, compared by reference, and stops at
	 * once.
	 */
	public void removechildNode(TreeNode<T> node) {
		for (TreeNode<T> treeNode : childNodes) {
			if (treeNode == node) {
				childNodes.remove(treeNode);
				break;
			}
		}
	}

	public void setChildNode(int position, TreeNode<T> node) {
		childNodes.set(position, node);
	}

	public void setChildNodes(List<TreeNode<T>> childNodes) {
		this.childNodes = childNodes;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setParentNode(TreeNode<T> parent) {
		parentNode = parent;
	}
}
