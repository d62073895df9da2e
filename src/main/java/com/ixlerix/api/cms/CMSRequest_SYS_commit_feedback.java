/*
 * Collects feedback text plus device and app identifiers into a native request, one setter per
 * field, then posts it from request once the callback has been handed to the base class.
 */
package com.ixlerix.api.cms;

public class CMSRequest_SYS_commit_feedback extends CMSRequest {
    public CMSRequest_SYS_commit_feedback() {
        super(0);
        
        // init runs inside cptr's argument, so the handle is stored before the constructor returns
        // and before any setter can be called on this object.
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_SYS_commit_feedback res = new CMSResponse_SYS_commit_feedback(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void content(String v);
    public final native void hardwareindentifier(String v);
    public final native void deviceid(String v);
    public final native void osidentifier(String v);
    public final native void app_version(String v);
}
