/*
 * Lists attachments as 63 dp rows with a checkbox, name, size, time and thumbnail. Check state is
 * not kept in the views: each bind checks the box only when checkedPaths contains that
 * attachment's download path, so a selection survives view recycling. Callers read or replace the
 * selection through getChecks and setChecks. viewMode 1 hides the checkbox for browsing, and so
 * does setCheckBoxGone(true).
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

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;
import java.util.List;

public class AttachmentSelectAdapter extends BaseAdapter {
	private List <AffairAttachment>  attachments;
	private Context context;
	/**
	 * Attachments are matched by download path, so two attachments with the same path share one
	 * check state.
	 */
	private ArrayList<String>   checkedPaths;
	private boolean  checkBoxGone;
	private int  viewMode = 0; //0 for selection and 1 for browsing
	
	public AttachmentSelectAdapter(List<AffairAttachment> attachs, Context context){
		checkedPaths = new ArrayList<String>();
		attachments = attachs;
		this.context = context;
	}
	
	public AttachmentSelectAdapter(List<AffairAttachment> attachs, Context context,int mode){
		checkedPaths = new ArrayList<String>();
		attachments = attachs;
		this.context = context;
		viewMode   =  mode;
	}
	
	public ArrayList<String> getChecks() {
		return checkedPaths;
	}
	
	public int getCount() {
   	if(attachments != null)
   		return attachments.size(); 
   	else return 0;
	}
	@Override
	public Object getItem(int position) {
		return  attachments.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			CheckViewHolder holder  =  null;
			if(convertView == null){
				holder  =  new CheckViewHolder(this);
				convertView  =  View.inflate(context, R.layout.select_attach_item, null);
				// Row height is set by code because View.inflate with a null parent drops the
				// layout root's own size parameters.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 63)));
			    holder.checkBox  =  (CheckBox)  convertView.findViewById(R.id.if_select_attachment);
			    holder.nameText   =  (TextView) convertView.findViewById(R.id.select_file_name);
			    holder.sizeText     =  (TextView) convertView.findViewById(R.id.select_file_size);
			    holder.timeText      =     (TextView)  convertView.findViewById(R.id.select_file_time);
			    holder.thumb        =      (ImageView) convertView.findViewById(R.id.select_file_thum);
			    convertView.setTag(holder);
			}
			holder  =  (CheckViewHolder) convertView.getTag();
			// checkBoxGone is applied first, then viewMode 1 hides the box whatever that flag
			// says.
			if(checkBoxGone){
				holder.checkBox.setVisibility(View.GONE);
			} else holder.checkBox.setVisibility(View.VISIBLE);
			AffairAttachment   attach  =  attachments.get(position);
			if(viewMode == 1){
				holder.checkBox.setVisibility(View.GONE);
			} else 
			holder.checkBox.setChecked(checkedPaths.contains(attach.getDlPath()));
			holder.nameText.setText(attach.getRecentFileName());
			holder.thumb.setImageBitmap(attach.getRecentThumb(context));
			// The raw file size is turned into display text by ScheduleTextUtils.convertFileSize.
			holder.sizeText.setText(ScheduleTextUtils.convertFileSize(attach.getFilesize()));
			holder.timeText.setText(attach.getFiletime());
		return convertView;
	}

	public void setAttachs(List<AffairAttachment> attachs){
	
		attachments = attachs;
		
	}

	public void setCheckBoxGone(boolean checkBoxGone) {
		this.checkBoxGone = checkBoxGone;
	}

	public void setChecks(ArrayList<String> checks) {
		this.checkedPaths = checks;
	}
	
}
