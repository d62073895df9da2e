/*
 * Holds a native reply pointer, reads shared reply fields through native getters, and counts
 * references through reference and release.
 */
package com.ixlerix.api.cms;

public class CMSResponse {
	private long _coptr;
	
	protected CMSResponse(long cPtr) {
		_coptr = cPtr;
	}
	
    @Override
    protected void finalize() {
    	if(_coptr != 0) {
    		release();
    		_coptr = 0;
    	}
    }
    
    public Object get(){
    	if (_coptr != 0) 
    		reference();
    	return this;
    }
    
    public void clear(){
    	if (_coptr != 0) {
    		// The pointer is zeroed only when release returns 0. With any other result it stays
    		// set, so a later clear or finalize calls release again; finalize, unlike clear,
    		// zeroes it whatever release returns.
    		if (release() == 0)
    			_coptr = 0;
    	}
    }
    
    protected final native long reference();
    protected final native long release();
    
    public final native int type();
    public final native int subtype();
    public final native int error();
    public final native String errmsg();
    public final native String pv();
    public final native String toString();
}
