/*
 * Base screen for creating and editing an affair. onCreate loads a draft, restores saved state,
 * lets the subclass build views and restore its own data, picks up preselected members, then wires
 * listeners. Member selection writes into the shared affair and builds a joined names string.
 * Submission results arrive through the AffairCallback methods. A failed file transfer keeps the
 * request so that button_right can send it again. Affair fields go into the Bundle and come back
 * out under matching keys.
 */
package com.ixlerix.xinge.schedule.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.api.affairs.AffairPost;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.activity.CreateRoomSelectActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.activity.ReplyBaseActivity;
import com.ixlerix.xinge.schedule.activity.SetTitleActivity;
import com.ixlerix.xinge.schedule.activity.WeekCalendarActivity;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.schedule.listener.AffairCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairMember;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class NewBaseActivity extends IMServiceListenerBaseActivity
		implements View.OnClickListener, AffairCallback {
	/**
	 * After initData this holds affair.getUsername(); loadSelectedMembers replaces it with the
	 * joined names.
	 */
	public String memberNames;
	protected ArrayList<AffairMember> affairMembers;
	/**
	 * Starts as a fresh affair from AffairsManager; loadDraft may replace it with a stored draft.
	 */
	public Affair affair = AffairsManager.getInstance().initAffair();
	protected Button saveButton;
	protected Button submitButton;
	/**
	 * Reassigned by startMemberSelect and by the org-affair branch of loadSelectedMembers.
	 */
	private ArrayList<ChatMember> chatMembers = new ArrayList<ChatMember>();

	/**
	 * Armed by a failed file transfer in onTransferFile and cleared by a completed or ongoing one;
	 * onClick reads it to decide whether to resend pendingRequest.
	 */
	private boolean retryPending = false;
	private AffairsRequest pendingRequest;
	private boolean draftLoaded = false;
	protected boolean createOrgAffair = false;

	/**
	 * Kept apart from affair's own all-day flag, which is the one onSaveInstanceState stores.
	 */
	private boolean allDay;

	/**
	 * Adds each converted member's jid to the caller's ignoreJids list as a side effect, besides
	 * returning the converted list.
	 */
	private ArrayList<ChatMember> convertToChatMembers(
			ArrayList<AffairMember> affairMembers, ArrayList<String> ignoreJids) {
		ArrayList<ChatMember> cMembers = AffairsManager.getInstance()
				.affairM2ChatM(affairMembers);
		for (ChatMember member : cMembers) {
			ignoreJids.add(member.getmJid());
		}
		return cMembers;
	}

	/**
	 * Rebuilds the member list from scratch. It reads the intent's "chat_member" extra when
	 * createOrgAffair is set, and otherwise the global XingeApplication.selectedMembers. Entries
	 * with jid "first" are skipped. The current user is counted as a member but named only once,
	 * at the front. Example: with user A and selections A, B, C, names becomes "A、B、C" and the
	 * member count 3.
	 */
	private void loadSelectedMembers(Intent data) {
		affairMembers = new ArrayList<AffairMember>();
		StringBuilder names = new StringBuilder();
		String meName = AffairsManager.getInstance().initUserInfo(this.context);
		names.append(meName).append("、");
		if (createOrgAffair) {
			// One-shot flag: clearing it makes later calls read the global selection instead of
			// the intent.
			createOrgAffair = false;
			chatMembers = data.getExtras().getParcelableArrayList("chat_member");
			if (chatMembers != null && chatMembers.size() > 0) {
				// The first entry is dropped before the loop, so it is neither added nor named.
				chatMembers.remove(0);
				for (ChatMember cm : chatMembers) {
					if (!cm.getmJid().equals("first")) {
						AffairMember am = AffairsManager.getInstance()
								.chatM2AffairM(cm);
						affairMembers.add(am);
						if (!cm.getmName().equals(meName))
							names.append(am.getUsername()).append("、");
					}
				}
			}
			
		} else {
			for (SelectedMember sm : XingeApplication.selectedMembers) {
				if (!sm.getmJid().equals("first")) {
					AffairMember am = AffairsManager.getInstance()
							.SelectM2AffairM(sm);
					affairMembers.add(am);
					if (!sm.getNameNotNull().equals(meName))
						names.append(am.getUsername()).append("、");
				}
			}
		}
		// The list, the count and the names are all set here, so the ellipsis suffix and the
		// submitted affair agree.
		affair.affairMembers = affairMembers;
		affair.setMembers(affairMembers.size());
		if (names.length() > 0) {
			// Removes the trailing "、" that the last append leaves behind.
			names.deleteCharAt(names.lastIndexOf("、"));
		}
		memberNames = names.toString();
		affair.setMemberNames(memberNames);
	}

	/**
	 * Keys must match the ones onSaveInstanceState writes, including the spelling "contant".
	 * Members and attachments are replaced by the restored lists.
	 */
	private void restoreAffair(Bundle savedInstanceState) {

		affair.setTitle(savedInstanceState.getString("title"));
		affair.setContent(savedInstanceState.getString("contant"));
		affair.setMemberNames(savedInstanceState.getString("names"));
		affair.setAttaName(savedInstanceState.getString("attaName"));
		affair.setStarttime(savedInstanceState.getString("starttime"));
		affair.setEndtime(savedInstanceState.getString("endtime"));
		affair.setLocation(savedInstanceState.getString("location"));
		affair.setReminder(savedInstanceState.getString("remind"));
		affair.affairMembers = savedInstanceState
				.getParcelableArrayList("members");
		affair.setAllDay(savedInstanceState.getBoolean("allday"));
		affair.attachmentList = savedInstanceState
				.getParcelableArrayList("attas");

	}

	/**
	 * restoreData runs before the intent is read, so a subclass restores its fields first. The
	 * selected members from the intent are then applied on top of them.
	 */
	private void initData(Bundle savedInstanceState) {

		 restoreData(savedInstanceState);
		
		 submitButton = (Button) findViewById(R.id.button_right);
		
		 Intent intent = getIntent();
		 createOrgAffair = intent
		 .getBooleanExtra("creatOrgAffair", false);
			if (createOrgAffair) {
				loadSelectedMembers(intent);
			}
		 // Runs after both branches, so memberNames ends up as the affair's username even when
		 // loadSelectedMembers has just set it; the joined names stay in affair.getMemberNames().
		 memberNames = affair.getUsername();

	}

	protected abstract void restoreData(Bundle savedInstanceState);

	/**
	 * restoreAffair runs before the views are built, and initData after, so findViewById finds
	 * button_right. loadDraft comes first, so restored edits and selected members are kept over
	 * the stored draft (draftaid > 0).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		loadDraft();
		if (savedInstanceState != null)
			restoreAffair(savedInstanceState);
		setView();
		initData(savedInstanceState);
		setListener();
		bindClickListeners();
	}

	public abstract void setListener();

	public abstract void setView();

	/**
	 * Returns null for a null or empty input. Otherwise it parses with DateUtils pattern 1 and
	 * formats with pattern 2 when fullDate is set, or pattern 7 when it is not.
	 */
	protected String formatDate(String timeStr, boolean fullDate) {
		String dateStr = null;

		if (!StringUtils.isNullOrEmpty(timeStr)) {
			if (fullDate) {
				dateStr = DateUtils.dateToStr(
						DateUtils.strToCalender(timeStr, 1), 2);
			} else {
				dateStr = DateUtils.dateToStr(
						DateUtils.strToCalender(timeStr, 1), 7);
			}

		}
		return dateStr;
	}

	/**
	 * Caps the view at six lines before setting text, so the listener can report truncation and
	 * append the member count.
	 */
	public void setEllipsizedText(EllipsizingTextView contantText,
			String affaircontent) {
		contantText.setMaxLines(6);
		contantText.setText(affaircontent);
		contantText.addEllipsizeListener(new EllipsizeListener(this,
				contantText));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any progress dialog when the screen pauses, so it does not stay on screen.
		DialogUtils.closeProgressDialog();
	}

	@Override
	protected void onBackClick(View button) {
		super.onBackClick(button);
	}

	/**
	 * The affair reaches ReplyBaseActivity through the AffairsManager singleton rather than
	 * through the intent; the result comes back under request code 6.
	 */
	protected void startContentEdit(Affair affair) {
		Intent intent = new Intent(this, ReplyBaseActivity.class);
		intent.putExtra("setAffairContent", true);
		AffairsManager.getInstance().setContentInfoA(affair);
		startActivityForResult(intent, 6);
	}

	/**
	 * Request code 0; SetTitleActivity reads the "title" extra.
	 */
	protected void startTitleEdit(String title) {
		Intent intent = new Intent(this, SetTitleActivity.class);
		intent.putExtra("title", title);
		startActivityForResult(intent, 0);
	}

	/**
	 * Shares SetTitleActivity with the title editor; the "setLocaltion" flag and "localtion" key,
	 * spelled as written, select location mode under request code 2.
	 */
	protected void startLocationEdit(String location) {
		Intent intent = new Intent(this, SetTitleActivity.class);
		intent.putExtra("localtion", location);
		intent.putExtra("setLocaltion", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * When addSelected is set, this uses request code 1. The current affair members are sent as
	 * "chat_member" and the ScheduleState.affairCount jid is locked. Otherwise it uses request
	 * code 7: the given members' jids go into the unmodifiable list, while "chat_member" is sent
	 * as an emptied list. Only code 1 is handled by onActivityResult here.
	 */
	protected void startMemberSelect(boolean addSelected,
			ArrayList<AffairMember> affairMembers) {
		int requestCode = 0;
		ArrayList<String> list = new ArrayList<String>();
		Intent intent = new Intent(this, CreateRoomSelectActivity.class);

		if (addSelected) {
			requestCode = 1;
			intent.putExtra("choseType", 1);
			intent.putExtra("creatAffair", true);
			chatMembers = AffairsManager.getInstance().affairM2ChatM(
					affair.affairMembers);
			intent.putParcelableArrayListExtra("chat_member", chatMembers);
			// 不可改动的成员加入到列表中
			list.add(ImUtils.uid2jid(ScheduleState.affairCount));
		} else {
			requestCode = 7;
			intent.putExtra("affair", true);
			ArrayList<ChatMember> ccMembers = convertToChatMembers(
					affairMembers, list);
			ccMembers.clear();
			intent.putParcelableArrayListExtra("chat_member", ccMembers);
		}
		intent.putExtra("key_create_room_select", 1);
		intent.setFlags(1);
		intent.putStringArrayListExtra("key_unmodify_jid_list", list);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * saveButton is not assigned in this class, and submitButton stays null if the layout lacks
	 * button_right, hence the null checks.
	 */
	protected void bindClickListeners() {
		if (saveButton != null) {
			saveButton.setOnClickListener(this);
		}
		if (submitButton != null) {
			submitButton.setOnClickListener(this);
		}
	}

	protected void showProgress() {
		DialogUtils.showProgressDialog(this);
	}

	/**
	 * Returns the "draftaid" extra, or 0 when it is absent. A positive id swaps in the stored
	 * draft and registers it with AffairsManager, before any saved state is applied over it.
	 */
	protected int loadDraft() {
		int draftId = 0;
		Intent intent = getIntent();
		draftId = intent.getIntExtra("draftaid", 0);
		if (draftId > 0) {
			draftLoaded = true;
			affair = AffairsManager.getInstance().getDraftAffair(draftId);
			AffairsManager.getInstance().setAffair(affair);

		}
		return draftId;
	}

	/**
	 * Empties and drops the manager's file list, then clears the chosen files, so no earlier
	 * attachments carry over.
	 */
	protected void resetAttachments() {

		if (AffairsManager.getInstance().files != null) {
			AffairsManager.getInstance().files.clear();
			AffairsManager.getInstance().files = null;
		}
		AffairsManager.getInstance().clearChoseFiles();

	}

	protected String getMemberNamesText() {
		// Concatenating with an empty string turns a null value into the text "null" instead of
		// returning null.
		String members = "" + affair.getMemberNames();
		return members;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.button_right:
			// Resends only after a failed file transfer; without one, this base class does nothing
			// for button_right.
			if (retryPending) {
				pendingRequest.request();
			}
			break;
		}
	}

	@Override
	public void onPostAffairBack(AffairsRequest request,
			AffairsResponse response) {
		// Only request type 1 is handled. The submit button is re-enabled first, so it works again
		// whatever the outcome.
		if (request.reqtype() == 1) {
			submitButton.setClickable(true);
			AffairPost post = (AffairPost) request;
			// When sent() is 0, the method returns while the progress dialog stays open and no
			// toast appears.
			if (post.sent() == 0) {
				return;
			} else {
				DialogUtils.closeProgressDialog();
			}

			int error = response.error();
			String errmsg = response.errmsg();
			if (error == 0) {
				// On success the attachments are cleared before the screen finishes, so they do
				// not leak into the next affair.
				AffairsManager.getInstance().clearFiles();
				ToastHelper.makeText(getApplicationContext(),
						getString(R.string.affairs_send_success)).show();
				if (affair.getType() == 2) {
					Intent localIntent = new Intent(this,
							WeekCalendarActivity.class);

					Calendar c = Calendar.getInstance();

					// The start time is in seconds and Calendar takes milliseconds, hence ×1000;
					// abs turns a negative stored value positive.
					c.setTimeInMillis(Math.abs(affair.getStarttimeLong())  * 1000L);

					int day = c.get(Calendar.DAY_OF_MONTH);
					// Calendar.MONTH counts from 0, so 1 is added to get 1–12.
					int month = c.get(Calendar.MONTH) + 1;
					int year = c.get(Calendar.YEAR);
					int weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
					// The order is day.week.year.month with a trailing dot: day 3 of month 3 in
					// week 9 of year Y gives "3.9.Y.3.".
					StringBuffer sb = new StringBuffer();
					sb.append(day).append(".");
					sb.append(weekOfYear).append(".");
					sb.append(year).append(".");
					sb.append(month).append(".");
					localIntent.putExtra("date", sb.toString());

					startActivity(localIntent);
				}
				finish();
			} else {
				ToastHelper.makeText(getApplicationContext(),
						CallbackMessages.getSchCallBackMsg(context, error,errmsg)).show();
				// On failure the post's aid is recorded on the affair, and the screen stays open.
				affair.setAid(post.aid());
			}
		}
	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer fte) {
		if (fte.error() != 0) {
			ToastHelper.makeText(getApplicationContext(),
					getString(R.string.affairs_file_send_faild)).show();

			retryPending = true;
			pendingRequest = request;
			DialogUtils.closeProgressDialog();
		} else if (fte.is_completed() || fte.percent() == 100) {
			Logger.iForSchedule("z------------r filename=" + fte.filename()
					+ "========fte.hashvalue()=" + fte.hashvalue());
			ImageUtils.creatThumbIcon(fte.filename(), fte.hashvalue());
			retryPending = false;
		} else {
			retryPending = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys here mirror restoreAffair. The activity's own allDay field is not saved, only
		// affair's.
		super.onSaveInstanceState(outState);

		outState.putString("title", affair.getTitle());
		outState.putString("contant", affair.getContent());
		outState.putString("names", affair.getMemberNames());
		outState.putString("starttime", affair.getStarttime());
		outState.putString("endtime", affair.getEndtime());
		outState.putString("location", affair.getLocation());
		outState.putString("remind", affair.getReminder());
		outState.putString("attaName", affair.getAttaName());
		outState.putBoolean("allday", affair.isAllDay());
		outState.putParcelableArrayList("attas", affair.attachmentList);
		outState.putParcelableArrayList("members", affair.affairMembers);
	}

	public boolean isAllDay() {
		return allDay;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// createOrgAffair was cleared by the earlier call in initData. Unless a subclass sets it
		// again, this reads XingeApplication.selectedMembers.
		if (requestCode == 1 && resultCode != RESULT_CANCELED)
			loadSelectedMembers(data);
	}

}
