/*
 * Builds a native request that edits one org member's details: orgid and target_uid pick the
 * member, and single-value setters fill the profile fields one at a time. request posts after
 * giving the callback to the base class, and mkresponse wraps the reply.
 */
package com.ixlerix.api.cms;

public class CMSRequest_ORG_update_member extends CMSRequest {
    public CMSRequest_ORG_update_member() {
        super(0);
        
        cptr(init());
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    @Override
    protected CMSResponse mkresponse(long cPtr) {
        CMSResponse_ORG_update_member res = new CMSResponse_ORG_update_member(cPtr);
        return res;
    }

    public int request(CMSRequestCallback cb) {
        super.request(cb);
        // The cast to int drops the upper 32 bits of post's long result.
        return (int)post();
    }
    
    private final native long init();
    private final native long post();

    public final native int orgid();
    public final native void orgid(long v);
    public final native int target_uid();
    public final native void target_uid(long v);
    public final native void name(String v);
    public final native void mobile(String v);
    public final native void position(String v);
    public final native void email(String v);
    public final native void sex(short v);
    public final native void telphone(String v);
    public final native void open_mobile(short v);
}
