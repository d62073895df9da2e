/*
 * Base for simple edit screens. onCreate runs the beforeInitView hook, then initView looks up the
 * title bar and buttons and labels submit, then setListener routes submit clicks to onClick, which
 * subclasses override. updateSubmitState enables submit only while the given text is non-empty.
 */
package com.ixlerix.xinge.schedule.baseactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.SystemTitle;

public class SetBaseActivity extends IMServiceListenerBaseActivity implements
        View.OnClickListener {

    protected Button actionButton;
    protected SystemTitle titleBar = null;
    protected Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // beforeInitView runs after the platform setup and before initView looks up any views.
        super.onCreate(savedInstanceState);
        beforeInitView();
        initView();
        setListener();
    }

    protected void initView() {
        titleBar = (SystemTitle) findViewById(R.id.systemtitle);
        actionButton = ((Button) findViewById(R.id.button_add));
        submitButton = ((Button) findViewById(R.id.button_right));
        // The layout may lack button_right, so the label is set only if the button was found.
        if (submitButton != null) {
            this.submitButton.setText(R.string.schedule_submit);
        }
    }
    
    public void onTextChangListener(ExEditText mText){
    	mText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
    }

    public void setListener() {
        // Without a submit button no listener is attached, so onClick never fires for it.
        if (submitButton != null) {
            submitButton.setOnClickListener(this);
        }
    }

    protected void beforeInitView() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Null or "" disables the button, and any other text enables it: "" gives disabled, "a" gives
     * enabled. A missing button is ignored.
     */
    protected void updateSubmitState(String title) {
        if (submitButton != null) {
            if (!StringUtils.isNullOrEmpty(title)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }
}
