/*
 * Native password-reset request: passwd(String, int) stores the new password with a type value and
 * passwd() returns the string; request hands the callback to the base class, posts, and returns
 * the result as int.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_reset_passwd extends CMSRequest {
    public CMSRequest_USER_reset_passwd() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_reset_passwd res = new CMSResponse_USER_reset_passwd(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native String passwd();
    public final native void passwd(String _passwd, int type);
}
