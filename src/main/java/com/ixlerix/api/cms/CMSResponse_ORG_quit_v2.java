/*
 * Subclass of CMSResponse with no getters; the constructor and finalize only call up.
 */
package com.ixlerix.api.cms;

public class CMSResponse_ORG_quit_v2 extends CMSResponse {
	public CMSResponse_ORG_quit_v2(long cPtr) {
		super(cPtr);
	}
		
    protected void finalize() {
        super.finalize();
    }
}
