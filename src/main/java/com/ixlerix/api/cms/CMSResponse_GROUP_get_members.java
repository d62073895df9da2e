/*
 * Member-list reply reading grpid, total and size natively, plus the uid and mid of one member
 * chosen by an int index.
 */
package com.ixlerix.api.cms;

public class CMSResponse_GROUP_get_members extends CMSResponse {

	public CMSResponse_GROUP_get_members(long cPtr) {
		super(cPtr);
	}
	
    @Override
    protected void finalize() {
    	super.finalize();
    }
    
    public final native int grpid();
    public final native int total();
    public final native int size();
    public final native int member_uid(int index);
    public final native int member_mid(int index);
}
