package com.ixlerix.connect.database.dbBase;

public class XingeDatabase {

    protected static String decryptValue(XingeSettingStore setting) {
        String value = setting.value();
        return value;
    }

    protected static void encryptValue(XingeSettingStore setting, String value) {
        setting.set(value);
    }
}
