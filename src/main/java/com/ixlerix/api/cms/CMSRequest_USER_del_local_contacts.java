/*
 * Native request that removes a stored local contact, identified through the deviceid and recordid
 * setters; request hands the callback to the base class, posts, and returns post's long result cut
 * to int.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_del_local_contacts extends CMSRequest {
    public CMSRequest_USER_del_local_contacts() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_del_local_contacts res = new CMSResponse_USER_del_local_contacts(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void deviceid(String v);
    public final native void recordid(long v);
}
