/*
 * Starts password recovery: params stores mobile, device id and app version in the native request,
 * and request gives the callback to the base class, then posts, returning post's result narrowed
 * to int.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_apply_find_passwd extends CMSRequest {
    public CMSRequest_USER_apply_find_passwd() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_apply_find_passwd res = new CMSResponse_USER_apply_find_passwd(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void params(String _mobile, String _deviceid, String _app_version);
}
