/*
 * Group-info reply that only passes its native pointer to CMSResponse.
 */
package com.ixlerix.api.cms;

public class CMSResponse_GROUP_get_grpinfo extends CMSResponse {

	public CMSResponse_GROUP_get_grpinfo(long cPtr) {
		super(cPtr);
	}
	
    @Override
    protected void finalize() {
    	super.finalize();
    }
}
