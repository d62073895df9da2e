/*
 * Base wrapper for a native request handle. Subclasses create the handle, store a callback through
 * request() and then post. on_response hands the result to that callback and does nothing when
 * none is set. get() adds a native reference, and clear() and finalize() release one, each only
 * while the handle is nonzero.
 */
package com.ixlerix.api.cms;

public class CMSRequest
{
	private long _coptr;
	protected CMSRequestCallback _cb;
	
	public CMSRequest(long coptr) 
	{
        _coptr = coptr;
    }
	
	public long cptr() 
	{
		return _coptr;
    }
	
	public void cptr(long coptr) 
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
		if (_coptr != 0 && release() == 0) {
			_coptr = 0;
		}
    }
	
	/**
	 * Only stores the callback and returns 0; the public subclass overrides call this before their
	 * own post().
	 */
	protected int request(CMSRequestCallback cb) 
	{ 
		_cb = cb;
		return 0; 
	}
	
	public void on_response(CMSResponse res)
	{ 
		if (_cb != null) {
			_cb.on_response(this, res);
		}
	}
	
	/**
	 * Returns null here; each subclass returns its matching response type built around the given
	 * pointer.
	 */
	protected CMSResponse mkresponse(long cptr)
	{
		return null;
	}
	
	public final native boolean is(String tag);
	
	public final native boolean is(int appid);
	
	public final native boolean is(int appid, int ver);
	
	public final native long uid();
	public final native String token();
	public final native void passport(long uid, String token, long expire);
	public final native long expired();
	public final native int type();
	public final native int subtype();
	public final native String pv();
	public final native String toString();
	
	protected final native long reference();
	protected final native long release();
}
