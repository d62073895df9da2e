/*
 * Subclass of CMSResponse with native getters for a password, a uid and version fields.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_signup extends CMSResponse {

	public CMSResponse_USER_signup(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
  	public final native String passwd();
	public final native int uid();
	/**
	 * These six getters repeat the version fields of the app-version and login responses.
	 */
	public final native String update_url();
	public final native int major();
	public final native int minor();
	public final native String xg_new_feature();
	public final native int patch();
	public final native int critical();
}
