/*
 * Collects the fields of a new schedule affair and sends it through AffairsManager. Rows open
 * other screens, and onActivityResult copies what comes back into both the on-screen text and the
 * affair object. Start and end times are also published as Calendars in the static GlobalParamers
 * fields, which onDestroy clears. The send button checks the network, a title of 1 to 20
 * characters and DateUtils.compareDate on the start and end before sentData fills in the reminder,
 * times and send flag and calls createAffair. The activity is registered with AffairsManager only
 * between onResume and onPause.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.baseactivity.NewBaseActivity;
import com.ixlerix.xinge.affair.engine.DateStyleEngine;
import com.ixlerix.xinge.affair.engine.ReminderSwitchEngine;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.utils.ToastFactory;

import java.util.ArrayList;
import java.util.Calendar;

public class NewScheduleActivity extends NewBaseActivity {

	/**
	 * Reminder index chosen by default for timed affairs; onActivityResult pairs it with the
	 * 15-minute label when the all-day state changes to timed.
	 */
	public static final int DEFAULT_REMIND_INDEX = 3;

	private LinearLayout mContact, mUpload, mDetail, mBeginTimell, mRemind,
			mLocation, mRlTitle;

	private TextView mEndtimeTv, mBegintimeTv, mRemindTv;

	private TextView mTvContact, mTvTitle, mTvDetail, mTvLocation, mAttaName;

	/**
	 * Selected reminder indexes, exchanged with SetRemindActivity and turned into the stored
	 * reminder string by ReminderSwitchEngine.
	 */
	private ArrayList<Integer> reminds;

	private String reminder;

	/**
	 * isStatusChange comes from the time screen's result; isSaveStatus is true when init received
	 * a saved-state bundle.
	 */
	private boolean isStatusChange, isSaveStatus;

	private int counts;

	private int[] dates;

	/**
	 * Working calendars for the default times built in initDate and published through
	 * GlobalParamers.
	 */
	private Calendar startCal = Calendar.getInstance(), endCal = Calendar
			.getInstance();

	private boolean isAllDay;

	@Override
	public void setListener() {
		setDraftAffair();
		mContact.setOnClickListener(this);
		mUpload.setOnClickListener(this);
		mDetail.setOnClickListener(this);
		mLocation.setOnClickListener(this);
		mBeginTimell.setOnClickListener(this);
		mRemind.setOnClickListener(this);
		mRlTitle.setOnClickListener(this);
	}

	/**
	 * Fills the form from affair before click listeners are set, so the views bound in init must
	 * already exist. A positive aid fills every field, rebuilds reminds from the stored reminder
	 * and shows the first attachment's name, cut by Utils.subString when longer than 25
	 * characters. A restored state refills the same fields, keeping the current contact text when
	 * member names are empty; both branches can run.
	 */
	private void setDraftAffair() {
		if (affair.getAid() > 0) {
			mTvTitle.setText(affair.getTitle());
			mTvDetail.setText(affair.getContent());
			mTvContact.setText(getDraftMemberNames());
			mEndtimeTv.setText(formatDate(affair.getEndtime(),
					affair.isAllDay()));
			GlobalParamers.endCal = DateUtils.strToCalender(affair.getEndtime(), 1);
			mBegintimeTv.setText(formatDate(affair.getStarttime(),
					affair.isAllDay()));
			GlobalParamers.startCal = DateUtils.strToCalender(affair.getStarttime(), 1);
			mTvLocation.setText(affair.getLocation());
			mRemindTv.setText(affair.getStrReminder(mContext));
			isAllDay = affair.isAllDay();
			reminds = ReminderSwitchEngine.toIntRemind(affair.getReminder(), isAllDay);
			if (affair.attachmentList != null && affair.attachmentList.size() > 0) {
				AffairAttachment attachment = affair.attachmentList.get(0);
				String fileName = attachment.getFilename();
				if (fileName.length() > 25) {
					fileName = Utils.subString(fileName);
				}
				mAttaName.setText(fileName);
			}
		}

		if (isSaveStatus) {
			mTvTitle.setText(affair.getTitle());
			mTvDetail.setText(affair.getContent());
			if (!Strings.isNullOrEmpty(affair.getMemberNames())) {
				mTvContact.setText(affair.getMemberNames());
			}
			mEndtimeTv.setText(formatDate(affair.getEndtime(),
					affair.isAllDay()));
			GlobalParamers.endCal = DateUtils.strToCalender(affair.getEndtime(), 1);
			mBegintimeTv.setText(formatDate(affair.getStarttime(),
					affair.isAllDay()));
			GlobalParamers.startCal = DateUtils.strToCalender(affair.getStarttime(), 1);
			mTvLocation.setText(affair.getLocation());
			mRemindTv.setText(affair.getStrReminder(mContext));
			isAllDay = affair.isAllDay();
			mAttaName.setText(affair.getAttaName());
		}

	}

	@Override
	public void setView() {
		setContentViewBase(R.layout.a_create_schedule, 3,
				R.string.schedule_title);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// A non-null bundle means the activity is being recreated, which makes setDraftAffair copy
		// the fields back from affair.
		if (savedInstanceState != null) {
			isSaveStatus = true;
		} else {
			isSaveStatus = false;
		}
		mContact = (LinearLayout) findViewById(R.id.schedule_contact_rl);
		mTvTitle = (TextView) findViewById(R.id.schedule_title_et);
		mUpload = (LinearLayout) findViewById(R.id.schedule_upload_rl);
		mDetail = (LinearLayout) findViewById(R.id.schedule_detail_rl);

		mTvContact = (TextView) findViewById(R.id.schedule_contact_tv);
		mBeginTimell = (LinearLayout) findViewById(R.id.schedule_beginDate_ll);
		mEndtimeTv = (TextView) findViewById(R.id.schedule_endDate_tv);
		mBegintimeTv = (TextView) findViewById(R.id.schedule_beginDate_tv);
		mRemind = (LinearLayout) findViewById(R.id.schedule_remind_rl);
		mRemindTv = (TextView) findViewById(R.id.schedule_remind_tv);
		mLocation = (LinearLayout) findViewById(R.id.schedule_location_rl);
		mRlTitle = (LinearLayout) findViewById(R.id.schedule_content_title);
		mTvDetail = (TextView) findViewById(R.id.schedule_detail_tv);
		mTvLocation = (TextView) findViewById(R.id.schedule_location_et);
		mAttaName = (TextView) findViewById(R.id.schedule_upload_tv);
		// The contact row starts out showing the string returned by initUserInfo.
		String usename = AffairsManager.getInstance().initUserInfo(mContext);
		mTvContact.setText(usename);
		initDate();
	}

	/**
	 * 初始化时间
	 */
	private void initDate() {
		/* 初始化起始时间为当前时间的1个小时之后,实际时间为上个界面选择的时间 */
		dates = getIntent().getIntArrayExtra("date");
		// The array holds year, 1-based month and day. Setting only the date keeps the current
		// time of day, so at 14:37 the start becomes 15:00 and the end 16:00 on the chosen day,
		// and near midnight the added hours roll into the next day; seconds and milliseconds stay
		// as they were.
		if (dates != null) {
			startCal.set(dates[0], dates[1] - 1, dates[2]);
			startCal.add(Calendar.HOUR_OF_DAY, 1);
			startCal.set(Calendar.MINUTE, 0);
			GlobalParamers.startCal = startCal;
			mBegintimeTv.setText(DateUtils.dateToStr(startCal,
					7));
			/* 初始化结束时间为当前时间的2个小时之后,实际时间为上个界面选择的时间 */
			endCal.set(dates[0], dates[1] - 1, dates[2]);
			endCal.add(Calendar.HOUR_OF_DAY, 2);
			endCal.set(Calendar.MINUTE, 0);
			GlobalParamers.endCal = endCal;
			mEndtimeTv.setText(DateUtils.dateToStr(endCal,
					7));
			// Copies the default times into affair at once, so sending without opening the time
			// row still carries them.
			setTime();
		}

		// Mode 2 of toMillsRemind gives the label shown, while mode 1, used in sentData and for
		// request 5, gives the value stored on affair.
		reminds = new ArrayList<Integer>();
		reminds.add(DEFAULT_REMIND_INDEX);
		mRemindTv.setText(ReminderSwitchEngine.toMillsRemind(reminds,
				2, isAllDay, mContext));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.schedule_contact_rl:
			toRosterActivity(true, null);
			break;

		case R.id.schedule_content_title:
			setTitle(mTvTitle.getText().toString());
			break;

		case R.id.schedule_beginDate_ll:
			// Request code 8, handled in onActivityResult; the current start, end and all-day flag
			// seed the time screen.
			Intent intent = new Intent(this, SetTimeActivity.class);
			intent.putExtra("starttime", mBegintimeTv.getText().toString());
			intent.putExtra("endtime", mEndtimeTv.getText().toString());
			intent.putExtra("isAllday", isAllDay);
			startActivityForResult(intent, 8);
			break;
		case R.id.schedule_remind_rl:
			// Request code 5; the current index list is passed so the remind screen starts from
			// the present choice.
			Intent intentRemind = new Intent(this, SetRemindActivity.class);
			intentRemind.putIntegerArrayListExtra("indexs", reminds);
			intentRemind.putExtra("isAllday", isAllDay);
			startActivityForResult(intentRemind, 5);
			break;

		case R.id.schedule_upload_rl:
			setAttachment();
			break;

		case R.id.schedule_detail_rl:
			setContent(mTvDetail.getText().toString());
			break;
		case R.id.schedule_location_rl:
			setLocation(mTvLocation.getText().toString());
			break;
		case R.id.send_btn:
			// Without a network the send stops with a toast, before any title or time check.
			if(!NetworkChecker.isNetworkConnected(mContext))
			{
				ToastFactory.makeText(getApplicationContext(),
						getString(R.string.A_ERROR_NET)).show();
				break;
			}
			
			String title = mTvTitle.getText().toString();
			if (!Strings.isNullOrEmpty(title)) {
				// Titles over 20 characters are refused here, and empty ones get their own toast
				// below.
				if (title.length() <= 20) {
					String endStrDate;
					String startDate;
					// The views hold display text, so DateStyleEngine turns it back into affair
					// time strings; all-day values use getAllDate with true for the start and
					// false for the end.
					if (!isAllDay) {
						endStrDate = DateStyleEngine.getDate(mEndtimeTv
								.getText().toString());
						startDate = DateStyleEngine.getDate(mBegintimeTv
								.getText().toString());

					} else {
						endStrDate = DateStyleEngine.getAllDate(mEndtimeTv
								.getText().toString(), false);
						startDate = DateStyleEngine.getAllDate(mBegintimeTv
								.getText().toString(), true);
					}
					// If compareDate rejects the pair, a time error toast is shown and nothing is
					// sent.
					if (!DateUtils.compareDate(startDate, endStrDate)) {
						ToastFactory.makeText(getApplicationContext(),
								getString(R.string.A_ERROR_TMIE)).show();
						break;
					}
					sentData();

				} else {
					ToastFactory.makeText(getApplicationContext(),
							getString(R.string.A_ERROR_TITLELENGHT)).show();
				}

			} else {
				ToastFactory.makeText(getApplicationContext(),
						getString(R.string.A_ERROR_NOTITLE)).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * setTime runs again so that the affair carries the times now on screen, including edits from
	 * request 8. showPro is called before createAffair, whose second argument is null.
	 */
	private void sentData() {
		reminder = ReminderSwitchEngine.toMillsRemind(reminds,
				1, isAllDay, mContext);
		affair.setReminder(reminder);
		affair.setType(2);
		setTime();
		affair.setSend(1);
		affair.setType(2);
		showPro();
		AffairsManager.getInstance().createAffair(affair, null);
	}

	/**
	 * Empty time text leaves the matching affair field unchanged. An all-day start is normalized
	 * through getAllDate, parsed with format 1 and set to hour 9 before being stored, while an
	 * all-day end is stored from getAllDate with no hour change.
	 */
	private void setTime() {
		if (!Strings.isNullOrEmpty(mEndtimeTv.getText().toString())) {
			if (isAllDay) {
				affair.setEndtime(DateStyleEngine.getAllDate(mEndtimeTv
						.getText().toString(), false));
			} else {
				affair.setEndtime(DateStyleEngine.getDate(mEndtimeTv.getText()
						.toString()));
			}
		}

		if (!Strings.isNullOrEmpty(mBegintimeTv.getText().toString())) {
			if (isAllDay) {
				String allDate = DateStyleEngine.getAllDate(mBegintimeTv
						.getText().toString(), true);
				Calendar calender = DateUtils.strToCalender(allDate, 1);
				calender.set(Calendar.HOUR_OF_DAY, 9);
				affair.setStarttime(DateUtils.dateToStr(calender,
						1));
			} else {
				affair.setStarttime(DateStyleEngine.getDate(mBegintimeTv
						.getText().toString()));
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when a child screen closes without setting a result, skips every case.
		if (data != null) {

			switch (requestCode) {
			case 0:
				String setcontant = data.getStringExtra("titlename");
				mTvTitle.setText(setcontant);
				affair.setType(2);
				affair.setTitle(mTvTitle.getText().toString());
				break;

			case 1:
				// The names come from the memberNames field rather than from the returned Intent.
				mTvContact.setText(memberNames);
				break;

			case 2:
				setcontant = data.getStringExtra("location");
				mTvLocation.setText(setcontant);
				affair.setLocation(mTvLocation.getText().toString());
				break;

			case 4:
				counts = data.getIntExtra("counts", 0);
				affair.setAttachments(counts);
				// A count of 0 clears the shown name; otherwise names over 25 characters are
				// shortened. The attachment list is replaced by AffairsManager's files in both
				// cases.
				if (counts == 0) {
					setcontant = "";
				} else {
					setcontant = data.getStringExtra("filename");
					if (setcontant.length() > 25) {
						setcontant = Utils.subString(setcontant);
					}
				}
				if (setcontant != null) {
					mAttaName.setText(setcontant);
					affair.setAttaName(setcontant);
				}
				affair.attachmentList = AffairsManager.getInstance().files;
				break;

			case 5:
				reminds = data.getIntegerArrayListExtra("remind");
				reminder = ReminderSwitchEngine.toMillsRemind(reminds,
						1, isAllDay, mContext);
				mRemindTv.setText(ReminderSwitchEngine.toMillsRemind(reminds,
						2, isAllDay, mContext));
				affair.setReminder(reminder);
				break;

			case 6:
				setcontant = data.getStringExtra("contant");
				mTvDetail.setText(setcontant);
				affair.setContent(mTvDetail.getText().toString());
				break;

			case 8:
				mBegintimeTv.setText(data.getStringExtra("starttime"));
				mEndtimeTv.setText(data.getStringExtra("endtime"));
				isStatusChange = data.getBooleanExtra("isStatusChange", false);
				isAllDay = data.getBooleanExtra("isAllday", false);
				// When the time screen reports a change of the all-day state, the reminders reset:
				// all-day gets index 0 with an empty label, and timed gets DEFAULT_REMIND_INDEX
				// with the 15-minute label.
				if (isStatusChange) {
					reminds.clear();
					if (isAllDay) {
						reminds.add(0, 0);
						mRemindTv.setText("");
					} else {
						reminds.add(0, DEFAULT_REMIND_INDEX);
						mRemindTv.setText(R.string.remind_15min);
					}
				}
				affair.setAllDay(isAllDay);
				setTime();
			// Case 8 has no break and falls into default, which only breaks.
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registerCallback in onResume, so the activity is registered only while it is
		// resumed.
		AffairsManager.getInstance().unRegisterCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AffairsManager.getInstance().registerCallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static calendars are set to null so that no other screen reads this form's start and
		// end times.
		GlobalParamers.startCal = null;
		GlobalParamers.endCal = null;
		clearFile();

	}

}
