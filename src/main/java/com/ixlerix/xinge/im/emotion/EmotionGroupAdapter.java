/*
 * Supplies the row of emotion group tab icons, five drawables by default, and marks one tab as
 * selected. getView reuses recycled rows through a tag holder. setSelection stores the chosen
 * index and refreshes the list so each row checks again whether it is the selected one.
 */
package com.ixlerix.xinge.im.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlerix.xinge.R;

public class EmotionGroupAdapter extends BaseAdapter {
	private int[] mEmotionGroup = { R.drawable.emotion_tab_1, R.drawable.emotion_tab_2, R.drawable.emotion_tab_3,
			R.drawable.emotion_tab_4, R.drawable.emotion_tab_5 };

	/**
	 * Index of the selected tab; it starts at 0, so the first tab shows as selected until
	 * setSelection is called.
	 */
	private int mPosition;

	private Context mContext;

	/**
	 * Replaces the icon array without notifying the adapter, so the new icons appear on the next
	 * refresh, such as the one setSelection triggers.
	 */
	public void setEmotionGroup(int[] mEmotionGroup) {
		this.mEmotionGroup = mEmotionGroup;
	}

	public EmotionGroupAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mEmotionGroup.length;
	}

	@Override
	public Object getItem(int position) {
		return mEmotionGroup[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolderAvatar holder = null;
		View view = convertView;

		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			view = mInflater.inflate(R.layout.emotion_group_item, null);
			holder = new ViewHolderAvatar();
			holder.avatar = (ImageView) view.findViewById(R.id.iv_emotion_group);
			view.setTag(holder);
		} else {
			holder = (ViewHolderAvatar) view.getTag();
		}
		int resId = mEmotionGroup[position];

		holder.avatar.setImageResource(resId);

		// Both selected and pressed are set here and cleared on every other row, so a recycled row
		// never keeps an old highlight.
		if (position == mPosition) {
			holder.avatar.setSelected(true);
			holder.avatar.setPressed(true);
		} else {
			holder.avatar.setSelected(false);
			holder.avatar.setPressed(false);
		}
		return view;

	}

	public void setSelection(int position) {
		mPosition = position;
		notifyDataSetChanged();
	}

	public static class ViewHolderAvatar {
		ImageView avatar;
	}
}
