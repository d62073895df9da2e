/*
 * Fetches stored local contacts for one device: deviceid is the only input, request posts after
 * handing the callback to the base class, and mkresponse wraps the reply as
 * CMSResponse_USER_get_local_contacts.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_get_local_contacts extends CMSRequest {
    public CMSRequest_USER_get_local_contacts() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_get_local_contacts res = new CMSResponse_USER_get_local_contacts(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void deviceid(String v);
}
