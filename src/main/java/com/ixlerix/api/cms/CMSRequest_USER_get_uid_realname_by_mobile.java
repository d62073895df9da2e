/*
 * Native lookup request whose sole input is a mobile number; request passes the callback to the
 * base class and posts, and mkresponse turns the reply pointer into a
 * CMSResponse_USER_get_uid_realname_by_mobile.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_get_uid_realname_by_mobile extends CMSRequest {
    public CMSRequest_USER_get_uid_realname_by_mobile() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_get_uid_realname_by_mobile res = new CMSResponse_USER_get_uid_realname_by_mobile(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void mobile(String v);
}
