/*
 * Lists recent attachment files, each with an optional checkbox. A row's checked state is not kept
 * in the views: it is derived on each bind from whether the file's download path is in the checks
 * list. Callers read or replace that list through getChecks and setChecks. setCheckBoxGone
 * controls checkbox visibility on every bind, and it sets a fixed row height only on rows inflated
 * while it is on.
 */
package com.ixlerix.xinge.affair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentFlielistAdapter extends BaseAdapter {

	private ArrayList<AffairAttachment> attachs;
	private Context context;
	private boolean isCheckBoxGone;
	private static final int THUMBNAIL_BIGGER_DIMENSION = 160;
	private static final int THUMBNAIL_SMALLER_DIMENSION = 90;
	/**
	 * Download paths of the selected files, matched against AffairAttachment.getDlPath in getView.
	 */
	private ArrayList<String> checks = new ArrayList<String>();
	
	
	public RecentFlielistAdapter(List<AffairAttachment> attachs, Context context) {

		// The cast requires an ArrayList or null; any other List implementation throws
		// ClassCastException here.
		this.attachs = (ArrayList<AffairAttachment>) attachs;
		this.context = context;
	}

	public int getCount() {
		if(attachs!=null){
			return attachs.size();
		}else{
			return 0;
		}
	
	}

/**
 * setCheckBoxGone(boolean).设置checkBox的显示隐藏。
 */
	public void setCheckBoxGone(boolean b) {
		isCheckBoxGone = b;
	}
	
	
	public ArrayList<AffairAttachment> getAttachs() {
		return attachs;
	}

	public void setAttachs(ArrayList<AffairAttachment> attachs) {
		this.attachs = attachs;
	}

	public ArrayList<String> getChecks() {
		return checks;
	}

	public void setChecks(ArrayList<String> checks) {
		this.checks = checks;
	}

	public Object getItem(int position) {
		return attachs.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View cv, ViewGroup arg2) {
		ViewHolder holder;
		if (cv == null) {
			holder = new ViewHolder();
			cv = View.inflate(context, R.layout.a_attachment_recent_item,
					null);
			// The 55dp height is applied only when a row is inflated, so the flag must be set
			// before rows are first created. Rows recycled afterwards keep the height they were
			// given.
			if(this.isCheckBoxGone){
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 55.0F));
				cv.setLayoutParams(lp);
			}
			holder.mChose = (CheckBox) cv.findViewById(R.id.a_recentfile_cb);
			holder.mFileName = (TextView) cv
					.findViewById(R.id.a_recentfile_filename_tv);
			holder.mFileInfo = (TextView) cv
					.findViewById(R.id.a_recentfile_fileinfo_tv);
			holder.mFileTime = (TextView) cv
					.findViewById(R.id.a_recentfile__filetime_tv);
			holder.mFileType = (ImageView) cv
					.findViewById(R.id.a_recentfile_filetype_iv);
			cv.setTag(holder);
		} else {
			holder = (ViewHolder) cv.getTag();
		}
		
		// Visibility is reapplied on every bind, because a recycled row may have been bound under
		// the other flag value.
		if (isCheckBoxGone) {
			holder.mChose.setVisibility(View.GONE);
		} else {
			holder.mChose.setVisibility(View.VISIBLE);
		}
		final AffairAttachment atta = attachs.get(position);
		// Deriving the checked state from the path list on each bind keeps a recycled checkbox
		// from carrying another file's state.
		holder.mChose.setChecked(checks.contains(atta.getDlPath()));
		holder.mFileName.setText(atta.getRecentFileName());
		// The thumbnail is produced by the attachment itself from the context on each bind.
		holder.mFileType.setImageBitmap(atta.getRecentThumb(context));
		holder.mFileInfo.setText(Utils.convertFileSize(atta.getFilesize()));
		holder.mFileTime.setText(atta.getFiletime());
		return cv;
	}
	
	private class ViewHolder{
		CheckBox mChose;
		TextView mFileName;
		ImageView mFileType;
		TextView mFileInfo;
		TextView mFileTime;
	}
	
}
