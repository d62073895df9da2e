/*
 * Groups named setting entries into nested holders: SDK server endpoints and options, system
 * flags, and the current user's details. Each entry is a XingeSettingStore bound to one fixed key,
 * so reading or writing it goes through DBSetting under that key. SDKConfiguration can also write
 * arbitrary values under the shared key prefix, and it can reset the server host and port entries
 * to empty strings. The user password and token entries are private. They are reached only through
 * the accessor pairs in User, which route through decryptValue and encryptValue.
 */
package com.ixlerix.connect.database;

public class XingeDatabase {

	/**
	 * Returns the string read through the setting's value(). The User password and token getters
	 * both rely on it, so changing what it returns changes what those getters hand out.
	 */
	protected static String decryptValue(XingeSettingStore setting) {
		String value = setting.value();
		return value;
	}

	/**
	 * Writes the value through the setting's set(String). The User password and token setters both
	 * call it.
	 */
	protected static void encryptValue(XingeSettingStore setting, String value) {
		setting.set(value);
	}

	/**
	 * Keys for server hosts, ports and SDK-wide options. The host keys share one stem per server
	 * family, with .bk and .port variants under it; for example com.ixlerix.resource.file,
	 * com.ixlerix.resource.file.bk and com.ixlerix.resource.file.port.
	 */
	public static class SDKConfiguration {
		public static final XingeSettingStore Carrier = new XingeSettingStore("com.ixlerix.sdk.carrier");
		public static final XingeSettingStore SignupServer = new XingeSettingStore("com.ixlerix.resource.im");
		public static final XingeSettingStore SignupServerBK = new XingeSettingStore("com.ixlerix.resource.im.bk");
		public static final XingeSettingStore SignupServerPort = new XingeSettingStore("com.ixlerix.resource.im.port");
		/**
		 * 文件服务器与对应的端口
		 */
		public static final XingeSettingStore FileServer = new XingeSettingStore("com.ixlerix.resource.file");
		public static final XingeSettingStore FileServerBK = new XingeSettingStore("com.ixlerix.resource.file.bk");
		public static final XingeSettingStore FileServerPort = new XingeSettingStore("com.ixlerix.resource.file.port");
		/**
		 * CMS服务器与对应的端口
		 */
		public static final XingeSettingStore CMSServer = new XingeSettingStore("com.ixlerix.resource.cms");
		public static final XingeSettingStore CMSServerBK = new XingeSettingStore("com.ixlerix.resource.cms.bk");
		public static final XingeSettingStore CMSServerPort = new XingeSettingStore("com.ixlerix.resource.cms.port");

		/**
		 * VOIP服务器与对应的端口
		 */
		public static final XingeSettingStore VOIPServer = new XingeSettingStore("com.ixlerix.resource.sip");
		public static final XingeSettingStore VOIPServerBK = new XingeSettingStore("com.ixlerix.resource.sip.bk");
		public static final XingeSettingStore VOIPServerPort = new XingeSettingStore("com.ixlerix.resource.sip.port");

		/**
		 * VOIP stunPort
		 */
		public static final XingeSettingStore VOIPStunPort = new XingeSettingStore("com.ixlerix.resource.sip.stunPort");

		/**
		 * AFFAIR服务器与端口
		 */
		public static final XingeSettingStore AFFAIRServer = new XingeSettingStore("com.ixlerix.resource.affair");
		public static final XingeSettingStore AFFAIRServerPort = new XingeSettingStore("com.ixlerix.resource.affair.port");
		/**
		 * OFFLINEFILE服务器与端口
		 */
		public static final XingeSettingStore OFFLINEFILEServer = new XingeSettingStore("com.ixlerix.resource.offlinefile");
		public static final XingeSettingStore OFFLINEFILEServerPort = new XingeSettingStore("com.ixlerix.resource.offlinefile.port");

		/**
		 * TOPIC服务器与端口
		 */
		public static final XingeSettingStore TOPICServer = new XingeSettingStore("com.ixlerix.resource.topic");
		public static final XingeSettingStore TOPICServerPort = new XingeSettingStore("com.ixlerix.resource.topic.port");
		public static final XingeSettingStore SignupServerTLSEnabled = new XingeSettingStore("com.ixlerix.sdk.signup.server.tls.enabled");
		public static final XingeSettingStore BackgroundKeepAliveSeconds = new XingeSettingStore("com.ixlerix.sdk.background.keep.alive.seconds");
		public static final XingeSettingStore DebugLevel = new XingeSettingStore("com.ixlerix.sdk.debug.level");


		/**
		 * Passes the key and value to DBSetting.setObject only when the key is non-null and starts
		 * with the com.ixlerix. prefix. Any other key, including null, is dropped silently, with
		 * no error or log.
		 */
		public static void pushObject(String key, Object value) {
			if (key != null && key.startsWith("com.ixlerix.")) {
				DBSetting.setObject(key, value);
			}
		}
		/**
		 * Overwrites each host, .bk and port entry with an empty string rather than removing it,
		 * so later reads see an empty value. Carrier, SignupServerTLSEnabled,
		 * BackgroundKeepAliveSeconds and DebugLevel are not touched, so those options survive a
		 * reset. Any new server key must be added here for it to be cleared as well.
		 */
		public static void clearAll(){
			DBSetting.set(SDKConfiguration.SignupServer.key(),"");
			DBSetting.set(SDKConfiguration.SignupServerBK.key(),"");
			DBSetting.set(SDKConfiguration.SignupServerPort.key(),"");
			DBSetting.set(SDKConfiguration.FileServer.key(),"");
			DBSetting.set(SDKConfiguration.FileServerBK.key(),"");
			DBSetting.set(SDKConfiguration.FileServerPort.key(),"");
			DBSetting.set(SDKConfiguration.CMSServer.key(),"");
			DBSetting.set(SDKConfiguration.CMSServerBK.key(),"");
			DBSetting.set(SDKConfiguration.CMSServerPort.key(),"");
			DBSetting.set(SDKConfiguration.VOIPServer.key(),"");
			DBSetting.set(SDKConfiguration.VOIPServerBK.key(),"");
			DBSetting.set(SDKConfiguration.VOIPServerPort.key(),"");
			DBSetting.set(SDKConfiguration.VOIPStunPort.key(),"");
			DBSetting.set(SDKConfiguration.AFFAIRServer.key(),"");
			DBSetting.set(SDKConfiguration.AFFAIRServerPort.key(),"");
			DBSetting.set(SDKConfiguration.OFFLINEFILEServer.key(),"");
			DBSetting.set(SDKConfiguration.OFFLINEFILEServerPort.key(),"");
			DBSetting.set(SDKConfiguration.TOPICServerPort.key(),"");
			DBSetting.set(SDKConfiguration.TOPICServer.key(),"");
		}
	}

	/**
	 * Service and startup flags. A flag can be read as a boolean through
	 * XingeSettingStore.booleanValue. A count such as MaxParticipant can be read with intValue,
	 * which yields 0 when the entry is unset or unparsable.
	 */
	public static class System {
		public static final XingeSettingStore ConnectionAbsence = new XingeSettingStore("com.ixlerix.mums.successful.management.connection.absence");
		public static final XingeSettingStore VoipEnabled = new XingeSettingStore("com.ixlerix.service.voip.enabled");
		public static final XingeSettingStore ImEnabled = new XingeSettingStore("com.ixlerix.service.im.enabled");
		public static final XingeSettingStore MaxParticipant = new XingeSettingStore("com.ixlerix.im.group.participant.max");
		public static final XingeSettingStore VoipDomain = new XingeSettingStore("com.ixlerix.service.voip.domain.name");
		public static final XingeSettingStore FreshStartup = new XingeSettingStore("com.ixlerix.system.fresh.startup");
		public static final XingeSettingStore ApplicationProvision = new XingeSettingStore("com.ixlerix.provision");

	}

	/**
	 * Entries about the signed-in user. The password and token stores are private, so other code
	 * reaches them only through the getter and setter pairs below.
	 */
	public static class User {
		public static final XingeSettingStore CurrentUser = new XingeSettingStore("com.ixlerix.user.current.user");
		public static final XingeSettingStore CmsLogin = new XingeSettingStore("com.ixlerix.user.cms.login");

		private static final XingeSettingStore CurrentUserPassword = new XingeSettingStore("com.ixlerix.user.current.password");
		private static final XingeSettingStore CurrentUserToken = new XingeSettingStore("com.ixlerix.user.current.token");
		public static final XingeSettingStore Carrier = new XingeSettingStore("com.ixlerix.user.current.carrier");
		public static final XingeSettingStore UserMembershipSynced = new XingeSettingStore("com.ixlerix.user.membership.synced");
		public static final XingeSettingStore UserISOCountryCode = new XingeSettingStore("com.ixlerix.user.iso.country.code");
		public static final XingeSettingStore UserLanguage = new XingeSettingStore("com.ixlerix.user.language");

		public static String getCurrentUserPassword() {
			return decryptValue(CurrentUserPassword);
		}

		public static void setCurrentUserPassword(String value) {
			encryptValue(CurrentUserPassword, value);
		}

		public static String getCurrentUserToken() {
			return decryptValue(CurrentUserToken);
		}

		public static void setCurrentUserToken(String value) {
			encryptValue(CurrentUserToken, value);
		}
	}
}
