/*
 * Subclass of CMSResponse that adds one native int getter, uid().
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_get_userinfo extends CMSResponse {

	public CMSResponse_USER_get_userinfo(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
	public final native int uid();
}
