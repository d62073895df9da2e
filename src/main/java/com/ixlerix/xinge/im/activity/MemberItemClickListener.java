/*
 * Handles taps on CreateRoomActivity's contact list and toggles a member's selection within the
 * member limit. The tapped row's checkbox is flipped and the ChatMember's checked flag follows it.
 * While the search box is empty, the same jid is also updated in the other block, because starred
 * friends sit at the top of members ahead of the full roster. The change is then recorded in
 * GroupMemMixedSelectActivity's shared selection, and the confirm button and member list are
 * refreshed.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.im.adapter.ContactViewHolder;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.activity.GroupMemMixedSelectActivity;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final CreateRoomActivity activity;

    MemberItemClickListener(CreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The keyboard is hidden on any tap, including taps on headers or disabled rows.
        if (null != activity.inputMethodManager
                && activity.inputMethodManager.isActive()) {
            activity.inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
        int headerCount = activity.memberListView.getHeaderViewsCount();

        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        // Header rows and disabled checkboxes are ignored. Positions are shifted by headerCount to
        // index members, e.g. with one header, position 5 maps to members index 4.
        if (holder.checkBox.isEnabled() && position >= headerCount) {
            boolean isChecked = holder.checkBox.isChecked();
            // The +1 counts the member about to be added, and unchecking is never blocked. E.g. 49
            // selected with a limit of 49 refuses a new check (50 > 49) but still allows clearing
            // one.
            int currentCount = activity.getSelectedCount() + 1;
            int maxCount = activity.getMaxMemberCount();
            if (!isChecked && currentCount > maxCount) {
                activity.showMaxMemberTips();
                return;
            }

            ChatMember currentMember = activity.members.get(position
                    - headerCount);
            holder.checkBox.toggle();
            if (currentMember.isStar()) {
                currentMember.setChecked(holder.checkBox.isChecked());
                // Mirroring runs only when the search box is empty. The loops index members as if
                // its first starFriendsNum entries are the star block.
                if (StringUtils.isNullOrEmpty(activity.searchEditText.getText()
                        .toString())) {
                    // For a starred member, the scan covers the roster part, from starFriendsNum
                    // to the end, matching by jid.
                    for (int i = activity.starFriendsNum; i < activity.members
                            .size(); i++) {
                        String jid = currentMember.getmJid();
                        String currentJid = activity.members.get(i).getmJid();
                        if (null != currentJid && currentJid.equals(jid)) {
                            activity.members.get(i).setChecked(
                                    holder.checkBox.isChecked());
                        }
                    }
                }
                activity.memberAdapter.notifyDataSetChanged();
            } else {
                currentMember.setChecked(holder.checkBox.isChecked());
                if (StringUtils.isNullOrEmpty(activity.searchEditText.getText()
                        .toString())) {
                    // For a non-starred member, only the leading star block is scanned for the
                    // same jid.
                    for (int i = 0; i < activity.starFriendsNum; i++) {
                        String jid = currentMember.getmJid();
                        String currentJid = activity.members.get(i).getmJid();
                        if (null != currentJid && currentJid.equals(jid)) {
                            activity.members.get(i).setChecked(
                                    holder.checkBox.isChecked());
                        }
                    }
                }
                activity.memberAdapter.notifyDataSetChanged();
            }
            // Both branches change the shared selection and then refresh the confirm button and
            // the list in the same order.
            if (holder.checkBox.isChecked()) {
                GroupMemMixedSelectActivity
                        .addSelectdMember(new SelectedMember(currentMember), -1);
                activity.updateConfirmButton();
                activity.refreshMemberList();
            } else {
                GroupMemMixedSelectActivity.removeFromSelect(
                        currentMember.getmJid(), -1);
                activity.updateConfirmButton();
                activity.refreshMemberList();
            }

            // RESULT_OK is set after any accepted toggle, whether it checked or unchecked the
            // member.
            activity.setResultCode(Activity.RESULT_OK);
        }
    }
}
