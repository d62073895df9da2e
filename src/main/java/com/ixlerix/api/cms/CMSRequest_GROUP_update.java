/*
 * Wraps a native request that passes a name and a group id through params() and posts them with
 * request(); name() and grpid() read them back.
 */
package com.ixlerix.api.cms;

public class CMSRequest_GROUP_update extends CMSRequest
{
	public CMSRequest_GROUP_update() 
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
		CMSResponse_GROUP_update res = new CMSResponse_GROUP_update(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		// Only the low 32 bits of post()'s result are returned.
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native void params(String name, long grpid);
	public final native int grpid();
	public final native String name();
}
