package com.ixlerix.xinge.setting.activity;

class SignatureUpdateSuccessTask implements Runnable {
    
    final SignatureUpdateCallback callback;
    
    SignatureUpdateSuccessTask(SignatureUpdateCallback callback) {
	this.callback = callback;
    }
    
    @Override
    public void run() {
	this.callback.activity.finish();
	this.callback.activity.closeDialog();
    }
}
