/*
 * Native request that sends an install invite: params sets mobile and orgid together, mobile() and
 * orgid() are native getters for them, and request posts after passing the callback to the base
 * class.
 */
package com.ixlerix.api.cms;

public class CMSRequest_SYS_invite_install extends CMSRequest {
    public CMSRequest_SYS_invite_install() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_SYS_invite_install res = new CMSResponse_SYS_invite_install(cPtr);
        // The reply pointer is wrapped as given, with no check for zero.
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void params(String _mobile, long _orgid);
    public final native String mobile();
    public final native long orgid();
}
