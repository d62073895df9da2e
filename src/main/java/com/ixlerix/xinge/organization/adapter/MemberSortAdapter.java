/*
 * Lists OrgListItem entries for member selection, grouped under initial letters, with a '#'/A–Z
 * index and a keyword filter. It keeps two lists: allItems, the full set given to
 * updateSearchData, and the inherited items, which filter rebuilds from allItems and which getView
 * and the section methods read. getView binds the name, avatar, section header and a checkbox
 * whose changes MemberCheckListener2 forwards to the registered MemberSelectionListener. The
 * checked state shown comes from each item's isChecked, not from the adapter.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemberSortAdapter extends ListDataAdapter<OrgListItem> implements SectionIndexer {
    /**
     * Package-private so that MemberCheckListener2 can read it; while it is null, checkbox changes
     * go nowhere.
     */
    MemberSelectionListener selectionListener = null;
    private String indexLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * The source list for filter. The constructor leaves it empty, so filter has nothing to
     * restore or match until updateSearchData has run.
     */
    private ArrayList<OrgListItem> allItems = new ArrayList<>();

    public MemberSortAdapter(Context context, List<OrgListItem> items) {
        super(context);
        setDatas(items);
    }

    /**
     * Items without a member have no sort key, so they match no non-empty filter and are skipped
     * by getPositionForSection.
     */
    private String getSortKey(OrgListItem item) {
        if (item.getMember() != null) {
            return item.getMember().getPyName();
        } else
            return null;
    }

    /**
     * True when entity's letter differs from that of the row before position; position 0 is
     * compared with a single space.
     */
    private boolean isFirstInSection(OrgListItem entity, int position) {
        String tag = CommonUtils.getAlpha(getSortKey(entity));
        String preTag;
        if (position -1 >= 0) {
            OrgListItem prevEntity = items.get(position -1);
            preTag = CommonUtils.getAlpha(getSortKey(prevEntity));
        } else {
            preTag = " ";
        }

        if (preTag.equals(tag)) {
            return false;
        }
        return true;
    }

    /**
     * 搜索联系人,根据输入关键字
     */
    public void filter(String str) {
        // The query is lowercased with the default locale, and items is rebuilt from allItems in
        // its original order. The else-if chain adds each item at most once. Example: query "ab"
        // keeps a member whose name or pinyin contains "AB" in any case, while phone numbers are
        // matched as typed. filter makes no notify call itself.
        str = str.toLowerCase(Locale.getDefault());

        items.clear();

        if (str.length() == 0) {
            items.addAll(allItems);
        } else {
            for (OrgListItem f : allItems) {
                String pyName = null;
                String name = null;
                String mobile = null;
                String telphone = null;

                // The display name falls back to getRealName when getName is empty, the same rule
                // getView uses.
                if (f.getMember() != null) {
                    name = f.getMember().getName();

                    if (TextUtils.isEmpty(name)) {
                        name = f.getMember().getRealName();
                    }

                    pyName = f.getMember().getPyName();

                    mobile = f.getMember().getMobile();
                    telphone = f.getMember().getTelphone();
                }

                if (!StringUtils.isNullOrEmpty(name) && name.toLowerCase(Locale.getDefault()).contains(str)) {
                    items.add(f);
                } else if (!StringUtils.isNullOrEmpty(pyName) && pyName.toLowerCase(Locale.getDefault()).contains(str)) {
                    items.add(f);
                } else if (!TextUtils.isEmpty(mobile) && mobile.contains(str)) {
                    items.add(f);
                } else if (!TextUtils.isEmpty(telphone) && telphone.contains(str)) {
                    items.add(f);
                }
            }
        }

    }

    /**
     * Scans items for the first sort key whose uppercased first character equals
     * indexLetters[section], stepping back toward '#' when none does, and returns that index plus
     * 2. It uses the raw first character rather than getAlpha. Example: section 2 ('B') first
     * matched at index 4 returns 6; no match at all returns 0.
     */
    @Override
    public int getPositionForSection(int section) {
        int position = 0;
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                String sortKey = getSortKey(items.get(j));
                if (sortKey != null) {
                    if (sortKey.toUpperCase().charAt(0) == indexLetters.charAt(i)) {
                        position = j + 2;
                        return position;
                    }
                }
            }
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[indexLetters.length()];
        for (int i = 0; i < indexLetters.length(); i++)
            sections[i] = String.valueOf(indexLetters.charAt(i));
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder2 holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.member_item2, null);

            holder = new MemberViewHolder2();
            holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.section_layout);
            holder.sectionText = (TextView) convertView.findViewById((R.id.section_text_view));
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.member_image_view);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.member_status_img);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder2) convertView.getTag();
        }

        // The listener is detached before the box is reset, so the setChecked calls below cannot
        // fire a listener left from the row's previous position; a new listener is attached only
        // after the state is set.
        holder.checkBox.setClickable(true);
        holder.checkBox.setFocusable(true);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setEnabled(true);
        holder.checkBox.setChecked(false);

        OrgListItem item = items.get(position);
        String name = null;
        String pyName = null;
        if (item.getMember() != null) {
            name = item.getMember().getName();

            if (TextUtils.isEmpty(name)) {
                name = item.getMember().getRealName();
            }

            pyName = item.getMember().getPyName();
            String picture = item.getMember().getPicture();
            // A nonzero invite id shows invite_people. Other members show their picture URI, or
            // default_avatar when it is empty.
            if (item.getMember().getInviteId() != 0) {
                //设置头像
                holder.avatar.setImageResource(R.drawable.invite_people);
            } else {
                if (!TextUtils.isEmpty(picture)) {
                    Uri uri = Uri.parse(picture);
                    holder.avatar.setImageURI(uri);
                } else {
                    holder.avatar.setImageResource(R.drawable.default_avatar);
                }
            }
        }

        holder.nameText.setText(name);


        // Items already present get a disabled box that still shows their isChecked state.
        holder.checkBox.setEnabled(!item.isAlreadyExist());
        holder.checkBox.setChecked(item.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new MemberCheckListener2(this, position));

        String catalog = CommonUtils.getAlpha(pyName);
        String preCatalog = " ";
        if (position -1 >= 0) {
            OrgListItem prevEntity = items.get(position -1);
            preCatalog = CommonUtils.getAlpha(getSortKey(prevEntity));
        }

        // Row 0 compares against a single space, so a header shows there whenever getAlpha returns
        // anything other than a space.
        if (!preCatalog.equals(catalog)) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionText.setVisibility(View.VISIBLE);
            holder.sectionText.setText(catalog);
        } else {
            holder.sectionLayout.setVisibility(View.GONE);
            holder.sectionText.setVisibility(View.GONE);
        }

        // statusIcon hides on the row just before a new section and shows otherwise, including the
        // last row.
        if (position + 1 < getCount()) {
            if (isFirstInSection(getItem(position + 1), position + 1)) {
                holder.statusIcon.setVisibility(View.GONE);
            } else {
                holder.statusIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setSelectionListener(MemberSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Copies the entries into allItems only; items is left as it is until filter runs.
     */
    public void updateSearchData(List<OrgListItem> items) {
        allItems.clear();
        allItems.addAll(items);

    }
}
