/*
 * Wraps a native request whose org id, group id and uid are all set by one id() call and read back
 * through three int getters.
 */
package com.ixlerix.api.cms;

public class CMSRequest_ORG_get_memberinfo extends CMSRequest
{
	public CMSRequest_ORG_get_memberinfo() 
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
		CMSResponse_ORG_get_memberinfo res = new CMSResponse_ORG_get_memberinfo(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		// The callback is stored before post().
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native void id(long orgid, long grpid, long uid);
	public final native int orgid();
	public final native int grpid();
	public final native int target_uid();
}
