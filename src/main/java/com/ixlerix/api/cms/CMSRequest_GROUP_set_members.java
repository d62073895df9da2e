/*
 * Wraps a native request for the group set by grpid(long); each call to add() or del() passes one
 * uid. The *_size and uid_of_* getters read the counts and entries back by index.
 */
package com.ixlerix.api.cms;

public class CMSRequest_GROUP_set_members extends CMSRequest
{
	public CMSRequest_GROUP_set_members() 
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
		CMSResponse_GROUP_set_members res = new CMSResponse_GROUP_set_members(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native void grpid(long grpid);
	public final native int grpid();
	
	public final native void add(long add);
	public final native int add_size();
	public final native void del(long del);
	public final native int del_size();
	
	public final native int uid_of_add(int i);
	public final native int uid_of_del(int i);
}
