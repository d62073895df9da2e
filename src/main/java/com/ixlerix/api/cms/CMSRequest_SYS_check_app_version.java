/*
 * Native request for an app version check: appinfo and deviceinfo fill product and device data,
 * request passes the callback up and posts, and the reply pointer is wrapped as
 * CMSResponse_SYS_check_app_version.
 */
package com.ixlerix.api.cms;

public class CMSRequest_SYS_check_app_version extends CMSRequest {
    public CMSRequest_SYS_check_app_version() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_SYS_check_app_version res = new CMSResponse_SYS_check_app_version(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void appinfo(int _prod_type, int _prod_id, int _app_version, String _channel);
    /**
     * _attrcount is passed next to the array as its own number rather than taken from
     * _attributes.length.
     */
    public final native void deviceinfo(String _model, String _os_version, String _deviceid, String[] _attributes, long _attrcount);
}
