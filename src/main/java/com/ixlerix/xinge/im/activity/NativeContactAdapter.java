/*
 * Lists phone contacts for RosterAddFromNativeContactActivity in an alphabetically sectioned
 * ListView with an index bar. Each row shows the contact's name, a status that says whether the
 * contact's uid is already a friend, and a section header when its first letter differs from the
 * row before it. A row's divider is hidden when the next row starts a section. Section letters
 * come from the activity's indexLetters string, and section lookups add the list's header view
 * count. setData swaps the list, and the caller must then call notifyDataSetChanged.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.model.PhoneContact;

import java.util.List;

class NativeContactAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Null is allowed and counts as zero rows in getCount. getItem and getView index into the list
     * directly, so they are only reached for positions below getCount.
     */
    private List<PhoneContact> contacts;
    private LayoutInflater inflater;
    final RosterAddFromNativeContactActivity activity;

    /**
     * contacts arrives as a raw List and is used as a list of PhoneContact. The inflater comes
     * from the given context.
     */
    public NativeContactAdapter(RosterAddFromNativeContactActivity activity,
                                Context context, List contacts) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public PhoneContact getItem(int arg0) {
        return contacts.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position serves as the id, so ids change whenever setData replaces the list.
        return arg0;
    }

    /**
     * Compares the letter that CommonUtils.getAlpha gives for this contact's pinyin name with the
     * letter of the previous row. Position 0 is compared with " ", so it counts as a new section
     * unless getAlpha returns " ". For example, if rows 3 and 4 map to the same letter, position 4
     * is not a new section.
     */
    private boolean isNewSection(PhoneContact info, int position) {
        String letter = CommonUtils.getAlpha(info.getPyname());
        String prevLetter;
        int prevPosition = position - 1;
        if (prevPosition >= 0) {
            prevLetter = CommonUtils.getAlpha(contacts.get(prevPosition).getPyname());
        } else {
            prevLetter = " ";
        }
        return !prevLetter.equals(letter);
    }

    /**
     * Scans the index letters backwards from the requested section. For each letter it returns the
     * first row whose letter starts with that character, shifted by the ListView's header count to
     * give a ListView position. If no row has that letter, it tries the previous letter, and it
     * returns 0 when nothing matches. Example: indexLetters "ABC", section 2 with no C rows, a B
     * row at index 5 and one header gives 6.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int j = section; j >= 0; j--) {
            for (int i = 0; i < getCount(); i++) {
                if (CommonUtils.getAlpha(contacts.get(i).getPyname()).charAt(0) == activity.indexLetters
                        .charAt(j)) {
                    return i + activity.listView.getHeaderViewsCount();
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int arg0) {
        return 0;
    }

    /**
     * Each character of indexLetters becomes a one-letter string, so section indexes line up with
     * the character positions used by getPositionForSection.
     */
    @Override
    public Object[] getSections() {
        String[] sections = new String[activity.indexLetters.length()];
        int i = 0;
        while (i < activity.indexLetters.length()) {
            sections[i] = String.valueOf(activity.indexLetters.charAt(i));
            ++i;
        }
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        // A row layout is inflated only when no recycled view is given. Otherwise the holder
        // stored in the recycled view's tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.roster_item, null);
            holder = new ContactViewHolder();
            holder.headerLayout = (LinearLayout) convertView
                    .findViewById(R.id.roster_header_layout);
            holder.sectionTitle = (TextView) convertView.findViewById(R.id.header_text);
            holder.nameView = (TextView) convertView.findViewById(R.id.roster_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.roster_status);
            holder.dividerLayout = (LinearLayout) convertView
                    .findViewById(R.id.roster_divider_layout);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.roster_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        PhoneContact contactInfo = contacts.get(position);
        // Rows in this list never show the checkbox.
        holder.checkBox.setVisibility(View.GONE);
        holder.nameView.setText(contactInfo.getName());
        holder.uid = contactInfo.getUid();
        // Only a uid above 0 is checked against the friend table. Friends get the
        // namecard_search_isass text in the mm_list_blue color state list, and everyone else gets
        // namecard_search_notass in the hint color.
        if (holder.uid>0) {
            boolean isMyFriend = ImDbFacade.isMyFriendByUid(String
                    .valueOf(holder.uid));
            if (isMyFriend) {
                holder.statusView
                        .setText(activity.getString(R.string.namecard_search_isass));

                // If a color lookup throws, the stack trace is printed and the text keeps whatever
                // color the recycled row had.
                try {
                    holder.statusView.setTextColor(ColorStateList.createFromXml(
                            activity.getApplication().getResources(), activity.context
                                    .getResources().getXml(R.xml.mm_list_blue)));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                holder.statusView
                        .setText(activity.getString(R.string.namecard_search_notass));

                try {
                    holder.statusView.setTextColor(activity.getApplication().getResources()
                            .getColor(R.color.text_color_hint));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {

            holder.statusView.setText(activity.getString(R.string.namecard_search_notass));
            try {
                holder.statusView.setTextColor(activity.getApplication().getResources()
                        .getColor(R.color.text_color_hint));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Uses the same first-letter comparison as isNewSection, so the letter header appears only
        // on the first row of each section.
        String letter = CommonUtils.getAlpha(contacts.get(position).getPyname());
        String prevLetter;
        int prevPosition = position - 1;
        if (prevPosition >= 0) {
            prevLetter = CommonUtils.getAlpha(contacts.get(prevPosition).getPyname());
        } else {
            prevLetter = " ";
        }
        if (!prevLetter.equals(letter)) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.sectionTitle.setVisibility(View.VISIBLE);
            holder.sectionTitle.setText(letter);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.sectionTitle.setVisibility(View.GONE);
        }
        // The divider under a row is hidden when the next row opens a new section, because that
        // row brings its own header. The last row always shows its divider. Example: with letters
        // A, A, B, row 0 shows its divider and row 1 hides it.
        if (position + 1 < getCount()) {
            if (isNewSection(getItem(position + 1), position + 1)) {
                holder.dividerLayout.setVisibility(View.GONE);
            } else {
                holder.dividerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.dividerLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Replaces only the list reference, without notifying. The handler calls notifyDataSetChanged
     * right after, and passing null empties the list.
     */
    public void setData(List<PhoneContact> l) {
        contacts = l;
    }

}
