/*
 * Move-member reply exposing one native int, succeed, on top of the CMSResponse fields.
 */
package com.ixlerix.api.cms;

public class CMSResponse_GROUP_move_member_v3 extends CMSResponse {

	public CMSResponse_GROUP_move_member_v3(long cPtr) {
		super(cPtr);
	}
	
    @Override
    protected void finalize() {
    	super.finalize();
    }
    
    public final native int succeed();
}
