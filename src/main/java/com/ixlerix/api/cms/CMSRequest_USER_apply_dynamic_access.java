/*
 * Native request asking for dynamic access, with mobile number, password, device id and app
 * version set in one params call; mobile() is the native getter for the number, and request posts
 * once the callback is handed up.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_apply_dynamic_access extends CMSRequest {
    public CMSRequest_USER_apply_dynamic_access() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_apply_dynamic_access res = new CMSResponse_USER_apply_dynamic_access(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void params(String _mobile, String _passwd, String _deviceid, String _app_version);
    public final native String mobile();
}
