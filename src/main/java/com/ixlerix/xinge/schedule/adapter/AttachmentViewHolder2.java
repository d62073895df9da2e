/*
 * Caches the thumbnail view of one AttachmentAdapter2 row so a recycled row skips the lookup.
 */
package com.ixlerix.xinge.schedule.adapter;

import com.facebook.drawee.view.SimpleDraweeView;

public class AttachmentViewHolder2 {
	   
	  final AttachmentAdapter2 adapter;
	   public AttachmentViewHolder2(AttachmentAdapter2 adapter) {
		this.adapter = adapter;
	}
	SimpleDraweeView    thumbView;

}
