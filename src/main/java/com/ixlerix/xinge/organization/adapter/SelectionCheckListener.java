/*
 * Handles a checkbox change on one MemberSelectAdapter row, checking the member limit before
 * passing the change to the adapter's SelectionListener.
 */
package com.ixlerix.xinge.organization.adapter;

import android.widget.CompoundButton;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.dialog.DialogFactory;

/**
 * Acts only when a SelectionListener is set. A check over the limit, unless a topic is being
 * created, is undone and a tip dialog is shown. Otherwise the change is passed on.
 */
class SelectionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MemberSelectAdapter adapter;
    final OrgListItem item;
    final SelectionViewHolder holder;
    final int position;

    SelectionCheckListener(MemberSelectAdapter adapter, OrgListItem item , SelectionViewHolder holder, int position){
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (adapter.selectionListener != null) {
            // The limit is computed on every change, unchecking included, from the adapter's type,
            // infoType and admin settings.
            boolean isOverMax = item.getIsOverMax(buttonView.getContext(), adapter.type, adapter.infoType, adapter.admin);
            Logger.iForOrganization("HHHHHHHHHHHHHHHH isOverMax = " + isOverMax);
            if (isOverMax && !adapter.creatTopic && isChecked) {
                // 超过最大数目时,取消勾选
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(false);
                holder.checkBox.setOnCheckedChangeListener(this);
                // 提示框
                adapter.dialog = DialogFactory.getDialogFactory()
                        .createMaxMemberTipsDialog(buttonView.getContext(), new DialogDismissListener(this), adapter.type, adapter.infoType, adapter.admin);
                adapter.dialog.show();
            } else {
                // isOverMax is passed as true only for a check. While a topic is being created, an
                // over-limit check still goes through with that flag set.
                adapter.selectionListener.onSelectionChanged(position, adapter.getItem(position),isChecked, isOverMax && isChecked);
            }
        }
    }
}
