/*
 * One text screen edits either an affair's title or its location, depending on the
 * KEY_IS_SET_LOCATION extra. setView reads that extra and the current text into isLocal and
 * conntent, and initView fills the 20-character field from conntent. setContent returns the text
 * with result code 0 for a title or 2 for a location. It runs on the right button, on back, on any
 * click and in onDestroy, so the result follows the latest text.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.wiget.ExEditText;

import java.util.Locale;

/**
 * 设置标题及地点页面
 */
public class SetTitleActivity extends SetBaseActivity {
	/** 主题标示 */
	public static final String KEY_SET_AFFAIR_TITLE = "titlename";
	/** 地点标示 */
	public static final String KEY_SET_AFFAIR_LOCATION = "location";
	/** 是否设置地点标示 */
	public static final String KEY_IS_SET_LOCATION = "setLocaltion";
	/** 标题标示 */
	public static final String KEY_GET_AFFAIR_TITLE = "title";
	/** 地点标示 */
	public static final String KEY_GET_AFFAIR_LOCATION = "localtion";

	private ExEditText mEtTitle;
	// 是否编辑地点
	private boolean isLocal;
	private String conntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		mEtTitle = (ExEditText) findViewById(R.id.settitle_et);
		mEtTitle.setMaxLength(20);
		InputMethodManager imm = (InputMethodManager) mEtTitle.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mEtTitle.setText(conntent);
		mEtTitle.requestFocus();
		// initSaveStatus receives a lower-cased, trimmed copy of the text; the field keeps its
		// original case.
		String text = mEtTitle.getText().toString().toLowerCase(Locale.getDefault()).trim();
		initSaveStatus(text);
		onTextChangListener(mEtTitle);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);
		setContent();
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would get no data.
		setContent();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContent();
	}

	private int setContent() {
		// The raw text is returned without trimming.
		String titlename = mEtTitle.getText().toString();
		Intent data = new Intent();
		if (!isLocal) {
			data.putExtra(KEY_SET_AFFAIR_TITLE, titlename);
			setResult(0, data);
		} else {
			data.putExtra(KEY_SET_AFFAIR_LOCATION, titlename);
			setResult(2, data);
		}
		return 2;
	}

	@Override
	protected void OnleftButtonListener(View v) {
		super.OnleftButtonListener(v);
	}

	@Override
	protected void setView() {
		// The intent is read here rather than in initView, so conntent is ready when initView
		// fills the field.
		isLocal = getIntent().getBooleanExtra(KEY_IS_SET_LOCATION, false);
		int title;
		if (isLocal) {
			conntent = getIntent().getStringExtra(KEY_GET_AFFAIR_LOCATION);
			title = R.string.schedule_location;
		} else {
			conntent = getIntent().getStringExtra(KEY_GET_AFFAIR_TITLE);
			title = R.string.contant_title;
		}
		setContentViewBase(R.layout.a_set_title, 3, title);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		setContent();
		finish();
	}
}
