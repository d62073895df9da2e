/*
 * Completes password recovery: params sets device id, valid code and new password in one call,
 * mobile() is a native getter on the same request, and request posts after handing the callback to
 * the base class.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_confirm_find_passwd extends CMSRequest {
    public CMSRequest_USER_confirm_find_passwd() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_confirm_find_passwd res = new CMSResponse_USER_confirm_find_passwd(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void params(String _deviceid, String _validcode, String _new_passwd);
    public final native String mobile();
}
