/*
 * Lets the user edit either an affair title or its location, chosen by a boolean intent extra, and
 * returns the text to the caller. The chosen mode sets the starting text, the screen title, the
 * length limit and the result key. A text watcher keeps the remaining-character count current.
 * Explicit save paths store the result and finish. Back paths ask before discarding changes.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.schedule.baseactivity.SetBaseActivity;

import java.util.Locale;

/**
 * 选择模块设置（标题和地址）
 */
public class SetTitleActivity extends SetBaseActivity
{
    /**
     * True for location mode, which limits text to 20 characters; false for title mode, which
     * counts against 140.
     */
    private boolean isLocation;
    
    private ExEditText titleEdit;
    
    private TextView countView;
    
    /**
     * The text the screen opened with; onBackClick compares the edit box to it to decide whether
     * to ask before leaving.
     */
    private String originalValue;
    
    @Override
    protected void beforeInitView()
    {
        isLocation = getIntent().getBooleanExtra("setLocaltion", false);
        int resId;
        if (isLocation)
        {
            originalValue = getIntent().getStringExtra("localtion");
            resId = R.string.address;
        }
        else
        {
            originalValue = getIntent().getStringExtra("title");
            resId = R.string.topic_second_title_affair;
        }
        
        // Content must be set here before rightButton and the next view can be looked up.
        setContentViewBase(R.layout.activity_set_title, 4, resId);
        rightButton.setText(getString(R.string.pref_return));
        findViewById(R.id.next).setVisibility(View.GONE);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        saveResult();
    }
    
    @Override
    protected void onBackClick(View v)
    {
        // An empty original counts as changed once any text is typed; otherwise any difference
        // counts, including added spaces, since no trimming is done.
        boolean isChange = false;
        if (StringUtils.isNullOrEmpty(originalValue))
        {
            if (!StringUtils.isNullOrEmpty(titleEdit.getText().toString()))
            {
                isChange = true;
            }
        }
        else if (!originalValue.equals(titleEdit.getText().toString()))
        {
            isChange = true;
        }
        
        if (isChange)
        {
            showDiscardDialog();
        }
        else
        {
            finish();
        }
    }
    
    @Override
    protected void onExtraClick(View v)
    {
        super.onExtraClick(v);
        saveResult();
        finish();
    }
    
    @Override
    public void initView()
    {
        // Runs after beforeInitView, so isLocation and originalValue are already read from the
        // intent.
        super.initView();
        titleBar.setRightButtonImage(R.drawable.temp_05);
        titleEdit = (ExEditText)findViewById(R.id.edit_title);
        countView = (TextView)findViewById(R.id.remain_count);
        titleEdit.setText(originalValue);
        // 初始化剩余字数
        updateRemainingCount(originalValue);
        if (isLocation)
        {
            titleEdit.setMaxLength(20);
            titleEdit.setHint(R.string.set_location_here);
        }
        // The lowercased, trimmed text is passed only to match the method's shape; this override
        // ignores it.
        updateSubmitState(titleEdit.getText().toString().toLowerCase(Locale.getDefault()).trim());
        titleEdit.addTextChangedListener(new TitleTextWatcher(this));
        titleEdit.requestFocus();
    }
    
    /**
     * Static bridge so TitleTextWatcher in the same package can reach the private counter method.
     */
    static void updateRemainingCount(SetTitleActivity activity, String str)
    {
        activity.updateRemainingCount(str);
    }
    
    /**
     * Shows the limit minus the current length; for a title of 150 characters 140 - 150 = -10, so
     * the label is left at its last value instead of showing a negative count.
     */
    private void updateRemainingCount(String str)
    {
        int length = isLocation ? 20 : 140;
        length = length - str.length();
        if (length >= 0)
        {
            countView.setText("" + length);
        }
    }
    
    @Override
    protected void updateSubmitState(String content)
    {
        // Keeps the right button enabled whatever the text, so an empty title can still be saved.
        rightButton.setEnabled(true);
    }
    
    /**
     * Title mode sets result code 0 with "titlename"; location mode sets code 2 with "location";
     * the returned 2 does not depend on the mode.
     */
    final int saveResult()
    {
        String result = titleEdit.getText().toString();
        Intent intent = new Intent();
        if (!isLocation)
        {
            intent.putExtra("titlename", result);
            setResult(0, intent);
        }
        else
        {
            intent.putExtra("location", result);
            setResult(2, intent);
        }
        return 2;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Unlike onBackClick, the hardware back key shows the discard dialog even when nothing was
        // changed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            showDiscardDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        saveResult();
        finish();
    }
    
    private void showDiscardDialog()
    {
        int resId = isLocation ? R.string.discard_location : R.string.discard_title;
        // The dialog is kept in the base class's progressDialog field; its dismiss and confirm
        // handlers get this activity.
        progressDialog = DialogFactory.getDialogFactory().createXingeStylaDialog(this,
            resId,
            new TitleDialogDismissListener(this),
            new TitleConfirmClickListener(this));
        progressDialog.show();
    }
}
