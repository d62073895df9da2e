/*
 * Feeds the cells of one emoticon page to a GridView. The constructor takes the page's resource
 * ids from ImagerGetter.EMOTICONS_ALL and picks an icon size: 25 dp for pages 0 to 4 and 48 dp for
 * later pages. getView fills cells by page. On page 0 the first seven cells show recent emoticons,
 * or seven fixed faces when there are none, and pages 5 to 13 also show a caption. isEnabled stops
 * empty recent cells and one cell on page 4 from being picked.
 */
package com.ixlerix.xinge.im.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private final Integer[] target;

	float scale;

	private static final int DIMENSION_NORMAL_EMOTION = 25;

	private static final int DIMENSION_OTHER_EMOTION = 48;

	private int DIMENSION = DIMENSION_NORMAL_EMOTION;

	public static final int COUNT_NORMAL_EMOTION = 21;

	public static final int COUNT_OTHER_EMOTION = 8;

	private int countItem = COUNT_NORMAL_EMOTION;

	private int mPageNumber = 0;

	public GridViewAdapter(Context context, int pageNumber, ImagerGetter.EmotionType emotionType, int flag) {

		mContext = context;

		// Screen density turns the dp sizes into pixels; with density 2.0 a normal icon is 25 × 2
		// = 50 px and a large one 48 × 2 = 96 px.
		scale = mContext.getApplicationContext().getResources().getDisplayMetrics().density;

		Logger.iForIm("PAGER --- pageNumber = " + pageNumber + " type = " + emotionType + " index = " + flag);

		mPageNumber = pageNumber;

		switch (emotionType) {
			case NORMAL:
			case OTHER:
			case ALL:
				// pageNumber must be a valid index into EMOTICONS_ALL, or this throws
				// ArrayIndexOutOfBoundsException; getCount is the length of that row.
				target = ImagerGetter.EMOTICONS_ALL[pageNumber];
				if (pageNumber >= 0 && pageNumber < 5) {
					countItem = COUNT_NORMAL_EMOTION;
					DIMENSION = DIMENSION_NORMAL_EMOTION;
					Logger.iForIm("PAGER ALL --- NORMAL");
				} else if (pageNumber >= 5) {
					Logger.iForIm("PAGER ALL --- OTHER");
					countItem = COUNT_OTHER_EMOTION;
					DIMENSION = DIMENSION_OTHER_EMOTION;
				}
				break;
			default:
				target = ImagerGetter.EMOTICONS_NORMAL[pageNumber];
		}
	}

	@Override
	public int getCount() {
		return target.length;
	}

	@Override
	public Object getItem(int position) {
		return target[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		View view = convertView;

		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			view = mInflater.inflate(R.layout.other_emotion_item, null);

			holder = new ViewHolder();
			holder.layout = (LinearLayout) view.findViewById(R.id.ll_other_emotion);
			holder.image = (ImageView) view.findViewById(R.id.image);
			Logger.iForIm("DIMENSION = " + DIMENSION + " scale = " + scale);
			// The size is set only when a cell is first inflated, which is enough because
			// DIMENSION stays fixed for the adapter's life.
			holder.image.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (DIMENSION * scale), (int) (DIMENSION * scale)));
			holder.text = (TextView) view.findViewById(R.id.text);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		switch (mPageNumber) {
			case 0:
				Logger.iForIm("RESENTLY_EMOTIONS .size() = " + XingeEmoticonUtils.RESENTLY_EMOTIONS.size());
				if (XingeEmoticonUtils.RESENTLY_EMOTIONS.size() > 0) {
					// The first seven cells of page 0 are reserved for recent emoticons; later
					// cells show the page's own ids.
					if (position < 7) {
						Logger.iForIm("RESENTLY_EMOTIONS position = " + position);
						int emotionId = 0;
						// The id is always looked up from the recent list for this position.
						// The size check is on RESENTLY_EMOTIONS, but the read is from
						// RESENTLY_EMOTIONS_STRING. The two must have the same length.
						if (XingeEmoticonUtils.RESENTLY_EMOTIONS.size() > position) {
							String emotionName = XingeEmoticonUtils.RESENTLY_EMOTIONS_STRING
									.get(position);
							emotionId = XingeEmoticonUtils.getEmotionResId(mContext, emotionName);
							Logger.iForIm("RESENTLY_EMOTIONS emotionResId = " + emotionId);
						}

						// A slot past the end of the recent list, or a name that matches no
						// resource, leaves the id at 0, and the image and tag are then cleared so
						// a recycled cell does not keep its old emoticon.
						if (emotionId > 0) {
							holder.image.setImageResource(emotionId);
							holder.image.setTag(emotionId);
						} else {
							holder.image.setImageBitmap(null);
							holder.image.setTag(null);
						}
					} else {
						holder.image.setImageResource(target[position]);
					}
				} else {
					// With no recent emoticons, the seven reserved cells show fixed face drawables
					// in order.
					if (position < 7) {
						switch (position) {
							case 0:
								holder.image.setImageResource(R.drawable.face_chang);
								break;
							case 1:
								holder.image.setImageResource(R.drawable.face_yong);
								break;
							case 2:
								holder.image.setImageResource(R.drawable.face_de);
								break;
							case 3:
								holder.image.setImageResource(R.drawable.face_pu);
								break;
							case 4:
								holder.image.setImageResource(R.drawable.face_tong);
								break;
							case 5:
								holder.image.setImageResource(R.drawable.face_biao);
								break;
							case 6:
								holder.image.setImageResource(R.drawable.face_qing);
								break;
						}
					} else
						holder.image.setImageResource(target[position]);
				}
				holder.text.setVisibility(View.GONE);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				holder.image.setImageResource(target[position]);
				holder.text.setVisibility(View.GONE);
				break;
			// These pages index the caption table by mPageNumber - 5, so page 7 reads row 2 at the
			// same position as its image.
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				holder.image.setImageResource(target[position]);
				holder.text.setVisibility(View.VISIBLE);
				String emotionName = mContext
						.getString(XingeEmoticonUtils.EMOTICONS_OTHERS_STRING[mPageNumber - 5][position]);
				Logger.iForIm("emotionName = " + emotionName);
				// A clickable layout takes the touch itself, so a cell with an empty caption does
				// not reach the grid's item-click listener, while a named cell does.
				if (Common.isNullOrEmpty(emotionName)) {
					holder.layout.setClickable(true);
				} else {
					holder.layout.setClickable(false);
				}
				// Square brackets are stripped for display, so a caption like [smile] shows as
				// smile.
				emotionName = emotionName.replace("[", "").replace("]", "");
				holder.text.setText(emotionName);
				break;
		}

		return view;
	}

	public static class ViewHolder {
		ImageView image;
		TextView text;
		LinearLayout layout;
	}

	@Override
	public boolean isEnabled(int position) {
		// Reads ids from RESENTLY_EMOTIONS itself rather than resolving names as getView does; a
		// reserved cell is enabled only when its id is above 0, so with two recent ids cells 0 and
		// 1 are enabled and cells 2 to 6 are not.
		if (mPageNumber == 0) {
			if (XingeEmoticonUtils.RESENTLY_EMOTIONS.size() > 0) {
				if (position < 7) {
					Logger.iForIm("RESENTLY_EMOTIONS position = " + position);
					int emotionId = 0;
					if (XingeEmoticonUtils.RESENTLY_EMOTIONS.size() > position) {
						emotionId = XingeEmoticonUtils.RESENTLY_EMOTIONS.get(position);
						Logger.iForIm("RESENTLY_EMOTIONS emotionResId = " + emotionId);
					}

					if (emotionId > 0)
						return true;
					else
						return false;
				} else
					return true;
			} else {
				return super.isEnabled(position);
			}
		} else if (mPageNumber == 4) {
			// On page 4 only the cell at position 19 is disabled.
			if (position == 19) {
				return false;
			} else {
				return true;
			}
		} else {
			return super.isEnabled(position);
		}
	}

}
