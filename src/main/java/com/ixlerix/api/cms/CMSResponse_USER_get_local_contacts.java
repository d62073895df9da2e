/*
 * Subclass of CMSResponse exposing a two-level native list: a record count, per-record getters,
 * and per-phone getters keyed by two indexes.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_get_local_contacts extends CMSResponse {

	public CMSResponse_USER_get_local_contacts(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
    public final native int records_size();

    /**
     * These indexes are long, while records_size() returns an int.
     */
    public final native int recordid(long index);

    public final native String name_of_record(long index);

    public final native int phone_size_of_record(long index);

    /**
     * Takes two long indexes, matching the per-record count from phone_size_of_record.
     */
    public final native String phone_of_record(long index0, long index1);

    public final native int uid_of_phone(long index0, long index1);
}
