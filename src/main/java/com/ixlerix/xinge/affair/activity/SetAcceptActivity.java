/*
 * Lets the user set the reply status of AffairsManager's current affair to accepted or refused,
 * with the two rows acting as one exclusive choice. initView checks the box matching status, which
 * setView reads from the "accept" extra. A changed choice is sent through AffairsManager, and a
 * progress dialog is shown. The activity is a manager callback only between onResume and onPause;
 * onPostAffairBack closes the dialog, refreshes reminders and shows an error toast for request
 * type 3.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.affair.engine.OnPostCallback;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.manager.RemindManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.affair.utils.ErrorCodeUtil;
import com.ixlerix.xinge.schedule.utils.PromptManager;
import com.ixlerix.xinge.utils.ToastFactory;

public class SetAcceptActivity extends SetBaseActivity implements OnPostCallback {

    private CheckBox refuse, accept;
    /**
     * Reply status last known here; it is 0 when the extra is missing, and then neither box starts
     * checked.
     */
    private int status;
    private LinearLayout refusell, acceptll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        refuse = (CheckBox) findViewById(R.id.a_accept_refuse_cb);
        accept = (CheckBox) findViewById(R.id.a_accept_accept_cb);
        refusell = (LinearLayout) findViewById(R.id.a_accept_refuse_ll);
        acceptll = (LinearLayout) findViewById(R.id.a_accept_accept_ll);
        // 2: accepted, 3: refused
        if (status == 2) {
            accept.setChecked(true);
        } else if (status == 3) {
            refuse.setChecked(true);
        }
        refusell.setOnClickListener(this);
        acceptll.setOnClickListener(this);
    }

    @Override protected void OnRightButtonListener(View v) {
        super.OnRightButtonListener(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AffairsManager.getInstance().registerCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is closed here because the callback that would close it is unregistered in
        // the next step.
        PromptManager.closeProgressDialog();
        AffairsManager.getInstance().unRegisterCallback(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void OnleftButtonListener(View v) {
        super.OnleftButtonListener(v);
    }

    @Override protected void setView() {
        setContentViewBase(R.layout.a_accepter_status, 3, R.string.reply_status);
        Intent intent = getIntent();
        if (intent != null) {
            status = intent.getIntExtra("accept", 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Last choice made on this screen: 0 until a row is tapped, then 2 or 3; setReminder reads it.
     */
    private int selectSta = 0;

    @Override
    public void onClick(View v) {

        // Tapping the row that is already checked does nothing; otherwise both boxes are cleared
        // before one is checked, so at most one stays checked.
        switch (v.getId()) {
            case R.id.a_accept_refuse_ll:
                if (!refuse.isChecked()) {
                    selectSta = 3;
                    initStatus();
                    refuse.setChecked(true);
                }
                break;
            case R.id.a_accept_accept_ll:
                if (!accept.isChecked()) {
                    selectSta = 2;
                    initStatus();
                    accept.setChecked(true);
                }
                break;
            default:
                break;
        }
        // A request is sent only when the choice differs from status; with status 2, tapping
        // refuse sets selectSta and status to 3 and sends one reply.
        if (selectSta != 0 && status != selectSta) {
            status = selectSta;
            sendReply();
        }
    }

    /**
     * Passes the current affair's aid, affairId and the new status; the dialog stays open until
     * onPostAffairBack or onPause closes it.
     */
    private void sendReply() {
        Affair affair = AffairsManager.getInstance().currentAffair;

        AffairsManager.getInstance().setReplyRead(true, affair.getAid(), 0, affair.getAffairId(),
                status);
        PromptManager.showProgressDialog(this);
    }

    @Override
    public void onPostAffairBack(AffairsRequest affairsRequest, AffairsResponse affairsResponse) {
        Logger.i("type=" + affairsRequest.reqtype());
        // Reminders are refreshed and the dialog closed for every request type; only type 3 with a
        // non-zero error shows a toast.
        setReminder();
        PromptManager.closeProgressDialog();
        if (affairsRequest.reqtype() == 3) {
            int error = affairsResponse.error();
            String errmsg = affairsResponse.errmsg();
            if (error != 0) {
                ToastFactory
                        .makeText(getApplicationContext(),
                                ErrorCodeUtil.getCallBackMsg(mContext, error, errmsg)).show();
            }
        }
    }

    @Override
    public void onTransferFile(AffairsRequest request, FileTransfer fileTransfer) {

    }

    private void initStatus() {
        refuse.setChecked(false);
        accept.setChecked(false);
    }

    /**
     * Reminder cancellation depends on the last choice made here, not on the server's response;
     * the reminder list is reloaded in both cases.
     */
    private void setReminder() {
        if (selectSta == 3) {
            RemindManager.getInstance().cancalAm(mContext,
                    AffairsManager.getInstance().currentAffair.aid); // 拒绝了，就取消他的全部提醒
        }
        RemindManager.getInstance().getRemindAffair(mContext);
    }
}
