/*
 * Sends IM roster presence actions: remove (code 10), add by uid (code 12) and accept (code 15).
 * Each static helper builds a request with its code and fields and passes it to
 * NetManager.executeAsync. asyncRequest gets the application's IXingeConnect and dispatches on
 * requestCode. Only this asynchronous path does any work.
 */
package com.ixlerix.xinge.im.account;

import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnConnetCallBack;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.oldProtocal.XingePresence;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.cms.LoginManager;

public class RosterRequest extends Request {

    /**
     * Target of the remove and accept actions.
     */
    private String jid;

    /**
     * Remark name sent with add and accept.
     */
    private String name;

    /**
     * Greeting used only by the add action.
     */
    private String message;
    
    /**
     * Target of the add action, which addresses users by uid rather than jid.
     */
    private int uid;

    public RosterRequest(int requestCode) {
        super(requestCode);
    }

    @Override
    public Response request() {

        return null;
    }

    @Override
    public void asyncRequest(OnConnetCallBack connetCallBack) {

        IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();

        // Without a connection the request is dropped and no error is reported.
        if (xingeConnect != null) {
            switch (requestCode) {
                case 10:

                    removeRoster(xingeConnect);

                    break;
                case 12:

                    addRoster(xingeConnect);

                    break;
                case 15:

                    acceptRoster(xingeConnect);

                    break;
                default:

                    break;
            }
        }
    }

    public static void deleteRoster(String jid) {

        RosterRequest request = new RosterRequest(10);

        request.setmJid(jid);

        NetManager.getInstance().executeAsync(request);

    }

    /**
     * Sets uid rather than jid, matching what addRoster reads.
     */
    public static void addRosterByUid(int uid, String remark, String msg) {

        RosterRequest request = new RosterRequest(12);
        request.setMessage(msg);
        request.setmUid(uid);
        request.setmName(remark);

        NetManager.getInstance().executeAsync(request);
    }
    
    public static void acceptAddRoster(String jid, String remark) {

        RosterRequest request = new RosterRequest(15);

        request.setmJid(jid);

        request.setmName(remark);

        NetManager.getInstance().executeAsync(request);

    }

    /**
     * An unsubscribe presence sent for jid ends the roster relation.
     */
    private void removeRoster(IXingeConnect mIXingeConnect) {

        XingePresence presence = new XingePresence(XingePresence.Type.unsubscribe);

        mIXingeConnect.sendRemoveRosterPresence(presence, jid);
    }

    /**
     * A subscribed presence with the remark name grants the pending request from jid.
     */
    private void acceptRoster(IXingeConnect mIXingeConnect) {

        XingePresence presence = new XingePresence(XingePresence.Type.subscribed);

        mIXingeConnect.sendAcceptPresence(presence, jid, name);
    }

    /**
     * Sends the uid as text, the remark, the own display name from the saved login user (read
     * through this request's context) and the greeting.
     */
    private void addRoster(IXingeConnect mIXingeConnect) {

        String userId = String.valueOf(uid);
        
        mIXingeConnect.sendAddRosterPresenceByUid(userId, name, LoginManager.getInstance()
                .getUserFromSP(getmContext()).getName(),message);
    }

    public void setmJid(String jid) {
        this.jid = jid;
    }

    public void setmName(String name) {
        this.name = name;
    }

    public String getmJid() {
        return jid;
    }

    public String getmName() {
        return name;
    }

    
    public void setmUid(int uid) {
        this.uid = uid;
    }

    
    public int getmUid() {
        return uid;
    }

    
    public void setMessage(String message) {
        this.message = message;
    }

    
    public String getMessage() {
        return message;
    }
}
