/*
 * Backs the phone-contacts list of MemberAddFromContactsActivity with alphabetical section headers
 * and a letter index. It keeps two lists: items, the list passed in and shown, and allItems, a
 * private copy filled by updateSearchData that filter() rebuilds items from. Each row shows the
 * contact name and an added or not-added label. A row gets a header when its letter group differs
 * from the row above. It gets a divider only when the next row stays in the same group.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.model.PhoneContact;

class ContactsAdapter extends BaseAdapter implements SectionIndexer {
	final MemberAddFromContactsActivity activity;

	/**
	 * filter clears and refills this list in place, so whoever passed it in sees the change.
	 */
	private List<PhoneContact> items;
	/**
	 * This is the unfiltered source for filter(). It is empty until updateSearchData runs, so
	 * filtering before that empties the shown list.
	 */
	private ArrayList<PhoneContact> allItems;
	private LayoutInflater inflater;
	/**
	 * Section i of getSections and getPositionForSection is alphabet.charAt(i), so '#' is section
	 * 0 and 'Z' is section 26.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public ContactsAdapter(final MemberAddFromContactsActivity activity, List<PhoneContact> items) {
		super();
		allItems = new ArrayList<PhoneContact>();
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity.context);
		this.items = items;
	}

	/**
	 * Row 0 is compared with a single space, so it counts as a new section unless getAlpha itself
	 * returns a space.
	 */
	private boolean isNewSection(PhoneContact current, int position) {
		String newSection = CommonUtils.getAlpha(current.getPyname());
		String lastSection = " ";
		if (position - 1 >= 0) {
			PhoneContact last = items.get(position - 1);
			lastSection = CommonUtils.getAlpha(last.getPyname());
		}
		if (lastSection.equals(newSection)) {
			return false;
		}
		return true;
	}

	/**
	 * Matching is case-insensitive in the default locale, checking the display name first and then
	 * the pinyin name, so each contact is added at most once. An empty query restores all of
	 * allItems. Example: the query "Li" becomes "li" and keeps a contact whose pyname contains
	 * "li" even if its name does not.
	 */
	public void filter(String charSequence) {
		charSequence = charSequence.toLowerCase(Locale.getDefault());
		items.clear();
		if (charSequence.length() == 0) {
			items.addAll(allItems);
		} else {
			for (PhoneContact cmsFriend : allItems) {
				String name = cmsFriend.getName();
				String accountName = cmsFriend.getPyname();
				if ((!StringUtils.isNullOrEmpty(name) && name.toLowerCase(Locale.getDefault()).contains(charSequence))) {
					items.add(cmsFriend);
				} else if (!StringUtils.isNullOrEmpty(accountName)
						&& accountName.toLowerCase(Locale.getDefault()).contains(charSequence)) {
					items.add(cmsFriend);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public PhoneContact getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Searches from the requested letter back toward '#' and returns the first row whose group
	 * letter matches, offset by the list's header count. Example: if no row starts with C (section
	 * 3), the rows for B, then A, then # are tried. If none match, 0 is returned.
	 */
	public int getPositionForSection(int section) {
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (CommonUtils.getAlpha(items.get(j).getPyname()).charAt(0) == alphabet.charAt(i))
					return j + activity.listView.getHeaderViewsCount();
			}
		}
		return 0;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	public Object[] getSections() {
		String[] sections = new String[alphabet.length()];
		for (int i = 0; i < alphabet.length(); i++)
			sections[i] = String.valueOf(alphabet.charAt(i));
		return sections;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View view = convertview;
		ContactViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.organization_category_member_from_contacts_list_item, null);
			holder = new ContactViewHolder(this, view);
			view.setTag(holder);
		} else {
			holder = (ContactViewHolder) view.getTag();
		}

		holder.checkBox.setVisibility(View.GONE);

		PhoneContact cmsFriend = items.get(position);
		holder.nameView.setText(cmsFriend.getName());

		if (items.get(position).isAdd()) {
			holder.statusView.setText(activity.getString(R.string.member_friend_added));
			holder.statusView.setTextColor(activity.getResources().getColor(R.color.color_green));
		} else {
			holder.statusView.setText(activity.getString(R.string.member_friend_add));
			holder.statusView.setTextColor(activity.getResources().getColor(R.color.color_orange));
		}
		String section = CommonUtils.getAlpha(items.get(position).getPyname());
		String lastSection = " ";
		if (position - 1 >= 0) {
			PhoneContact last = items.get(position - 1);
			lastSection = CommonUtils.getAlpha(last.getPyname());
		}
		// Uses the same comparison as isNewSection, so the header appears only on the first row of
		// each letter group.
		if (!lastSection.equals(section)) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.sectionView.setVisibility(View.VISIBLE);
			holder.sectionView.setText(section);
		} else {
			holder.headerLayout.setVisibility(View.GONE);
			holder.sectionView.setVisibility(View.GONE);
		}
		// The divider is hidden when the next row starts a new group, because that row draws its
		// own header. The last row always shows it.
		if (position + 1 < getCount()) {
			if (isNewSection(getItem(position + 1), position + 1)) {
				holder.dividerLayout.setVisibility(View.GONE);
			} else {
				holder.dividerLayout.setVisibility(View.VISIBLE);
			}
		} else {
			holder.dividerLayout.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * This neither touches items nor notifies the list; the shown rows change only on the next
	 * filter call.
	 */
	public void updateSearchData(List<PhoneContact> newList) {
		allItems.clear();
		allItems.addAll(newList);
	}
}
