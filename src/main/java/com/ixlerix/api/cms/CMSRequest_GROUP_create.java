/*
 * Wraps a native group-creation request whose name, uid and type are set through params() before
 * request() posts it.
 */
package com.ixlerix.api.cms;

public class CMSRequest_GROUP_create extends CMSRequest
{
	public CMSRequest_GROUP_create() 
	{
		// init() is an instance method, so it can only run after super() returns; the handle stays
		// 0 until the next line sets it.
		super(0);
		cptr(init());
	}
	
	protected void finalize() 
	{
		super.finalize();
    }	
	
	protected CMSResponse mkresponse(long cptr)
	{
		CMSResponse_GROUP_create res = new CMSResponse_GROUP_create(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native void params(String name, long uid, int type);
	public final native String name();
	public final native int pid();
}
