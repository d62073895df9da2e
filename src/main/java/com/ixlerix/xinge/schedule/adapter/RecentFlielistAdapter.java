/*
 * Binds a list of AffairAttachment records to recent-file rows in a ListView. Each row shows a
 * name, a thumbnail, a formatted size, a time and an optional checkbox. Callers supply the list
 * and can hide the checkbox with setCheckBoxGone or with the flag constructor. They also share a
 * list of download paths that decides which rows show as checked. Rows are recycled through a
 * ViewHolder kept in the view tag, so every visible field is set again on each bind.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.android.utils.BitmapUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecentFlielistAdapter extends BaseAdapter {
	private List<AffairAttachment> attachs;
	private Context context;
	private boolean isCheckBoxGone;
	/**
	 * When 1, the checkbox is hidden on every row and its checked state is left alone; any other
	 * value, including the default 0, shows the checked state.
	 */
	private int flag = 0;
	/**
	 * Download paths of the attachments shown as checked; a row is checked when this list contains
	 * its dlPath.
	 */
	private ArrayList<String> checks=new ArrayList<String>();
	public RecentFlielistAdapter(List<AffairAttachment> lists, Context context) {
		super();
		this.attachs = lists;
		this.context = context;
	}
	
	public RecentFlielistAdapter(List<AffairAttachment> lists, Context context,int flag) {
		super();
		this.attachs = lists;
		this.context = context;
		this.flag=flag;
	}
	
	@Override
	public int getCount() {
		return attachs!=null ? attachs.size() : 0;
	}
	public void setCheckBoxGone(boolean isCheckBoxGone){
		this.isCheckBoxGone=isCheckBoxGone;
	}
	/**
	 * Only the reference is swapped; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setAttachs(List<AffairAttachment> lists){
		this.attachs=lists;
	}
	public ArrayList<String> getChecks() {
		return checks;
	}

	public void setChecks(ArrayList<String> checks) {
		this.checks = checks;
	}

	@Override
	public Object getItem(int pos) {
		return attachs.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final  ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.a_attachment_recent_item, null);
			// The fixed 55dp row height is set only when a row is first inflated, so changing
			// isCheckBoxGone later leaves rows that already exist at their old height.
			if(this.isCheckBoxGone){
				AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, BitmapUtil.dip2px(context, 55));
				convertView.setLayoutParams(params);
			}
			holder.mChose = (CheckBox) convertView.findViewById(R.id.a_recentfile_cb);
			holder.mFileName = (TextView) convertView.findViewById(R.id.a_recentfile_filename_tv);
			holder.mFileInfo = (TextView) convertView.findViewById(R.id.a_recentfile_fileinfo_tv);
			holder.mFileTime = (TextView) convertView.findViewById(R.id.a_recentfile__filetime_tv);
			holder.mFileType = (ImageView) convertView.findViewById(R.id.a_recentfile_filetype_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(this.isCheckBoxGone){
			holder.mChose.setVisibility(View.GONE);
		}else{
			holder.mChose.setVisibility(View.VISIBLE);
		}
		
		final AffairAttachment attachInfo = attachs.get(pos);
		// This runs after the visibility step above, so flag 1 overrides it and hides the checkbox
		// even when isCheckBoxGone is false.
		if(flag == 1)
			holder.mChose.setVisibility(View.GONE);
		else
			holder.mChose.setChecked(checks.contains(attachInfo.getDlPath()));
		holder.mFileName.setText(attachInfo.getRecentFileName());
		holder.mFileType.setImageBitmap(attachInfo.getRecentThumb(context));

		holder.mFileInfo.setText(Utils.convertFileSize(attachInfo.getFilesize()));
		holder.mFileTime.setText(attachInfo.getFiletime());
		return convertView;
	}
	
	private class ViewHolder {
		public CheckBox mChose;
		public TextView mFileName;
		public TextView mFileInfo;
		public TextView mFileTime;
		public ImageView mFileType;
	}

}
