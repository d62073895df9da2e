/*
 * Native request inviting a person into a group: orgid selects the org, data sets group id,
 * contact fields, uid and open_mobile in a single call, and request posts once the callback is
 * passed up.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_invite2group_v2 extends CMSRequest {
    public CMSRequest_USER_invite2group_v2() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_invite2group_v2 res = new CMSResponse_USER_invite2group_v2(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native int orgid();
    public final native void orgid(long v);
    public final native void data(long _grpid, String _mobile, String _name, long _uid, String _position, String _email, short _sex, String _telphone, short _open_mobile);
}
