/*
 * Checkbox click handler that reads the node stored in the view's tag, applies the checkbox's new
 * checked state to it through the adapter, and then refreshes the list.
 */
package com.ixlerix.xinge.organization.tree;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {

    final TreeAdapter adapter;

    CheckBoxClickListener(TreeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CheckableNode node = (CheckableNode) v.getTag();
        adapter.checkNode(node, ((CheckBox) v).isChecked());
        adapter.treeAdapter.notifyDataSetChanged();
    }

}
