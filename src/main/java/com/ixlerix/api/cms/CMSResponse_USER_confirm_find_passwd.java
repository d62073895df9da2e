/*
 * Subclass of CMSResponse with two native getters, an int uid and a String passwd.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_confirm_find_passwd extends CMSResponse {

	public CMSResponse_USER_confirm_find_passwd(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
  	public final native int uid();
	/**
	 * The String comes from native code; the class stores no Java field for it.
	 */
	public final native String passwd();
}
