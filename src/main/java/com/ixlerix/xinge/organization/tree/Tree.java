/*
 * Holds a generic tree as a fixed root node plus a separate flat node list. TreeNode keeps a
 * parent link, an ordered child list and a data value, and addChildNode sets the parent link
 * before appending so both directions agree. The Tree's own list is changed only by addNodes,
 * remove and clear, and none of these touches the root or any parent or child link.
 */
package com.ixlerix.xinge.organization.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tree<T> implements Serializable {
	/**
	 * 针对不同泛型等类型，树实现
	 */
	private static final long serialVersionUID = 6551211423101496723L;
	/**
	 * Starts as an empty node with null data and no parent; there is no setter, so callers hang
	 * children on this same instance.
	 */
	private TreeNode<T> root = new TreeNode<T>();
	private List<TreeNode<T>> nodes = new ArrayList<TreeNode<T>>();

	/**
	 * 树结构节点
	 */
	public static class TreeNode<T> implements Serializable {
		private static final long serialVersionUID = 3861876783383756168L;
		public TreeNode(){}
		public TreeNode(T data){
			this.data = data;
		}
		/**
		 * Set only by addChildNode; setChildNodes and setChildNode leave the parent links of the
		 * nodes they insert as they were.
		 */
		private TreeNode<T> parentNode;
		private List<TreeNode<T>> childNodes = new ArrayList<TreeNode<T>>();
		private T data;

		public void setData(T data) {
			this.data = data;
		}

		public T getData() {
			return data;
		}

		public TreeNode<T> getParentNode() {
			return parentNode;
		}

		public void setParentNode(TreeNode<T> parentNode) {
			this.parentNode = parentNode;
		}

		public List<TreeNode<T>> getChildNodes() {
			return childNodes;
		}

		public void setChildNodes(List<TreeNode<T>> childNodes) {
			this.childNodes = childNodes;
		}

		public void addChildNode(TreeNode<T> childNode) {
			childNode.parentNode = this;
			this.childNodes.add(childNode);
		}

		/**
		 * Matches by reference and breaks right after the removal, so the iterator never advances
		 * over the changed list; the removed node keeps its parent link.
		 */
		public void removechildNode(TreeNode<T> Index) {
			for(Iterator<TreeNode<T>> iter = childNodes.iterator(); iter.hasNext();)
			{
				TreeNode<T> node = iter.next();
				if(node == Index){
					childNodes.remove(node);
					break;
				}

			}
		}

		public void removechildNode(int Index) {
			this.childNodes.remove(Index);
		}

		public TreeNode<T> getChildNode(int childNodeIndex) {
			return this.childNodes.get(childNodeIndex);
		}

		public void setChildNode(int childNodeIndex, TreeNode<T> childNode) {
			this.childNodes.set(childNodeIndex, childNode);
		}

		public int childNodeSize() {
			return childNodes.size();
		}
	}

	public TreeNode<T> getRootNode() {
		return root;
	}

	public void addNodes(TreeNode<T> node) {
		nodes.add(node);
	}

	public void remove(final TreeNode<T> node){
		for(Iterator<TreeNode<T>> iter = nodes.iterator(); iter.hasNext();)
		{
			TreeNode<T> v = iter.next();
			if(v == node){
				nodes.remove(v);
				break;
			}

		}
	}

	public void remove(final int index){
		nodes.remove(index);
	}

	public void clear(){
		nodes.clear();
	}

	public TreeNode<T> getNode(int index) {
		return nodes.get(index);
	}

	public int size() {
		return nodes.size();
	}
}
