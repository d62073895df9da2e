package com.ixlerix.xinge.login.activity;

import android.view.View;

/**
 * 展示键盘
 */
class VerificationCodeKeyboardClickListener implements View.OnClickListener{
    private VerficationCodeInputActvity activity;
    
    VerificationCodeKeyboardClickListener(VerficationCodeInputActvity activity) {
    	this.activity = activity;
    }
    
    /**
     * A tap on the code area opens the input's own keyboard. Nothing happens while codeInputView
     * is null.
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
