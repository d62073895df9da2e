/*
 * Subclass of CMSResponse that adds a single native int getter.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_apply_find_passwd extends CMSResponse {

	public CMSResponse_USER_apply_find_passwd(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
	/**
	 * Declared int, whereas the dynamic-access response declares expires() as long.
	 */
	public final native int expires();
}
