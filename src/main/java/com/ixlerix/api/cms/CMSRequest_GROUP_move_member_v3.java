/*
 * Wraps a native request whose target group is set by togrpid(long) and whose iscut value has a
 * matching setter. grp_uid and grp_inviteid each take a long index and an id. grp_size, grpid(i)
 * and the *_of_grp getters read entries back by group index and position.
 */
package com.ixlerix.api.cms;

public class CMSRequest_GROUP_move_member_v3 extends CMSRequest
{
	public CMSRequest_GROUP_move_member_v3() 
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
		CMSResponse_GROUP_move_member_v3 res = new CMSResponse_GROUP_move_member_v3(cptr);
		return res;
	}
	
	public int request(CMSRequestCallback cb) 
	{ 
		super.request(cb);
		// The cast keeps only the low 32 bits of post()'s result.
		return (int)post(); 
	}
	
	private final native long init();
	private final native long post();
	
	public final native int iscut();
	public final native void iscut(int cut);
	
	public final native int togrpid();
	public final native void togrpid(long grpid);
	
	public final native int grp_size();
	
	public final native void grp_uid(long i, long uid);
	public final native void grp_inviteid(long i, long inviteid);
	public final native int grpid(int i);
	
	public final native int uid_of_grp(int iGrp, int i);
	public final native int uid_size_of_grp(int iGrp);
	
	public final native int inviteid_of_grp(int iGrp, int i);
	public final native int inviteid_size_of_grp(int iGrp);
}
