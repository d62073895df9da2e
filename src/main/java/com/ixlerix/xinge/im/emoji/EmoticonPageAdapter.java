/*
 * Fills one page of the emoticon grid, choosing its id array by scope and page number, then
 * renders each cell by page. Page 0 treats its first seven cells as recently used slots, pages 1
 * to 4 show plain icons, and pages 5 to 13 show larger icons with a text label taken from string
 * resources in EmoticonUtils.otherEmoticonIds. The constructor fixes the icon size that getView
 * applies to each newly inflated cell. isEnabled disables empty recent slots on page 0 and one
 * cell on page 4.
 */
package com.ixlerix.xinge.im.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

public class EmoticonPageAdapter extends BaseAdapter {

	private final Integer[] emoticonIds;
	private Context context;
	/**
	 * Icon width and height in dp; getView multiplies it by density to get pixels, e.g. 48 dp at
	 * density 2.0 gives 96 px.
	 */
	private int dimension = 25;
	private int iconSize = 21;
	private int pageNumber = 0;
	float density;
	
	
	public EmoticonPageAdapter(Context context, int pageNumber, MessageScope type, int index) {
		this.context = context;
		// Pixels per dp for this screen, read once and reused for every cell.
		density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		Logger.iForIm("PAGER --- pageNumber = " + pageNumber + " type = " + type + " index = " + index);
		this.pageNumber = pageNumber;			
		// NORMAL, OTHER and ALL read from emoticonPageIds; any other scope reads emoticonIdGroups
		// and keeps the default 25 dp size. pageNumber must be a valid row of whichever table is
		// used, or the lookup throws.
		switch (type) {
		case NORMAL:
		case OTHER:
		case ALL:
			emoticonIds = EmoticonImageGetter.emoticonPageIds[pageNumber];
			// Pages 0 to 4 get 25 dp icons and pages 5 and up get 48 dp icons, matching the two
			// grid layouts EmoticonPageView inflates.
			if (pageNumber >= 0 && pageNumber < 5) {
				iconSize = 21;
				dimension = 25;
				Logger.iForIm("PAGER ALL --- NORMAL");
			} else if (pageNumber >= 5) {
				Logger.iForIm("PAGER ALL --- OTHER");
				iconSize = 8;
				dimension = 48;
			}
			break;

		default:
			emoticonIds = EmoticonImageGetter.emoticonIdGroups[pageNumber];
			break;
		}
	}

	@Override
	public int getCount() {
		return emoticonIds.length;
	}
	@Override
	public Object getItem(int position) {
		return emoticonIds[position];
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmoticonItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.smiley_item, null);
			holder = new EmoticonItemHolder();
			
			holder.container = (LinearLayout) convertView.findViewById(R.id.item_container);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			Logger.iForIm("DIMENSION = " + dimension + " scale = "+ density);
			// The size is applied only at inflation; recycled cells keep it, which holds because
			// dimension never changes after construction.
			holder.icon.setLayoutParams(new LinearLayout.LayoutParams((int) (dimension * density), (int) (dimension * density)));
			holder.label = (TextView) convertView.findViewById(R.id.item_label);
			
			convertView.setTag(holder);
		} else {
			holder = (EmoticonItemHolder) convertView.getTag();
		}
		// Pages above 13 match no case, so the cell is left as inflated or as last recycled.
		switch (pageNumber) {
		case 0:
			Logger.iForIm("RESENTLY_EMOTIONS .size() = "+ EmoticonUtils.recentResIds.size());
			if (EmoticonUtils.recentResIds.size() > 0) {
				// Positions 0 to 6 are recent slots and position 7 onward shows the page's fixed
				// ids. A slot past the end of the recent list keeps emotionResId at 0 and is
				// blanked with a null tag, e.g. with 3 recents, positions 3 to 6 are empty.
				if (position < 7) {
					Logger.iForIm("RESENTLY_EMOTIONS position = "+ position);
					int emotionResId = 0;
					// The id is always looked up from the recent list for this position.
					if (EmoticonUtils.recentResIds.size() > position) {
						String emotionName = EmoticonUtils.recentNames.get(position);
						emotionResId = EmoticonUtils.getEmotionResId(context, emotionName);
						Logger.iForIm("RESENTLY_EMOTIONS emotionResId = "	+ emotionResId);
					}

					if (emotionResId > 0) {
						holder.icon.setImageResource(emotionResId);
						holder.icon.setTag(emotionResId);
					} else {
						holder.icon.setImageBitmap(null);
						holder.icon.setTag(null);
					}
				} else {
					holder.icon.setImageResource(emoticonIds[position]);
				}
			} else {
				// With no recent emoticons at all, every one of the seven slots shows the same
				// emoticon02 placeholder.
				if (position < 7) {
					switch (position) {
					case 0:
						holder.icon.setImageResource(R.drawable.emoticon02);
						break;
					case 1:
						holder.icon.setImageResource(R.drawable.emoticon02);
						break;
					case 2:
						holder.icon.setImageResource(R.drawable.emoticon02);
						break;
					case 3:
						holder.icon.setImageResource(R.drawable.emoticon02);
						break;
					case 4:
						holder.icon.setImageResource(R.drawable.emoticon02);
						break;
					case 5:
						holder.icon.setImageResource(R.drawable.emoticon02);
						break;
					case 6:
						holder.icon.setImageResource(R.drawable.emoticon02);
						break;
					default:
						break;
					}
				} else {
					holder.icon.setImageResource(emoticonIds[position]);
				}
			}
			holder.label.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			holder.icon.setImageResource(emoticonIds[position]);
			holder.label.setVisibility(View.GONE);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			holder.icon.setImageResource(emoticonIds[position]);
			holder.label.setVisibility(View.VISIBLE);
			// The name table is indexed by pageNumber - 5, so page 5 reads row 0; position must
			// also lie inside that row.
			int emotionNameId = EmoticonUtils.otherEmoticonIds[pageNumber - 5][position];
			String emotionName = context.getString(emotionNameId);
			Logger.iForIm("emotionName = " + emotionName);
			// Clickability is set on every bind, not only at inflation, since a recycled cell
			// would otherwise keep the previous position's setting.
			if (StringUtils.isNullOrEmpty(emotionName)) {
				holder.container.setClickable(true);
			} else {
				holder.container.setClickable(false);
			}
			// Square brackets are stripped for display, e.g. a name "[smile]" is shown as "smile".
			String label = emotionName.replace("[", "").replace("]", "");
			holder.label.setText(label);
			break;

		default:
			break;
		}
		
		return convertView;
	}

	/**
	 * 设置指定位置的条目是否可用
	 */
	@Override
	public boolean isEnabled(int position) {
		// On page 0 with recents, a slot below 7 is enabled only when recentResIds holds a
		// positive id at that position; page 0 without recents falls through to the BaseAdapter
		// default, which enables every position.
		if (pageNumber == 0) {
			if (EmoticonUtils.recentResIds.size() > 0) {
				if (position < 7) {
					Logger.iForIm("RESENTLY_EMOTIONS position = "
							+ position);
					int emotionResId = 0;
					if (EmoticonUtils.recentResIds.size() > position) {
						emotionResId = EmoticonUtils.recentResIds.get(position);
						Logger.iForIm("RESENTLY_EMOTIONS emotionResId = "
								+ emotionResId);
					}

					return emotionResId > 0 ? true : false;
				} else {
					return true;
				}
			}
		} else if (pageNumber == 4) { // position 19 on page 4 is not clickable
			return position == 19 ? false : true;
		}
		return super.isEnabled(position);
	}
	
}
