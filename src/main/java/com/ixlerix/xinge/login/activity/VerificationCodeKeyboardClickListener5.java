package com.ixlerix.xinge.login.activity;

import android.view.View;

/**
 * 展示键盘
 */
class VerificationCodeKeyboardClickListener5 implements View.OnClickListener{
	private VerficationCodeInputActvity activity;
	VerificationCodeKeyboardClickListener5(VerficationCodeInputActvity activity) {
		this.activity = activity;
	}
    /**
     * This opens the code keyboard for codeInputView. It does nothing while that view is null.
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
