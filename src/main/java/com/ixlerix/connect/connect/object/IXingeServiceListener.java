/*
 * Callbacks that report a service's lifecycle: the start of creation, success or failure, plain or
 * error disconnection, the reconnection countdown, and whether reconnection succeeds.
 */
package com.ixlerix.connect.connect.object;

import com.ixlerix.connect.base.util.XingeError;

public abstract interface IXingeServiceListener {

    public abstract void serviceCreating();

    public abstract void serviceCreated(String info);

    public abstract void serviceCreationFailed(String error);

    public abstract void serviceDisconnected();

    public abstract void serviceDisconnectedOnError(XingeError type, String error);

    public abstract void reconnectingIn(int second);

    public abstract void reconnectionSuccessful();

    public abstract void reconnectionFailed(String error);

}
