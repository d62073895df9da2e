/*
 * Subclass of CMSResponse that adds one native lookup.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_update_local_contacts extends CMSResponse {

	public CMSResponse_USER_update_local_contacts(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
    /**
     * The only getter here that takes an argument; the String is passed to native code.
     */
    public final native int get_uid_by_mobile(String mobile);
}
