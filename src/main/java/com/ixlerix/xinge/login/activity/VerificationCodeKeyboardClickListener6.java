package com.ixlerix.xinge.login.activity;

import android.view.View;

/**
 * 展示键盘
 */
class VerificationCodeKeyboardClickListener6 implements View.OnClickListener{
	private VerficationCodeInputActvity activity;
	VerificationCodeKeyboardClickListener6(VerficationCodeInputActvity activity) {
		this.activity = activity;
	}
    /**
     * A tap shows codeInputView's keyboard. It is a no-op when the view is null.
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
