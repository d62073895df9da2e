/*
 * Static help page for entering a mobile number, using title mode 3 and the send_mobile_back_title
 * text.
 */
package com.ixlerix.xinge.login.activity;

import android.os.Bundle;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;

/**
 * 手机号填写帮助页面
 */
public class MobileInputHelp extends DispatchTouchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_mobile_input_help, 3, R.string.send_mobile_back_title);
       
    }

}
