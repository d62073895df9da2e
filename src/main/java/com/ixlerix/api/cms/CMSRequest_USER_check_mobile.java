/*
 * Native request carrying a single mobile number, set and read through the two mobile overloads;
 * request posts it after the base class gets the callback, and mkresponse wraps the reply as
 * CMSResponse_USER_check_mobile.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_check_mobile extends CMSRequest {
    public CMSRequest_USER_check_mobile() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_check_mobile res = new CMSResponse_USER_check_mobile(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void mobile(String v);
    public final native String mobile();
}
