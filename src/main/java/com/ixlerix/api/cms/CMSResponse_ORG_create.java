/*
 * Passes a long handle to CMSResponse and adds two native int getters.
 */
package com.ixlerix.api.cms;

public class CMSResponse_ORG_create extends CMSResponse {

	public CMSResponse_ORG_create(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
  	/**
  	 * Both getters are native, so their values come from native code, not Java fields.
  	 */
  	public final native int grpid();
	public final native int orgid();
}
