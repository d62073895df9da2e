/*
 * Row click handler for the tree list that takes the adapter from the clicked list and toggles
 * expansion of the node at the clicked position.
 */
package com.ixlerix.xinge.organization.tree;

import android.view.View;
import android.widget.AdapterView;

class TreeItemClickListener implements AdapterView.OnItemClickListener {

    final TreeView treeView;

    TreeItemClickListener(TreeView treeView) {
        this.treeView = treeView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        TreeAdapter adapter = (TreeAdapter) parent
                .getAdapter();
        adapter.ExpandOrCollapse(position);
    }

}
