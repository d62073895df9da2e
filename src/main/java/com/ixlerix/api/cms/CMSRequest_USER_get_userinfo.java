/*
 * Requests user info for one uid set through uid(long); the constructor stores the native handle
 * from init, and request posts after handing the callback to the base class.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_get_userinfo extends CMSRequest {
    public CMSRequest_USER_get_userinfo() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_get_userinfo res = new CMSResponse_USER_get_userinfo(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void uid(long v);
}
