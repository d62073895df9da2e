/*
 * Shows a full piece of text in its own screen. setView reads the text from the intent extra
 * KEY_AFFAIR_TITLE, installs the a_show_title layout through the base class (mode 3), and shows
 * the text in a TextView after passing it through Utils.replaceBlank; the other overrides only
 * defer to the base class.
 */
package com.ixlerix.xinge.affair.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.schedule.utils.Utils;

/**
 * 完整显示文本内容的activity
 */
public class ShowTitleActivity extends SetBaseActivity {

	/**
	 * The intent extra key under which callers put the text; it is read once in setView.
	 */
	public static final String KEY_AFFAIR_TITLE = "title";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		super.initView();

	}

	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void OnleftButtonListener(View v) {
		super.OnleftButtonListener(v);
	}

	@Override
	protected void setView() {
			// If the extra is absent, content is null and goes to Utils.replaceBlank unchanged.
			String content = getIntent().getStringExtra(KEY_AFFAIR_TITLE);
			setContentViewBase(R.layout.a_show_title,
					3, R.string.contant_title);
			TextView mShow = (TextView) findViewById(R.id.show_title_tv);
			mShow.setText(Utils.replaceBlank((content)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		return super.onKeyDown(keyCode, event);
	}
}
