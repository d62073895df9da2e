/*
 * Groups named setting keys for SDK configuration and for the current user, each wrapped in a
 * XingeSettingStore that reads and writes its value through DBSetting. SDKConfiguration holds
 * host, backup host and port keys for several services plus a few flags, and can blank the server
 * keys in one call or store an object under any key that carries the package prefix. User exposes
 * most of its keys directly. It keeps the password and token stores private, so they are reached
 * only through accessors that route via decryptValue and encryptValue.
 */
package com.ixlerix.connect.database.dbBase;

import com.ixlerix.connect.database.dbTable.DBSetting;

public class XingeDatabase {

    /**
     * The single read path for the User password and token getters, so a change here affects both;
     * it returns whatever the store's value() yields.
     */
    protected static String decryptValue(XingeSettingStore setting) {
        String value = setting.value();
        return value;
    }

    /**
     * Write counterpart of decryptValue: hands the string to the store's String setter, which
     * writes it to DBSetting under that store's key.
     */
    protected static void encryptValue(XingeSettingStore setting, String value) {
        setting.set(value);
    }

  public static class SDKConfiguration {
      /**
       * Consulted only by pushObject, which refuses keys that do not begin with this prefix.
       */
      private  static final String KEY_PREFIX = "com.ixlerix.";
      /**
       * Uses a different key from User.Carrier, so the SDK carrier and the user carrier are stored
       * separately.
       */
      public static final XingeSettingStore Carrier = new XingeSettingStore("com.ixlerix.sdk.carrier");

      public static final XingeSettingStore SignupServer = new XingeSettingStore("com.ixlerix.resource.im");
      public static final XingeSettingStore SignupServerBK = new XingeSettingStore("com.ixlerix.resource.im.bk");
      public static final XingeSettingStore SignupServerPort = new XingeSettingStore("com.ixlerix.resource.im.port");
      public static final XingeSettingStore FileServer = new XingeSettingStore("com.ixlerix.resource.file");
      public static final XingeSettingStore FileServerBK = new XingeSettingStore("com.ixlerix.resource.file.bk");
      public static final XingeSettingStore FileServerPort = new XingeSettingStore("com.ixlerix.resource.file.port");
      public static final XingeSettingStore CMSServer = new XingeSettingStore("com.ixlerix.resource.cms");
      public static final XingeSettingStore CMSServerBK = new XingeSettingStore("com.ixlerix.resource.cms.bk");
      public static final XingeSettingStore CMSServerPort = new XingeSettingStore("com.ixlerix.resource.cms.port");
      public static final XingeSettingStore VOIPServer = new XingeSettingStore("com.ixlerix.resource.sip");
      public static final XingeSettingStore VOIPServerBK = new XingeSettingStore("com.ixlerix.resource.sip.bk");
      public static final XingeSettingStore VOIPServerPort = new XingeSettingStore("com.ixlerix.resource.sip.port");
      public static final XingeSettingStore VOIPStunPort = new XingeSettingStore("com.ixlerix.resource.sip.stunPort");
      public static final XingeSettingStore AFFAIRServer = new XingeSettingStore("com.ixlerix.resource.affair");
      public static final XingeSettingStore AFFAIRServerPort = new XingeSettingStore("com.ixlerix.resource.affair.port");
      public static final XingeSettingStore OFFLINEFILEServer = new XingeSettingStore("com.ixlerix.resource.offlinefile");
      public static final XingeSettingStore OFFLINEFILEServerPort = new XingeSettingStore("com.ixlerix.resource.offlinefile.port");
      public static final XingeSettingStore TOPICServer = new XingeSettingStore("com.ixlerix.resource.topic");
      public static final XingeSettingStore TOPICServerPort = new XingeSettingStore("com.ixlerix.resource.topic.port");

      public static final XingeSettingStore SignupServerTLSEnabled = new XingeSettingStore("com.ixlerix.sdk.signup.server.tls.enabled");
      public static final XingeSettingStore BackgroundKeepAliveSeconds = new XingeSettingStore("com.ixlerix.sdk.background.keep.alive.seconds");

      public static final XingeSettingStore DebugLevel = new XingeSettingStore("com.ixlerix.sdk.debug.level");


      /**
       * Writes an empty string straight through DBSetting to each service host, backup host and
       * port key. Carrier, SignupServerTLSEnabled, BackgroundKeepAliveSeconds and DebugLevel keep
       * their stored values.
       */
      public static void clearAll(){
          DBSetting.set(SignupServer.key(), "");
          DBSetting.set(SignupServerBK.key(), "");
          DBSetting.set(SignupServerPort.key(), "");
          DBSetting.set(FileServer.key(), "");
          DBSetting.set(FileServerBK.key(), "");
          DBSetting.set(FileServerPort.key(), "");
          DBSetting.set(CMSServer.key(), "");
          DBSetting.set(CMSServerBK.key(), "");
          DBSetting.set(CMSServerPort.key(), "");
          DBSetting.set(VOIPServer.key(), "");
          DBSetting.set(VOIPServerBK.key(), "");
          DBSetting.set(VOIPServerPort.key(), "");
          DBSetting.set(VOIPStunPort.key(), "");
          DBSetting.set(AFFAIRServer.key(), "");
          DBSetting.set(AFFAIRServerPort.key(), "");
          DBSetting.set(OFFLINEFILEServer.key(), "");
          DBSetting.set(OFFLINEFILEServerPort.key(), "");
          DBSetting.set(TOPICServerPort.key(), "");
          DBSetting.set(TOPICServer.key(), "");
      }

      /**
       * Stores the object only when key is non-null and starts with KEY_PREFIX. For example,
       * "com.ixlerix.sdk.debug.level" is written, while a null key or "other.key" is dropped with
       * no error and no return signal.
       */
      public static void pushObject(String key, Object value) {
          if (key != null && key.startsWith(KEY_PREFIX)) {
              DBSetting.setObject(key,value);
          }
      }
  }

  public static class User {

      public static final XingeSettingStore CurrentUser = new XingeSettingStore("com.ixlerix.user.current.user");
      public static final XingeSettingStore CmsLogin = new XingeSettingStore("com.ixlerix.user.cms.login");

      /**
       * Private, unlike the other User stores, so callers reach the password and token only
       * through the four accessors below.
       */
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
}
