/*
 * Sets the name TextView held by ProfileNameCallback; it is posted with runOnUiThread because
 * views may change only on the UI thread.
 */
package com.ixlerix.xinge.organization.activity;

class SetRealnameRunnable implements Runnable {
    final ProfileNameCallback owner;
    final String realname;

    SetRealnameRunnable(ProfileNameCallback owner, String realname) {
        this.owner = owner;
        this.realname = realname;
    }

    @Override
    public void run() {
        owner.nameView.setText(realname);
    }
}
