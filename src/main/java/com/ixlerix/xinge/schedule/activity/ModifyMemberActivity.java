/*
 * Shows the members of the current affair, taken from AffairsManager.currentAffair, in an avatar
 * grid under a header that carries the title extra. MembersLoadTask reloads the members on each
 * resume, and the activity receives AffairsManager replies from resume until pause. In remove
 * mode, tapping a removable member sends an update for that one member and remembers its index. A
 * reply of request type 4 then drops the member from the list or shows the server's error.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.avatar.AvatarList;
import com.ixlerix.xinge.common.widget.GridViewWithHeaderAndFooter;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.baseactivity.NewBaseActivity;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.listener.AffairCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairMember;

import java.util.ArrayList;

public class ModifyMemberActivity extends NewBaseActivity implements AdapterView.OnItemClickListener, AffairCallback{
	
	ArrayList<AffairMember> members;
	/**
	 * Reset to 0 along with the member list in clearMembers.
	 */
	int requestIndex = 0;
	AvatarList avatarList;
	Affair affair2;

	boolean headerInitialized;
	private GridViewWithHeaderAndFooter gridView;
	private View headerView;
	
	/**
	 * Index of the member whose removal awaits a reply; read in onPostAffairBack.
	 */
	private int removeIndex;
	
	
	@Override
	public void setListener() {
		
	}
	
	private void updateAffairMembers(ArrayList<AffairMember> members2) {
		// Sends a fresh Affair carrying only type, affairId and aid copied from affair2, with
		// expanded false, together with the changed members.
		Affair affair = new Affair();
		affair.setType(affair2.getType());
		affair.setAffairId(affair2.affairId);
		affair.setAid(affair2.aid);
		affair.expanded = false;
		AffairsManager.getInstance().updateAffair(affair, members2, null);
	}	
		
	final void loadMembers() {
		new MembersLoadTask(this).execute();
	}
	
	private void clearMembers() {
		if (members != null) {
            members.clear();
            members = null;
        }
        // Runs from onDestroy after closeDialog and leaves members null.
        requestIndex = 0;
	}
	
	@Override
	protected void restoreData(Bundle savedInstanceState) {
		avatarList = (AvatarList) findViewById(R.id.modifyAvatar);
		gridView = avatarList.getmGridview();
		gridView.setOnItemClickListener(this);
		members = new ArrayList<AffairMember>();
		
		headerView = LayoutInflater.from(this).inflate(R.layout.avatar_activity_head, null);
		gridView.addHeaderView(headerView);
		String title = getIntent().getStringExtra("title");
		TextView titleView = (TextView) headerView.findViewById(R.id.avatar_head_textView);
		// The header's count field is hidden; only the title is shown, with blanks removed by
		// replaceBlank.
		headerView.findViewById(R.id.avatar_head_textView_count).setVisibility(View.INVISIBLE);
		headerInitialized = true;
		titleView.setText(ScheduleTextUtils.replaceBlank(title));
	}

	@Override
	public void setView() {
		if (getIntent() != null) {
			affair2 = AffairsManager.getInstance().currentAffair;
		}
	     
		setContentViewBase(R.layout.modify_layout, 3, 
				R.string.schedule_modify_member_title);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	protected void onDestroy() {  
        super.onDestroy();
        closeDialog();
        clearMembers();
    }  

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by 4, and indices up to members.size() + 1 are handled. With 3
		// members, position 7 gives index 3, the cell after the members; position 8 gives index 4,
		// which toggles item mode; position 9, or any position below 4, is ignored.
		int index = position - 4;	
		if (index < members.size() + 2 && index >= 0) {
			if (parent == gridView) {
				// The cell just after the members leaves remove mode when it is on, and otherwise
				// starts member selection with the current list.
				if (index == members.size()) {
					if (avatarList.isRemove()) {
						avatarList.setItemNomal();
					} else {
						startMemberSelect(false, members);
					}
					
				} else if (index == members.size() + 1) {
					avatarList.changeItemMode();
				} else {
					if (avatarList.isRemove()) {
						// Only members flagged removable are sent; the dialog shown first is
						// closed when the reply arrives.
						if (members.get(index).isRemove()) {
							showDialog();
							AffairMember member = members.get(index);
							removeIndex = index;
							ArrayList<AffairMember> arrayList = new ArrayList<AffairMember>();
							// The member is given type 1 before the single-member list is sent.
							member.type = 1;
							arrayList.add(member);
							updateAffairMembers(arrayList);
						}
					} else {
						avatarList.toCardActivity(this, index);
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AffairsManager.getInstance().unRegisterCallback(this);
	}

	@Override
	public void onPostAffairBack(AffairsRequest request,
			AffairsResponse response) {
		closeDialog();
		int type = request.reqtype();
		if (type == 4) {
			int error = response.error();
			String msg = response.errmsg();
			if (error == 0) {
				// The bound check keeps the removal in range if the list shrank after the tap, for
				// example through a reload on resume.
				if (removeIndex < members.size()) {
					members.remove(removeIndex);
				}
				avatarList.setItemRemove();
			} else {
				ToastHelper.makeText(getApplicationContext(),
						CallbackMessages.getSchCallBackMsg(context, error, msg)).show();
			}
		} 
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and released in onPause, so replies are handled only while
		// the screen is in front.
		AffairsManager.getInstance().registerCallback(this);
		loadMembers();	
	}
	

	@Override
	public void onTransferFile(AffairsRequest request,
			FileTransfer transfer) {
		
	}
}
