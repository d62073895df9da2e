/*
 * Subclass of CMSResponse that adds a single native getter.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_apply_dynamic_access extends CMSResponse {
	public CMSResponse_USER_apply_dynamic_access(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
  	/**
  	 * Returns long here, while the find-password response declares expires() as int.
  	 */
  	public final native long expires();
}
