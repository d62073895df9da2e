/*
 * Wraps a native request for one group's information, keyed by the id set through grpid(long) and
 * read back as an int.
 */
package com.ixlerix.api.cms;

public class CMSRequest_GROUP_get_grpinfo extends CMSRequest
{
	public CMSRequest_GROUP_get_grpinfo() 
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
		CMSResponse_GROUP_get_grpinfo res = new CMSResponse_GROUP_get_grpinfo(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native int grpid();
	/**
	 * The setter takes a long, while the getter returns an int.
	 */
	public final native void grpid(long grpid);
}
