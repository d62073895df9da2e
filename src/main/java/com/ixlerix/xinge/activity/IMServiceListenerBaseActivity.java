package com.ixlerix.xinge.activity;

import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.xinge.organization.OrgNetListener;

/**
 * Base of the screens that listen to the IM service: they register themselves on their
 * xingeConnect (addServiceListener(this)), and while the connection is being made again the
 * title bar shows its connecting indicator.
 */
public class IMServiceListenerBaseActivity extends BaseActivity implements IXingeServiceListener,
        OrgNetListener {

    public IXingeConnect xingeConnect;
    public IXingeConnect imService;

    private void showConnecting(final boolean connecting) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (systemTitle != null) {
                    systemTitle.showPBConnecting(connecting);
                }
            }
        });
    }

    @Override
    public void serviceDisconnectedOnError(XingeError error, String message) {
        showConnecting(false);
    }

    @Override
    public void serviceDisconnected() {
        showConnecting(false);
    }

    @Override
    public void serviceCreationFailed(String message) {
        showConnecting(false);
    }

    @Override
    public void serviceCreated(String message) {
        showConnecting(false);
    }

    @Override
    public void serviceCreating() {
        showConnecting(true);
    }

    @Override
    public void reconnectionFailed(String message) {
        showConnecting(false);
    }

    @Override
    public void reconnectionSuccessful() {
        showConnecting(false);
    }

    @Override
    public void reconnectingIn(int seconds) {
        showConnecting(true);
    }

    /**
     * Screens that start organization requests pass themselves as the listener and override this;
     * the base has nothing of its own to do with the outcome.
     */
    @Override
    public void onOrgNetResponse(int resultCode, int type) {
    }
}
