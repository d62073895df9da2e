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
        // Finishes only when the activity's jid matches the forwarded message id (the revoked message id RemovalManager passes), ignoring case; a null id never
        // matches.
        if (activity.msgId != null && activity.msgId.equalsIgnoreCase(jid)) {
            activity.finish();
        }
    }
}
