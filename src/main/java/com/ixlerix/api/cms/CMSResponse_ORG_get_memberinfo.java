/*
 * Subclass of CMSResponse with a native indexed int getter and a native count.
 */
package com.ixlerix.api.cms;

public class CMSResponse_ORG_get_memberinfo extends CMSResponse {

	public CMSResponse_ORG_get_memberinfo(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
  	/**
  	 * The index goes straight to native code; grpsize() is the count declared next to it.
  	 */
  	public final native int grpid(int index);
	public final native int grpsize();
}
