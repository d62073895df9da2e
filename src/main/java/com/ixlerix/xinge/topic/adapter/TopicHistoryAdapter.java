/*
 * Lists a topic's modification history entries. Each row shows the entry's modify info and its
 * creation time formatted by DateUtils. In mode 1 every item is shown and the history line is
 * hidden. In any other mode the line is shown and the last item is left out of the count. A row is
 * inflated only when no recycled view is given, and child lookups go through ViewFinder.
 */
package com.ixlerix.xinge.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.common.util.ViewFinder;
import com.ixlerix.xinge.topic.model.TopicReply2;

import java.util.ArrayList;

public class TopicHistoryAdapter extends BaseAdapter {
	private Context context;
	private int mode;
	private ArrayList<TopicReply2> items = new ArrayList<TopicReply2>();

	public TopicHistoryAdapter(ArrayList<TopicReply2> items, Context context,
			int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		int count;
		if (mode == 1) {
			count = items.size();
		} else {
			// Outside mode 1 the last item is never shown; for example, 5 items give 4 rows,
			// positions 0 to 3.
			count = items.size() - 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the history entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.modify_history_text_item,
					null);
		}
		TextView content = ViewFinder.get(view,
				R.id.modify_topic_history_content_text);
		TextView name = ViewFinder.get(view,
				R.id.modify_topic_history_name_text);
		TextView date = ViewFinder.get(view,
				R.id.modify_topic_history_date_text);
		ImageView history_line = ViewFinder
				.get(view, R.id.modify_topic_history_line);
		// The history line's visibility is set on every bind, so a recycled row always matches the
		// current mode.
		if (mode == 1) {
			history_line.setVisibility(View.GONE);
		} else {
			history_line.setVisibility(View.VISIBLE);
		}
		content.setText(items.get(position).getModifyInfo(context));
		date.setText(DateUtils.getDateTime(items.get(position).getCreatTime(),
				context));
		return view;
	}
}
