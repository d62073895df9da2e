/*
 * Registers a push token: params sets device id, token and channel in the native request,
 * deviceid() and pushtoken() are native getters for the first two, and request posts after the
 * callback is handed to the base class.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_set_pushtoken extends CMSRequest {
    public CMSRequest_USER_set_pushtoken() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_set_pushtoken res = new CMSResponse_USER_set_pushtoken(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void params(String _deviceid, String _token, String _channel);
    public final native String deviceid();
    public final native String pushtoken();
}
