/*
 * Wraps a native request that takes a group id and an operation type through params() and posts
 * them with request().
 */
package com.ixlerix.api.cms;

public class CMSRequest_GROUP_order_group extends CMSRequest
{
	public CMSRequest_GROUP_order_group() 
	{
		// The handle is 0 until init() runs, so get(), clear() and finalize() skip their native
		// calls in the meantime.
		super(0);
		cptr(init());
	}
	
	protected void finalize() 
	{
		super.finalize();
    }	
	
	protected CMSResponse mkresponse(long cptr)
	{
		CMSResponse_GROUP_order_group res = new CMSResponse_GROUP_order_group(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native void params(long grpid, long opetype);
	public final native int grpid();
	public final native int opetype();
}
