/*
 * Lists organization members as checkable rows grouped under letter headers derived from their
 * pinyin names, reports check changes to a listener, and provides a fast-scroll index over '#' and
 * A to Z. Search uses a separate copy of the items: updateSearchData replaces that copy, and
 * filter rebuilds the shown list from it by matching name, pinyin, mobile or telephone. Items
 * without a member get no name and no avatar update, and they count as having a null pinyin for
 * headers and the index.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * For organization select member
 */
public class MemberSelectSectionAdapter extends XingeAdapter<OrgListItem> implements SectionIndexer {
    private ISelectionChangeListener selectionListener = null;
    /**
     * Search source. It stays empty until updateSearchData fills it, so filtering before that
     * leaves the shown list empty.
     */
    private ArrayList<OrgListItem> mChatMembers = new ArrayList<>();
    /**
     * Store the letter to index the name
     */

    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";


    public MemberSelectSectionAdapter(Context context, List<OrgListItem> list) {
        super(context);
        setDatas(list);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_create_room_friend, null);

            holder = new ViewHolder();
            holder.alphaLayout = (LinearLayout) convertView.findViewById(R.id.alpha_lay);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.select = (CheckBox) convertView.findViewById(R.id.cbSelect);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.listDiView = (ImageView) convertView.findViewById(R.id.list_div);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each row is reset before binding. Removing the listener before setChecked(false) keeps
        // this reset from firing the previous item's callback on a recycled row.
        holder.select.setClickable(true);
        holder.select.setFocusable(true);
        holder.select.setOnCheckedChangeListener(null);
        holder.select.setEnabled(true);
        holder.select.setChecked(false);

        final OrgListItem data = mList.get(position);
        String name = null;
        String pyName = null;
        // Only member items set the name, pinyin and avatar; for other items the name stays null
        // and the avatar keeps its last image.
        if (data.getMember() != null) {
            name = data.getMember().getName();
            if (TextUtils.isEmpty(name)) {
                name = data.getMember().getRealName();
            }
            pyName = data.getMember().getPyName();
            String picUrl = data.getMember().getPicture();
            // A non-zero invite id marks a member who has not joined, shown with a fixed image.
            if (data.getMember().getInviteId() != 0) {
                holder.avatar.setImageResource(R.drawable.nojoin_s);
            } else {
                if (!TextUtils.isEmpty(picUrl)) {
                    ImageLoader.getInstance().displayImage(picUrl, holder.avatar, options);
                } else {
                    holder.avatar.setImageResource(R.drawable.default_avatar);
                }
            }

        }

        holder.name.setText(name);


        // Items that already exist show their checked state but cannot be toggled.
        holder.select.setEnabled(!data.isAlreadyExist());
        holder.select.setChecked(data.isChecked());
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (selectionListener != null) {
                    // Sends the position captured at bind time together with the item currently at
                    // that position in mList.
                    selectionListener.onSelectionChanged(position,
                            mList.get(position), isChecked);
                }
            }
        });

        // A header is shown when this row's letter differs from the previous row's; row 0 is
        // compared with a single space, so it shows a header unless getAlpha returns a space.
        String currentStr = Utils.getAlpha(pyName);
        String previewStr;
        if ((position - 1) >= 0) {
            previewStr = Utils.getAlpha(getPYName(mList.get(position - 1)));
        } else {
            previewStr = " ";
        }

        if (!previewStr.equals(currentStr)) {
            holder.alphaLayout.setVisibility(View.VISIBLE);
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentStr);
        } else {
            holder.alphaLayout.setVisibility(View.GONE);
            holder.alpha.setVisibility(View.GONE);
        }
        // The divider is hidden when the next row opens a new header, and the last row always
        // keeps its divider.
        if (position + 1 < getCount()) {
            if (isSHowAlpha(getItem(position + 1), position + 1)) {
                holder.listDiView.setVisibility(View.GONE);
            } else {
                holder.listDiView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.listDiView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private boolean isSHowAlpha(OrgListItem member, int position) {
        String currentStr = Utils.getAlpha(getPYName(member));
        String previewStr = (position - 1) >= 0 ? Utils.getAlpha(getPYName(mList.get(position - 1))) : " ";
        return !previewStr.equals(currentStr);
    }

    /**
     * Replaces the whole search source with the given items.
     */
    public void updateSearchData(List<OrgListItem> data) {
        mChatMembers.clear();
        mChatMembers.addAll(data);
    }

    public void filter(String charText) {
        // Name and pinyin are lowercased before matching. Mobile and telephone are matched against
        // the lowercased query as they are.
        charText = charText.toLowerCase(Locale.getDefault());
        mList.clear();
        if (charText.length() == 0) {
            mList.addAll(mChatMembers);
        } else {
            for (OrgListItem data : mChatMembers) {
                String name = null;
                String pinyinName = null;
                String mobile = null;
                String telphone = null;
                if (data.getMember() != null) {
                    name = data.getMember().getName();
                    if (TextUtils.isEmpty(name)) {
                        name = data.getMember().getRealName();

                    }
                    pinyinName = data.getMember().getPyName();
                    mobile = data.getMember().getMobile();
                    telphone = data.getMember().getTelphone();
                }
                // The fields are tried in the order name, pinyin, mobile, telephone. The first
                // match adds the item, and continue keeps it from being added twice.
                if (!Common.isNullOrEmpty(name)) {
                    if (name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        mList.add(data);

                        continue;
                    }
                }
                if (!Common.isNullOrEmpty(pinyinName)) {
                    if (pinyinName.toLowerCase(Locale.getDefault()).contains(charText)) {
                        mList.add(data);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(mobile)) {
                    if (mobile.contains(charText)) {
                        mList.add(data);
                        continue;
                    }
                }
                // An item with no telephone, or a telephone that does not contain the query, is
                // left out if no earlier field matched.
                if (TextUtils.isEmpty(telphone)) {
                    continue;
                } else {
                    if (telphone.contains(charText)) {
                        mList.add(data);
                        continue;
                    }
                }
            }

        }
    }

    @Override
    public int getPositionForSection(int section) {
        // The scan starts at the requested section and moves back until a section has a row. For
        // example, section 3 ('C') with no C rows falls back to 'B'. Rows with a null pinyin are
        // skipped, a match returns its row index plus two, and no match returns 0.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                String pyName = getPYName(mList.get(j));
                if (pyName != null) {
                    if (pyName.toUpperCase().charAt(0) == mSections.charAt(i)) {
                        return j + 2;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns null for items that carry no member.
     */
    private String getPYName(OrgListItem data) {
        String pinyinName = null;
        if (data.getMember() != null) {
            pinyinName = data.getMember().getPyName();
        }
        return pinyinName;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }


    public static class ViewHolder {
        public CheckBox select;
        LinearLayout alphaLayout = null;
        ImageView avatar = null;
        ImageView listDiView = null;
        TextView alpha = null;
        TextView name = null;
    }


    public void setSelectionListener(ISelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The listener to listen the selection change
     */
    public interface ISelectionChangeListener {
        /**
         * Called when user select or unselect one item from the contact list
         *
         * @param index      The current item index
         * @param data       The data module of the item
         * @param isSelected Indicate whether the current item is selected
         */
        void onSelectionChanged(int index, OrgListItem data, boolean isSelected);
    }
}
