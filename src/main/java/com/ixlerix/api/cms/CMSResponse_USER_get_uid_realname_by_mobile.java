/*
 * Subclass of CMSResponse with two native getters, an int uid and a String realname.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_get_uid_realname_by_mobile extends CMSResponse {

	public CMSResponse_USER_get_uid_realname_by_mobile(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
  	public final native int uid();
	public final native String realname();
}
