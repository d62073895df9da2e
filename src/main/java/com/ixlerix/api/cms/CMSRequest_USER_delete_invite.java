/*
 * Deletes a group invite through a native request: params sets group id, mobile and message id
 * together, grpid() and mobile() are native getters for two of them, and request posts after
 * passing the callback up.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_delete_invite extends CMSRequest {
    public CMSRequest_USER_delete_invite() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_delete_invite res = new CMSResponse_USER_delete_invite(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void params(long _grpid, String _mobile, int _msgid);
    public final native int grpid();
    public final native String mobile();
}
