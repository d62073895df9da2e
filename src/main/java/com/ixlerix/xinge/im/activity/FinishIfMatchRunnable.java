package com.ixlerix.xinge.im.activity;

class FinishIfMatchRunnable implements Runnable {
    final ForwardActivity activity;
    final String jid;

    FinishIfMatchRunnable(ForwardActivity activity, String jid) {
        this.activity = activity;
        this.jid = jid;
    }

    @Override
    public void run() {
        // Finishes only when the activity's jid matches, ignoring case; a null activity jid never
        // matches.
        if (activity.jid != null && activity.jid.equalsIgnoreCase(jid)) {
            activity.finish();
        }
    }
}
