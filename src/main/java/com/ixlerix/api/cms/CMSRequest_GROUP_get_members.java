/*
 * Wraps a native request for group members. params() sets a group id, an offset, a limit and a
 * recursive value, and each can be read back through its own getter.
 */
package com.ixlerix.api.cms;

public class CMSRequest_GROUP_get_members extends CMSRequest
{
	public CMSRequest_GROUP_get_members() 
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
		CMSResponse_GROUP_get_members res = new CMSResponse_GROUP_get_members(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		// Stores the callback first, so it is already in place before post() sends the request.
		super.request(cb);
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native void params(long grpid, long offset, long limit, int recursive);
	public final native int grpid();
	public final native int offset();
	public final native int limit();
	public final native int recursive();
}
