/*
 * Edits the details of an invited member through a native request: params sets group id, profile
 * fields, mobile and open_mobile together, and grpid() and mobile() are native getters for two of
 * them. request posts after giving the callback to the base class.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_update_invite_memberinfo extends CMSRequest {
    public CMSRequest_USER_update_invite_memberinfo() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_update_invite_memberinfo res = new CMSResponse_USER_update_invite_memberinfo(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void params(long _grpid, String _name, String _position, String _email, String _telphone, short _sex, String _mobile, short _open_mobile);
    public final native int grpid();
    public final native String mobile();
}
