/*
 * Subclass of CMSResponse with one native getter, exists(), which returns an int, not a boolean.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_check_mobile extends CMSResponse {

	public CMSResponse_USER_check_mobile(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
	public final native int exists();
}
