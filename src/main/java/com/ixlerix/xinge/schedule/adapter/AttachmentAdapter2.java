/*
 * Shows attachment thumbnails, one 85 by 85 dp image per attachment. A row loads its image from a
 * local thumbnail file when a path is set, and otherwise from the attachment's thumbnail URL. A
 * damaged attachment shows a fixed drawable instead. The list is held by reference and replaced
 * with setInfos, while attachSet is only stored and returned.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtil;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter2 extends BaseAdapter {
	private List<AffairAttachment> attachments;
	private Context context;
	private boolean  attachSet;
	
	public AttachmentAdapter2(Context context, ArrayList<AffairAttachment> infos) {
		this.attachments = infos;
		this.context = context;
	}
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return attachments != null ? attachments.size() : 0;
	}
	public List<AffairAttachment> getInfos() {
		return attachments;
	}
	@Override
	public Object getItem(int position) {
		return attachments.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttachmentViewHolder2 holder = null;
		if (convertView != null) {
			holder = (AttachmentViewHolder2) convertView.getTag();
		} else {
			holder = new AttachmentViewHolder2(this);
			convertView = View.inflate(context, R.layout.attachment_thumb_item, null);
			holder.thumbView    =     (SimpleDraweeView)  convertView.findViewById(R.id.affair_info_picattachment);
			convertView.setTag(holder);
		}
	     // The size is reapplied on every bind, with the dp value converted to pixels.
	     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 85), DensityUtil.dip2px(context, 85));
	     holder.thumbView.setLayoutParams(params);
	     
	    if(!attachments.get(position).isDamage()){
		     
               // A local thumbnail path takes priority over the remote URL and is center-cropped.
               // The URL branch keeps whatever scale type the recycled view last had.
               if(!StringUtil.isNullOrEmpty(attachments.get(position).getThumbnail())){
            	   File file     =  new File(attachments.get(position).getThumbnail());
            	   holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            	   holder.thumbView.setImageURI(Uri.fromFile(file));
		     } else {
		    	   Uri  uri   =  Uri.parse(attachments.get(position).getThumbUrl());
		    	   holder.thumbView.setImageURI(uri);
		     }
		    }else {
				 // FIT_XY stretches the damage image to fill the square.
				 holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
				 holder.thumbView.setImageResource(R.drawable.attachment_damage);
			 }
	    
		 return convertView;
	}
	public boolean isSetAttach() {
		return attachSet;
	}
	public void setInfos(List<AffairAttachment> infos) {
		this.attachments = infos;
	}
	public void setSetAttach(boolean setAttach) {
		this.attachSet = setAttach;
	}
}
