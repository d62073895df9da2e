/*
 * Runs when the resend dialog calls its listener, reading pendingReply, affair and context from
 * the AffairAdapter that created it. It dismisses the dialog, shows a progress dialog, then sends
 * a clone of the failed reply through AffairsManager.creatReply. The clone carries the stored
 * failed attachments, sent flag 1 and the affair's id.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.view.View;

import com.ixlerix.xinge.common.dialog.DialogUtil;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairReply2;

class ResendClickListener implements View.OnClickListener {
	
  final AffairAdapter adapter;
  
  ResendClickListener(AffairAdapter ad){
	  this.adapter  =  ad;
  }
  
	@Override
	public void onClick(View view) {
			// The dialog is dismissed even when no reply is pending.
			adapter.resendDialog.dismiss();
			if(adapter.pendingReply != null){
				DialogUtil.showProgressDialog(adapter.context);
				ScheduleState.repeatType     =     adapter.pendingReply.getrId();
				AffairReply2 reply  =  (AffairReply2) adapter.pendingReply.clone();
				// Attachments come from AffairsManager's record of the failed send, looked up by
				// the affair's aid and the reply's rId.
				reply.attachmentList  =  AffairsManager.getInstance().getSendFailReply(adapter.affair.getAid(),adapter.pendingReply.getrId());
				reply.setSent(1);
				reply.setAffairId(adapter.affair.getAffairId());
				AffairsManager.getInstance().creatReply(reply);
			}
	}

}
