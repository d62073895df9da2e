/*
 * Opens the custom code keyboard when its view is tapped; the null check makes a tap before
 * codeKeyboard exists do nothing.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

/**
 * 展示键盘
 */
class ForgetPwdCodeKeyboardClickListener implements View.OnClickListener{
	private ForgetPwdCodeInputActivity activity;
	
	ForgetPwdCodeKeyboardClickListener(ForgetPwdCodeInputActivity activity){
		this.activity = activity;
	}
    @Override
    public void onClick(View v)
    {
        
    	//弹出键盘
        if (null != activity.codeKeyboard)
        {
        	activity.codeKeyboard.showKeyboard();
        } 

    }
}
