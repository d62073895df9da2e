/*
 * Subclass of CMSResponse that exposes twelve native getters: five ints, five Strings and two
 * shorts.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_get_inviteinfo extends CMSResponse {

	public CMSResponse_USER_get_inviteinfo(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    
  	public final native int fromuid();
	public final native int grpid();
	public final native int inviteid();
	public final native String name();
	/**
	 * sex() and open_mobile() return short, unlike the int and String getters around them.
	 */
	public final native short sex();
	public final native String mobile();
	public final native String email();
	public final native short open_mobile();
	public final native String telphone();
	public final native String position();
	public final native int orgid();
	public final native int touid();
}
