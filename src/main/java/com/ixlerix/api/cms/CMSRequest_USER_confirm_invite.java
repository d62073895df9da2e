/*
 * Native request answering a group invite: params sets the group id, an agree value and a mobile
 * number, grpid() and agree() are native getters for the first two, and request posts after
 * passing the callback to the base class.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_confirm_invite extends CMSRequest {
    public CMSRequest_USER_confirm_invite() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_confirm_invite res = new CMSResponse_USER_confirm_invite(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void params(long _grpid, int _agree, String _mobile);
    public final native int grpid();
    public final native int agree();
}
