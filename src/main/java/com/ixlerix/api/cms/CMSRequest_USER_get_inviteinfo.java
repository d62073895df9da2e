/*
 * Native request for invite details keyed by group id and mobile, both set by params and exposed
 * through grpid() and mobile(); request gives the callback to the base class and then posts.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_get_inviteinfo extends CMSRequest {
    public CMSRequest_USER_get_inviteinfo() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_get_inviteinfo res = new CMSResponse_USER_get_inviteinfo(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void params(long _grpid, String _mobile);
    public final native int grpid();
    public final native String mobile();
}
