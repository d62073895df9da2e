/*
 * Wraps a native request set through three setters taking an org id, an invited uid and a uid,
 * with no getters to read them back.
 */
package com.ixlerix.api.cms;

public class CMSRequest_ORG_quit_v2 extends CMSRequest
{
	public CMSRequest_ORG_quit_v2() 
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
		CMSResponse_ORG_quit_v2 res = new CMSResponse_ORG_quit_v2(cptr);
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
	public final native void invited(long uid);
	public final native void uids(long ruid);
}
