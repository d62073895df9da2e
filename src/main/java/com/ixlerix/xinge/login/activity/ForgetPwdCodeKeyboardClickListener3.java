/*
 * Another tap target that shows the code keyboard, doing nothing when codeKeyboard has not been
 * set on the activity yet.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class ForgetPwdCodeKeyboardClickListener3 implements View.OnClickListener{
	private ForgetPwdCodeInputActivity activity;

	ForgetPwdCodeKeyboardClickListener3(ForgetPwdCodeInputActivity activity){ this.activity = activity;}
	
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
