/*
 * Wraps a native request set up through orgid(), invited() and grp_uid(index, uid).
 * invited_size(), inviteid(i), grp_size(), grpid(i) and the *_of_grp getters read counts and
 * indexed entries back from the handle.
 */
package com.ixlerix.api.cms;

public class CMSRequest_GROUP_quit_v2 extends CMSRequest
{
	public CMSRequest_GROUP_quit_v2() 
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
		CMSResponse_GROUP_quit_v2 res = new CMSResponse_GROUP_quit_v2(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		// super.request() stores the callback before post() runs.
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native int orgid();
	public final native void orgid(long orgid);
	
	public final native void invited(long inviteid);
	public final native int invited_size();
	
	public final native int grp_size();
	public final native void grp_uid(long i, long uid);
	public final native int grpid(int i);
	public final native int uid_of_grp(int iGrp, int i);
	public final native int uid_size_of_grp(int iGrp);
	
	public final native int inviteid(int i);
	
}
