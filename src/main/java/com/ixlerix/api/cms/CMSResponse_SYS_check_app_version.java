/*
 * Subclass of CMSResponse whose only additions are native getters for two strings and four ints.
 */
package com.ixlerix.api.cms;

public class CMSResponse_SYS_check_app_version extends CMSResponse {
	public CMSResponse_SYS_check_app_version(long cPtr) {
		super(cPtr);
	}

	protected void finalize() {
		super.finalize();
	}

	/**
	 * Every getter here is native; the class keeps no Java fields holding these values.
	 */
	public final native String update_url();

	public final native int major();

	public final native int minor();

	public final native String xg_new_feature();

	public final native int patch();

	public final native int critical();
}
