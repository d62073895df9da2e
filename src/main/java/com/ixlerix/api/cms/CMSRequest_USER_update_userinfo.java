/*
 * Updates user profile fields through one native setter per field, with no uid among them; request
 * posts after passing the callback to the base class, and the reply becomes a
 * CMSResponse_USER_update_userinfo.
 */
package com.ixlerix.api.cms;

public class CMSRequest_USER_update_userinfo extends CMSRequest {
    public CMSRequest_USER_update_userinfo() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_USER_update_userinfo res = new CMSResponse_USER_update_userinfo(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        // The int cast keeps only the low 32 bits of post's result.
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native void sex(short v);
    public final native void fav(String v);
    public final native void telphone(String v);
    public final native void realname(String v);
    public final native void email(String v);
    public final native void birthday(String v);
    public final native void remark(String v);
}
