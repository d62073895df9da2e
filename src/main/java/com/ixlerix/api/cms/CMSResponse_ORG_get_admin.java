/*
 * Subclass of CMSResponse with a native count and a native indexed int lookup.
 */
package com.ixlerix.api.cms;

public class CMSResponse_ORG_get_admin extends CMSResponse {

	public CMSResponse_ORG_get_admin(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
  	public final native int size();
  	/**
  	 * The int index is handed straight to native code; no Java-side check is made.
  	 */
  	public final native int adminid(int index);
}
