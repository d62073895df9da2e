/*
 * Native sign-up request: params fills account and profile fields plus validcode and device id in
 * one call, deviceinfo, attributes and appinfo add client data, and mobile() returns the number.
 * request posts after passing the callback up.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_signup extends CMSRequest {
    public CMSRequest_USER_signup() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_signup res = new CMSResponse_USER_signup(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native String mobile();
    public final native void params(String _mobile, String _password, String _realname, String _email, String _telphone, int _position_id, String _position, String _validcode, String _deviceid);
    /**
     * _deviceid appears here as well as in params, so both calls carry a device id value.
     */
    public final native void deviceinfo(String _model, String _os_version, String _deviceid, String[] _attributes, long _attrcount);
    public final native void attributes(String[] _attributes, long _attrcount);
    public final native void appinfo(int _prod_type, int _prod_id, int _app_version, String _channel);
}
