/*
 * Native-backed request that changes an org's settings: orginfo writes id, name, invite_flag and
 * open_mobile in one call, and native getters of the same names return those fields. request
 * passes the callback to the base class before posting.
 */
package com.ixlerix.api.cms;

public class CMSRequest_ORG_update extends CMSRequest {
    public CMSRequest_ORG_update() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_ORG_update res = new CMSResponse_ORG_update(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        // post returns a long, and the cast keeps only its low 32 bits.
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native int orgid();
    public final native String name();
    public final native short invite_flag();
    public final native short open_mobile();
    public final native void orginfo(long _orgid, String _name, short _invite_flag, short _open_mobile);
}
