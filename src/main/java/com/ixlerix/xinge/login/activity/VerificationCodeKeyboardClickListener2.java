package com.ixlerix.xinge.login.activity;

import android.view.View;

/**
 * 展示键盘
 */
class VerificationCodeKeyboardClickListener2 implements View.OnClickListener{
    private VerficationCodeInputActvity activity; 
    VerificationCodeKeyboardClickListener2(VerficationCodeInputActvity activity) {
    	this.activity = activity;
    }
    
    /**
     * Same as the other keyboard listeners: it opens codeInputView's keyboard, or does nothing
     * when that is null.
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
