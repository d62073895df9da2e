/*
 * Wraps a native request for group structure. org() sets an org id and a version, root_grpid(i)
 * and version(i) read entries by index, and is_part_update has a getter and setter pair.
 */
package com.ixlerix.api.cms;

public class CMSRequest_GROUP_get_struct_groups extends CMSRequest
{
	public CMSRequest_GROUP_get_struct_groups() 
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
		CMSResponse_GROUP_get_struct_groups res = new CMSResponse_GROUP_get_struct_groups(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		// The callback is stored before post(), as in the other request types.
		super.request(cb);
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native void org(long orgid, long version);
	public final native int root_grpid(int i);
	public final native int version(int i);	
	public final native int size();
	
	public final native boolean is_part_update();
	public final native void is_part_update(boolean is);
	
}
