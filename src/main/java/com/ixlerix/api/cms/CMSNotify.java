/*
 * Wraps a native handle held as a long: get() takes a native reference, and clear() or finalize()
 * gives one up while the handle is nonzero.
 */
package com.ixlerix.api.cms;

public class CMSNotify
{
	private long _coptr;
	
	@SuppressWarnings("unused")
	protected CMSNotify(long coptr) 
	{
        _coptr = coptr;
    }
	
	@Override
	protected void finalize() 
    {
		if (_coptr != 0) {
			release();
			_coptr = 0;
		}
	}
	
	public Object get() 
	{
		if (_coptr != 0) {
			reference();
		}
		
		return this;
	}
	
	public void clear() 
	{
		// The handle is zeroed only when release() returns 0, so a nonzero result leaves it set
		// and finalize() releases once more.
		if (_coptr != 0 && release() == 0) {
			_coptr = 0;
		}
    }
	
	protected final native long reference();
	protected final native long release();
	
	public final native int type();	
	public final native int subtype();
}
