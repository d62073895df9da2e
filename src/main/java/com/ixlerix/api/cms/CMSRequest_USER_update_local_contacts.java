/*
 * Native request uploading local contacts for a device: deviceid names the device, and record
 * passes one entry's id, name and mobile array. request posts after handing the callback up.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_update_local_contacts extends CMSRequest {
    public CMSRequest_USER_update_local_contacts() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_update_local_contacts res = new CMSResponse_USER_update_local_contacts(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void deviceid(String v);
    /**
     * _moblens is passed as its own number rather than taken from _mobiles.length.
     */
    public final native void record(long _id, String _name, String[] _mobiles, long _moblens);
}
