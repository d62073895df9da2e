/*
 * Worker thread that performs the login for PwdInputActivity by passing the mobile, the typed text
 * and the activity's result handler to LoginManager.
 */
package com.ixlerix.xinge.login.activity;

class PwdLoginThread extends Thread {

    PwdLoginThread(PwdInputActivity activity) {
        this.activity = activity;
    }

    private PwdInputActivity activity;

    @Override
    public void run() {
        super.run();
        com.ixlerix.xinge.cms.LoginManager.getInstance().login(activity.getApplicationContext(), activity.resultHandler,
                activity.mobile, activity.inputEditText.getText().toString());

    };
};
