/*
 * Backs a contact list for picking who receives a card, with rows grouped under letter headers and
 * a block of star contacts at the head. getView draws each row from mList and chooses its header
 * by comparing the row with the one before it. It treats the first starFriendsNum rows as the star
 * block, and it hides the divider when the next row starts a new header. prepareSearchData takes a
 * snapshot of the list, and filter rebuilds mList from that snapshot, so prepareSearchData must
 * run first. As a SectionIndexer, the adapter maps a section letter to a list position and skips
 * the star block unless a filter is active.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.model.ChatMember;

import java.util.ArrayList;
import java.util.Locale;

public class SendCardToUserAdapter extends XingeAdapter<ChatMember> implements SectionIndexer {
	/**
	 * Sections in index order are star, then '#', then A to Z, 28 in all. getPositionForSection
	 * walks this string backwards from the tapped index.
	 */
	private String mSections = "★#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * A separate copy of the full list, so filter can clear mList and still rebuild it from every
	 * entry.
	 */
	private ArrayList<ChatMember> mChatMembersSearch;
	/**
	 * True while mList holds filter results, which carry no star block at their head.
	 */
	private boolean mFiltered;
	/**
	 * Length of the star block at the head of the unfiltered list. getView, filter and
	 * getPositionForSection all treat indices below it as star rows.
	 */
	private int starFriendsNum;
	
	public SendCardToUserAdapter(Context context) {
		super(context);
	}
	
	public void setStarFriendsNum(int starFriendsNum) {
		this.starFriendsNum = starFriendsNum;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_create_room_friend, null);

			vh = new ViewHolder();
			vh.alphaLayout = (LinearLayout) convertView.findViewById(R.id.alpha_lay);
			vh.alpha = (TextView) convertView.findViewById(R.id.alpha);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.checkbox = (CheckBox) convertView.findViewById(R.id.cbSelect);
			vh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			vh.listDiView = (ImageView) convertView.findViewById(R.id.list_div);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		ChatMember cm = mList.get(position);
		String str = cm.getmName();
		// An empty or null display name falls back to the real name.
		if(Common.isNullOrEmpty(str)) {
			str = cm.getRealName();
		}
		vh.name.setText(str);

		// 显示头像
		String avatarUrl = cm.getmImageUrl();
		if (!Common.isNullOrEmpty(avatarUrl)) {
			// The view's tag holds the URL it already shows, so a recycled view with the same URL
			// is not reloaded. Setting the tag to null below makes the next URL load again.
			if (!avatarUrl.equals(vh.avatar.getTag())) {
				vh.avatar.setTag(avatarUrl);
				ImageLoader.getInstance().displayImage(cm.getmImageUrl(), vh.avatar, options);
			}
		} else {
			vh.avatar.setTag(null);
			// With no avatar URL, invited members get a different placeholder from the default
			// one.
			if (cm.isInvited()) {
				vh.avatar.setImageResource(R.drawable.cannotfindnew);
			} else {
				vh.avatar.setImageResource(R.drawable.default_avatar);
			}
		}
		
		vh.checkbox.setVisibility(View.GONE);
		
		boolean star = cm.isStar();
		boolean preStar = false;
		if (position-1 >= 0) {
			preStar = mList.get(position-1).isStar();
		}
		
		String preName = null;
		if (position-1 >= 0) {
			preName = mList.get(position - 1).getmName();
		}
		
		String newFriend = mContext.getString(R.string.new_friend);
		
		Logger.iForIm("HW_STAR position = " + position + " name = " + str + " star = " + star);
		Logger.iForIm("HW_STAR starFriendsNum = " + starFriendsNum);
		// The new-friend row never shows a header.
		if (!Common.isNullOrEmpty(str) && str.equals(newFriend)) {
			vh.alphaLayout.setVisibility(View.GONE);
			vh.alpha.setVisibility(View.GONE);
		} else if (star && position < starFriendsNum) {
			Logger.iForIm("HW_STAR preName = " + preName + " preStar = " + preStar);
			// Only the first star row shows the star header. For example, with starFriendsNum 3,
			// row 0 has no star row before it and shows the header, while rows 1 and 2 follow star
			// rows and hide it.
			if (!preStar) {
				vh.alphaLayout.setVisibility(View.VISIBLE);
				vh.alpha.setVisibility(View.VISIBLE);
				
				// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
				// to its minimum size first, or the icon would not appear.
				Drawable drawable = mContext.getApplicationContext().getResources().getDrawable(R.drawable.star);
				Drawable drawableStar = drawable;
				drawableStar.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				vh.alpha.setCompoundDrawables(drawableStar, null, null, null);
				vh.alpha.setText(mContext.getString(R.string.star_friend));
			} else {
				vh.alpha.setVisibility(View.GONE);
				vh.alphaLayout.setVisibility(View.GONE);
			}
		} else {
			// The header letter comes from the pinyin name, not the display name.
			String currentStr = Utils.getAlpha(cm.getmPinyinName());
			
			// A row right after the new-friend row always starts a header, even when its letter
			// matches.
			if (preName != null && preName.equals(newFriend)) {
				vh.alphaLayout.setVisibility(View.VISIBLE);
				vh.alpha.setVisibility(View.VISIBLE);
				// The star icon is cleared because a recycled view may still carry it from a star
				// header.
				vh.alpha.setCompoundDrawables(null, null, null, null);
				vh.alpha.setText(currentStr);
			} else {
				// Row 0 has no predecessor, so this space is compared with its letter instead.
				String previewStr = " ";

				if (position - 1 >= 0) {
					previewStr = Utils.getAlpha((mList.get(position - 1))
							.getmPinyinName());
					
				}

				if (previewStr.equals(currentStr)) {
					// The first row after the star block gets its letter header even if the last
					// star row has the same letter. For example, with starFriendsNum 2, star row 1
					// 'A' followed by non-star row 2 'A' still shows 'A' on row 2.
					if (position == starFriendsNum && preStar) {
						vh.alphaLayout.setVisibility(View.VISIBLE);
						vh.alpha.setVisibility(View.VISIBLE);
						vh.alpha.setCompoundDrawables(null, null, null, null);
						vh.alpha.setText(currentStr);
					} else {
						vh.alphaLayout.setVisibility(View.GONE);
						vh.alpha.setVisibility(View.GONE);
					}
				} else {
					vh.alphaLayout.setVisibility(View.VISIBLE);
					vh.alpha.setVisibility(View.VISIBLE);
					vh.alpha.setCompoundDrawables(null, null, null, null);
					vh.alpha.setText(currentStr);
				}
			}
		}
		
		// 设置分割线显示
		if(position+1 < getCount()) {
			// The divider is hidden when the next row opens a new header, as judged by
			// isSHowAlpha. The last row always keeps its divider.
			if(isSHowAlpha(getItem(position+1),position+1)) {
				vh.listDiView.setVisibility(View.GONE);
			} else {
				vh.listDiView.setVisibility(View.VISIBLE);
			}
		} else {
			vh.listDiView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * True when this member's getAlpha value differs from the previous row's. For row 0 the
	 * comparison is against a single space.
	 */
	private boolean isSHowAlpha(ChatMember chatMember, int position) {
		String currentStr = chatMember.getAlpha();
		String previewStr = " ";
		if (position-1 >= 0) {
			previewStr = (mList.get(position - 1)).getAlpha();
		}
		return !previewStr.equals(currentStr);
	}
	
	public static class ViewHolder{
		TextView alpha;
		LinearLayout alphaLayout;
		TextView name;
		CheckBox checkbox;
		ImageView avatar;
		ImageView listDiView;
	}

	/**
	 * Must run after the list is loaded and before filter, since filter reads only this snapshot.
	 */
	public void prepareSearchData() {
		this.mChatMembersSearch = new ArrayList<ChatMember>();
		this.mChatMembersSearch.addAll(mList);
	}
	
	public void filter(String characterText){
		String charText = characterText.toLowerCase(Locale.getDefault());
		mList.clear();
		// Records whether mList now holds matches only, which tells getPositionForSection to stop
		// skipping the star block.
		mFiltered = charText.length() != 0;
		if (charText.length() == 0) {
			mList.addAll(mChatMembersSearch);
		} else {
			// The counter skips the first starFriendsNum snapshot entries, so star rows never
			// appear in the results.
			int count = 0;
			for (ChatMember cm: mChatMembersSearch) {
				count++;
				if(count <= starFriendsNum) {
					continue;
				}
				
				// Matching is a case-insensitive substring test on the name, then on the pinyin.
				// The continue keeps a member from being added twice when both match.
				if (!Common.isNullOrEmpty(cm.getmName()) && cm.getmName().toLowerCase(Locale.getDefault()).contains(charText)) {
					mList.add(cm);
					continue;
				} 
				if (!Common.isNullOrEmpty(cm.getmPinyinName()) && cm.getmPinyinName().toLowerCase(Locale.getDefault()).contains(charText) ) {
					mList.add(cm);
				} 
				
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getPositionForSection(int selection) {
		// Walks back from the tapped section until some row's letter matches. For example, tapping
		// 'C' with no C rows returns the first 'B' row. The result is that row's index plus two,
		// so index 5 gives 7, and 0 is returned when nothing matches.
		for (int i = selection; i >= 0; i--) {
			for (int j = mFiltered ? 0 : starFriendsNum; j < getCount(); j++) {
				String str = Utils.getAlpha((mList.get(j)).getmPinyinName());
				if (str.charAt(0) == mSections.charAt(i)) {
					return (j + 2);
				}
			}
		}

		return 0;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		// Always returns section 0, whatever the position.
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Builds one single-character string per section, in the same order as mSections.
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++) {
			sections[i] = String.valueOf(mSections.charAt(i));
		}
		return sections;
	}
}
