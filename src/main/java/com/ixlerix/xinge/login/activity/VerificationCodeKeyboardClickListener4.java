package com.ixlerix.xinge.login.activity;

import android.view.View;

/**
 * 展示键盘
 */
class VerificationCodeKeyboardClickListener4 implements View.OnClickListener{
	private VerficationCodeInputActvity activity;
	VerificationCodeKeyboardClickListener4(VerficationCodeInputActvity activity) {
		this.activity = activity;
	}
    /**
     * A tap shows codeInputView's keyboard. A null view means the click is ignored.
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
