/*
 * Wraps a native request keyed by an org id, which is set with orgid(long), read back as an int
 * and posted through request().
 */
package com.ixlerix.api.cms;

public class CMSRequest_ORG_get_admin extends CMSRequest
{
	public CMSRequest_ORG_get_admin() 
	{
		super(0);
		// Sets the handle from init() once super() has returned.
		cptr(init());
	}
	
	protected void finalize() 
	{
		super.finalize();
    }	
	
	protected CMSResponse mkresponse(long cptr)
	{
		CMSResponse_ORG_get_admin res = new CMSResponse_ORG_get_admin(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native void orgid(long orgid);
	public final native int orgid();
}
