/*
 * Group-delete reply adding nothing beyond CMSResponse's shared native getters.
 */
package com.ixlerix.api.cms;

public class CMSResponse_GROUP_delete extends CMSResponse {

	public CMSResponse_GROUP_delete(long cPtr) {
		super(cPtr);
	}
	
    @Override
    protected void finalize() {
    	super.finalize();
    }
}
