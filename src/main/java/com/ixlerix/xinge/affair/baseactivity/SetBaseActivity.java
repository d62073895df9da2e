/*
 * Base for single-field edit screens: it finds the title bar and the send button, relabels the
 * send button as save, and keeps it enabled only while the watched text is non-blank.
 */
package com.ixlerix.xinge.affair.baseactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.google.common.base.Strings;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.wiget.ExEditText;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.Locale;

/**
 * Base activity for simple edit screens with a save button that is enabled
 * only while the edited text is not empty.
 */
public abstract class SetBaseActivity extends IMServiceListenerBaseActivity implements
		View.OnClickListener {
	protected Button mBTRight;
	protected Button mComplete;
	protected SystemTitle mSystemTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The subclass setView must set the layout before initView looks up the views.
		super.onCreateBase(savedInstanceState);
		setView();
		initView();
		setListener();
	}

	protected void initView() {
		mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
		mBTRight = (Button) findViewById(R.id.system_title_right);
		mComplete = (Button) findViewById(R.id.send_btn);
		// Layouts without a send button are allowed; every later use checks for null.
		if (mComplete != null) {
			mComplete.setText(R.string.a_save);
		}
	}

	protected abstract void setView();

	public void setListener() {
		if (mComplete != null) {
			mComplete.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {

	}

	public void onTextChangListener(final ExEditText mEtTitle) {
		mEtTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The text is lowercased and trimmed before the check, so whitespace-only input
				// counts as empty and disables saving.
				final String text = mEtTitle.getText().toString()
						.toLowerCase(Locale.getDefault()).trim();
				initSaveStatus(text);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	protected void initSaveStatus(String text) {
		if (mComplete != null) {
			// For example, "  " trims to empty and disables the button, while " a" enables it; a
			// null text also disables it.
			if (!Strings.isNullOrEmpty(text)) {
				mComplete.setEnabled(true);
			} else {
				mComplete.setEnabled(false);
			}
		}
	}
}
