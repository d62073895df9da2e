package com.ixlerix.xinge.login.activity;

import android.view.View;

/**
 * 展示键盘
 */
class VerificationCodeKeyboardClickListener3 implements View.OnClickListener{
	private VerficationCodeInputActvity activity; 
	VerificationCodeKeyboardClickListener3(VerficationCodeInputActvity activity) {
		this.activity = activity;
	}
    /**
     * This opens codeInputView's keyboard on a tap. It is skipped when the view is null.
     */
    @Override
    public void onClick(View v)
    {
        
    	//弹出键盘
        if (null != activity.codeInputView)
        {
        	activity.codeInputView.showKeyboard();
        } 

    }
}
