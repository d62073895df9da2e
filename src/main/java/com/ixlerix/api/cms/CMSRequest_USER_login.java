/*
 * Builds a native login request: mobile, passwd and validcode carry credentials, while
 * other_params, deviceinfo, attributes and appinfo add client details. request posts after giving
 * the callback to the base class, and the reply becomes a CMSResponse_USER_login.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_login extends CMSRequest {
    public CMSRequest_USER_login() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_login res = new CMSResponse_USER_login(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native String mobile();
    public final native void mobile(String v);
    public final native String passwd();
    public final native void other_params(String _app_version, String _os_version, String _deviceid);
    public final native void deviceid(String v);
    /**
     * The int type travels into native code together with the password string.
     */
    public final native void passwd(String _password, int type);
    public final native void validcode(String v);
    public final native void deviceinfo(String _model, String _os_version, String _deviceid, String[] _attributes, long _attrcount);
    /**
     * attributes sets only the attribute array and its count, while deviceinfo takes the same pair
     * along with model, OS version and device id.
     */
    public final native void attributes(String[] _attributes, long _attrcount);
    public final native void appinfo(int _prod_type, int _prod_id, int _app_version, String _channel);
}
