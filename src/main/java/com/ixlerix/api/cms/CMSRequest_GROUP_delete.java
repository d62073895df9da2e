/*
 * Wraps a native group-deletion request: params() takes a uid, a group id and a grace value, and
 * request() stores the callback before posting.
 */
package com.ixlerix.api.cms;

public class CMSRequest_GROUP_delete extends CMSRequest
{
	public CMSRequest_GROUP_delete() 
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
		CMSResponse_GROUP_delete res = new CMSResponse_GROUP_delete(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		// post() returns a long, and the cast keeps only its low 32 bits, so 4294967297 becomes 1.
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native void params(long uid, int grpid, int grace);
	public final native int grpid();
	public final native int gracefully();
}
