package com.ixlerix.connect.database.dbBase;

public class XingeDatabase$User {

    public static final XingeSettingStore CurrentUser = new XingeSettingStore("com.ixlerix.user.current.user");
    public static final XingeSettingStore CmsLogin = new XingeSettingStore("com.ixlerix.user.cms.login");

    private static final XingeSettingStore CurrentUserPassword = new XingeSettingStore("com.ixlerix.user.current.password");
    private static final XingeSettingStore CurrentUserToken = new XingeSettingStore("com.ixlerix.user.current.token");
    public static final XingeSettingStore Carrier = new XingeSettingStore("com.ixlerix.user.current.carrier");

    public static final XingeSettingStore UserMembershipSynced = new XingeSettingStore("com.ixlerix.user.membership.synced");
    public static final XingeSettingStore UserISOCountryCode = new XingeSettingStore("com.ixlerix.user.iso.country.code");
    public static final XingeSettingStore UserLanguage = new XingeSettingStore("com.ixlerix.user.language");

    public static String getCurrentUserPassword() {
        return XingeDatabase.decryptValue(CurrentUserPassword);
    }

    public static String getCurrentUserToken() {
        return XingeDatabase.decryptValue(CurrentUserToken);
    }

    public static void setCurrentUserPassword(String password) {
        XingeDatabase.encryptValue(CurrentUserPassword,password);
    }

    public static void setCurrentUserToken(String token) {
        XingeDatabase.encryptValue(CurrentUserToken,token);
    }
}
