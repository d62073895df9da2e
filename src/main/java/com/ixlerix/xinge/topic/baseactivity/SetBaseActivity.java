/*
 * Base for single-value setting screens. onCreate calls the subclass's initData, then finds the
 * title bar, the cancel and submit buttons and relabels submit, then attaches the click listener.
 * updateButtonState keeps the confirm button disabled while the given text is null or empty.
 */
package com.ixlerix.xinge.topic.baseactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.SystemTitle;

public abstract class SetBaseActivity extends IMServiceListenerBaseActivity
		implements View.OnClickListener {
	protected SystemTitle titleBar = null;
	protected Button confirmButton;
	protected Button extraButton; // 取消键

	abstract protected void initData();

	protected void initView() {
		titleBar = (SystemTitle) this.findViewById(R.id.tba_title_bar);
		extraButton = (Button) findViewById(R.id.activity_create_discuss_back);
		confirmButton = (Button) findViewById(R.id.btn_submit);
		if (confirmButton != null) {
			confirmButton.setText(R.string.topic_okey);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData runs before initView, so titleBar and the buttons are still null inside a
		// subclass's initData.
		super.setupActivity(savedInstanceState);
		initData();
		initView();
		setListener();
	}

	/**
	 * Example: "" disables confirm, and "a" enables it. Nothing happens if the layout has no
	 * btn_submit.
	 */
	public void updateButtonState(String string) {
		if (confirmButton != null) {
			if (StringUtils.isNullOrEmpty(string)) {
				confirmButton.setEnabled(false);
			} else {
				confirmButton.setEnabled(true);
			}
		}
	}

	public void onTextChangListener(ExEditText title) {
		// Each call adds another TextChangeWatcher built from this activity and the given field.
		title.addTextChangedListener(new TextChangeWatcher(this, title));
	}

	public void setListener() {
		if (confirmButton != null) {
			confirmButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
	}

}
