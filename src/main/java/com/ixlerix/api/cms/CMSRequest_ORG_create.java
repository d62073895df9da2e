/*
 * Wraps a native organization-creation request filled by two calls: orginfo() with a name and
 * three short values for default role, level and status, and memberinfo() with seven member
 * fields.
 */
package com.ixlerix.api.cms;

public class CMSRequest_ORG_create extends CMSRequest
{
	public CMSRequest_ORG_create() 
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
		CMSResponse_ORG_create res = new CMSResponse_ORG_create(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native void orginfo(String name, short defrole, short level, short status);
	public final native void memberinfo(String nickname, String name, short status, String remark, String memberprop, short role, String meta);
}
