/*
 * Shows the code keyboard when its view is tapped, skipping the call while the activity's
 * codeKeyboard is still null.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class ForgetPwdCodeKeyboardClickListener4 implements View.OnClickListener{
	private ForgetPwdCodeInputActivity activity;
	
	ForgetPwdCodeKeyboardClickListener4(ForgetPwdCodeInputActivity activity){this.activity = activity;}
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
