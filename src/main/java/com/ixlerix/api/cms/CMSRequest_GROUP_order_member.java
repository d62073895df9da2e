/*
 * Wraps a native request carrying a group, an operation type and a target uid, set together
 * through params() and read back by three getters.
 */
package com.ixlerix.api.cms;

public class CMSRequest_GROUP_order_member extends CMSRequest
{
	public CMSRequest_GROUP_order_member() 
	{
		super(0);
		cptr(init());
	}
	
	protected void finalize() 
	{
		super.finalize();
    }	
	
	protected CMSResponse mkresponse(long cptr)
	{
		CMSResponse_GROUP_order_member res = new CMSResponse_GROUP_order_member(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	/**
	 * params() takes longs, but the getters return ints.
	 */
	public final native void params(long grp, long opetype, long uid);
	public final native int grpid();
	public final native int opetype();
	public final native int target_uid();
}
