package org.jivesoftware.smack.h;

import java.util.HashMap;

public class MsgExtensionFactory {
	
	/** 单例 */
    private static MsgExtensionFactory b;
    
	/** 已注册的扩展解析器 */
	private HashMap<String, IXingePacketExtensionProvider> a;
	
	private MsgExtensionFactory() {
		this.a = new HashMap<String, IXingePacketExtensionProvider>();
	}
	
	/**
	 * Creates the single instance on first call.
	 */
	public static MsgExtensionFactory getInstance() {
		if(b ==  null) {
			b = new MsgExtensionFactory();
		}
		return b;
	}
	
	public IXingePacketExtensionProvider getMsgExtension(String key) {
		return a.get(key);
	}
	
	public void registerMsgExtension(String key, IXingePacketExtensionProvider parser) {
		// Registering a key again replaces its parser; getMsgExtension returns null for an unknown
		// key.
		a.put(key, parser);
	}
}
