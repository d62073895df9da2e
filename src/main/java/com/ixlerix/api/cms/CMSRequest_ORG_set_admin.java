/*
 * Wraps a native org-admin request: the constructor stores the handle from init through cptr,
 * callers set orgid and call add or del with user ids, and request hands the callback to the base
 * class before it posts.
 */
package com.ixlerix.api.cms;

public class CMSRequest_ORG_set_admin extends CMSRequest {
    public CMSRequest_ORG_set_admin() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_ORG_set_admin res = new CMSResponse_ORG_set_admin(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native int orgid();
    public final native void orgid(long _orgid);
    public final native void add(long _uid);
    public final native void del(long _uid);
}
