/*
 * Reply for group creation that reads grpid and version from the native pointer held by
 * CMSResponse.
 */
package com.ixlerix.api.cms;

public class CMSResponse_GROUP_create extends CMSResponse {

	public CMSResponse_GROUP_create(long cPtr) {
		super(cPtr);
	}
	
    @Override
    protected void finalize() {
    	super.finalize();
    }
    
    public final native int grpid();
    public final native int version();
}
