/*
 * Column names of the xinge_user table; USER_ID reuses the platform _id name, so the user id
 * doubles as the row key.
 */
package com.ixlerix.xinge.db;

import android.provider.BaseColumns;

public interface UserColumns {
    String USER_ID = BaseColumns._ID;
    String NAME = "name";
    String OTHER_NAME = "other_name";
    String SEX = "sex";
    String COUNTRY = "country";
    String EMAIL = "email";
    String MOBILE = "mobile";
    String SIGNATURE = "signature";
    String PRIVTYPE = "privtype";
    String CONTACTS_VERSION = "contactsversion";
    String PICTURE = "picture";

}
