/*
 * Edits the title of TopicManager's current affair. initData fills the editor with the stored
 * title, shows how many of 140 characters remain and opens the keyboard 200 ms later through a
 * Timer task. onExtraClick and onClick run the same save checks (network, non-blank text,
 * unchanged title). When these pass, they send modifyTopicTitle under a progress dialog. The
 * result arrives as reqtype 1002 in onPostTopicBack, which this activity receives only between
 * onResume and onPause.
 */
package com.ixlerix.xinge.topic.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.topic.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicSummary;

import java.util.Timer;

public class ModifyTitleActivity extends SetBaseActivity implements OnPostTopicCallback {

    private ExEditText titleEdit;
    private TopicSummary currentTopic;
    private TextView countText;
    /**
     * Title as it was when the screen opened; it is compared with the trimmed edit text so that a
     * save which changes nothing is skipped.
     */
    private String originalTitle;
    /**
     * Timer from the latest openInputMethod call; onDestroy cancels it.
     */
    private Timer timer;
    @Override
    protected void onExtraClick(View v) {
        super.onExtraClick(v);
        // The checks run in order: no network, or a blank trimmed title, shows a toast and stops.
        // A trimmed text equal to originalTitle closes the screen without a request; for
        // originalTitle "Plan" and text " Plan ", trimming gives "Plan", so the screen just
        // finishes.
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.makeText(getApplicationContext(),
                    getString(R.string.network_not_available)).show();
        } else if (StringUtils.isNullOrEmpty(titleEdit.getText().toString()
                .trim())) {
            ToastHelper.makeText(getApplicationContext(),
                    getString(R.string.topic_title_empty)).show();
        } else if (originalTitle.equals(titleEdit.getText().toString().trim())) {
            this.finish();
        } else {
            DialogUtils.showProgressDialog(context);
            // The untrimmed text is sent; only the checks above use the trimmed form.
            TopicManager.getInstance().modifyTopicTitle(titleEdit.getText().toString(), context);
        }
    }

    @Override
    protected void initData() {
        // The content view is set first so the findViewById calls below find the editor and the
        // counter.
        this.setContentViewBase(R.layout.topic_modify_title,
                4, R.string.create_topic_title);
        currentTopic = TopicManager.getInstance().currentAffair;
        originalTitle = currentTopic.getTitle();
        titleEdit = (ExEditText) findViewById(R.id.edit);
        titleEdit.requestFocus();
        countText = (TextView) findViewById(R.id.title_count);
        // The text is set before the watcher is attached, so the first count comes from the direct
        // updateCountText call, not from the watcher.
        titleEdit.setText(originalTitle);
        updateCountText(originalTitle);
        // Puts the cursor after the filled-in title.
        titleEdit.setSelection(originalTitle.length());
        titleEdit.addTextChangedListener(new TitleTextWatcher(this));
        openInputMethod(titleEdit);
    }

    // shows how many of the 140 title characters are left
    void updateCountText(String content) {
        // For a 40-character text the label shows 100; for 150 characters count is -10 and the
        // label keeps its previous value.
        int count = 140 - content.length();
        if(count>=0){
            countText.setText(count + "");
        }
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Same checks and request as onExtraClick.
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.makeText(getApplicationContext(),
                    getString(R.string.network_not_available)).show();
        } else if (StringUtils.isNullOrEmpty(titleEdit.getText().toString()
                .trim())) {
            ToastHelper.makeText(getApplicationContext(),
                    getString(R.string.topic_title_empty)).show();
        } else if (originalTitle.equals(titleEdit.getText().toString().trim())) {
            this.finish();
        } else {
            DialogUtils.showProgressDialog(context);
            TopicManager.getInstance().modifyTopicTitle(titleEdit.getText().toString(), context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Timer.cancel drops the keyboard task if it has not yet run, so the task cannot fire
        // after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TopicManager.getInstance().unRegisterCallback(this);
    }

    @Override
    public void onPostTopicBack(TopicRequest request, TopicResponse response) {
        // Only reqtype 1002 is handled here; other results pass through without action.
        switch (request.reqtype()) {
            // title modified
            case 1002:
                DialogUtils.closeProgressDialog();
                int error = response.error();
                String msg = response.errmsg();
                if (error == 0) {
                    // Stores the edited text in currentAffair so other screens see the new title.
                    // Request and response are deleted on both the success and error paths.
                    TopicManager.getInstance().currentAffair.setTitle(titleEdit.getText().toString());
                    ToastHelper.makeText(getApplicationContext(), getString(R.string.title_modified)).show();
                    request.delete();
                    response.delete();
                    finish();
                } else {
                    // On error the mapped message is shown, and the screen stays open with the
                    // edited text so the user can try again.
                    ToastHelper.makeText(getApplicationContext(), CallbackMessages.getCallBackMsg(context, error, msg)).show();
                    request.delete();
                    response.delete();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause.
        TopicManager.getInstance().registerCallback(this);
    }

    @Override
    public void onTransferFile(TopicRequest request,
                               FileTransfer filetransfer) {

    }

    @Override
    public void initView() {
        super.initView();
        titleBar = (SystemTitle) findViewById(R.id.title);
        titleBar.setRightText(getString(R.string.topic_save));
        titleBar.setRightButtonImage(R.drawable.addfriend_bg);
        extraButton = (Button) findViewById(R.id.button_extra);
        // Saving goes through the title bar set up above; the confirm button is INVISIBLE, so it
        // is hidden but still takes its space.
        confirmButton.setVisibility(View.INVISIBLE);
    }

    public void openInputMethod(EditText eixtEdit){
        // Each call creates a new Timer; the field keeps only the latest one, and that is the one
        // onDestroy cancels.
        timer = new Timer();
        timer.schedule(new ModifyTitleShowKeyboardTask(this,eixtEdit),200);
    }
}
