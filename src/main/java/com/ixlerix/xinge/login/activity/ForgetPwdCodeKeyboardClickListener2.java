/*
 * Shows the code keyboard on tap, the same as ForgetPwdCodeKeyboardClickListener; while
 * codeKeyboard is still null the tap is ignored.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class ForgetPwdCodeKeyboardClickListener2 implements View.OnClickListener{
	private ForgetPwdCodeInputActivity activity;
	
	ForgetPwdCodeKeyboardClickListener2(ForgetPwdCodeInputActivity activity){ this.activity = activity;}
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
