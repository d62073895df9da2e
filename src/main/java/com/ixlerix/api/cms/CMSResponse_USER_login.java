/*
 * Subclass of CMSResponse whose native getters return a count, a uid, two per-index ints with
 * their count, and the same version fields as the app-version response.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_login extends CMSResponse {

	public CMSResponse_USER_login(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
  	public final native int passwd_chg_count();
	public final native int uid();
	public final native int org_size();
	/**
	 * Both indexed getters pass the int index straight to native code; org_size() is the count
	 * declared next to them.
	 */
	public final native int org_root_grpid(int index);
	public final native int org_version(int index);
	public final native String update_url();
	public final native int major();
	public final native int minor();
	public final native String xg_new_feature();
	public final native int patch();
	public final native int critical();
}
