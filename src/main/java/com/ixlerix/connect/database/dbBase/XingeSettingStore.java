/*
 * Binds one fixed setting key to DBSetting so callers can read or write that key's value without
 * repeating the key. Each set overload forwards to DBSetting, and a double is first turned into
 * its String form.
 */
package com.ixlerix.connect.database.dbBase;

import com.ixlerix.connect.database.dbTable.DBSetting;

public class XingeSettingStore {

    private String key;
    public XingeSettingStore(String key) {
        super();
        this.key = key;
    }

    public boolean booleanValue() {
        return DBSetting.getAsBoolean(key);
    }
    public String key() {
        return key;
    }
    /**
     * A double goes through String.valueOf rather than a typed DBSetting overload, e.g. 2.5 is
     * stored as "2.5".
     */
    public void set(double value) {
        DBSetting.set(key, String.valueOf(value));
    }
    public void set(int value) {
        DBSetting.set(key, value);
    }
    public void set(long value) {
        DBSetting.set(key, value);
    }
    public void set(String value) {
        DBSetting.set(key, value);
    }
    public void set(boolean value) {
        DBSetting.set(key, value);
    }
    public String value() {
        return DBSetting.get(key);
    }
}
