/*
 * Process-wide registry that maps string keys to extension parsers; getInstance creates the single
 * instance on first call.
 */
package org.jivesoftware.smack.h;

import java.util.HashMap;

public class MsgExtensionFactory {
	
	/** 单例 */
    private static MsgExtensionFactory mInstance;
    
	/** 已注册的扩展解析器 */
	private HashMap<String, IXingePacketExtensionProvider> mCache;
	
	private MsgExtensionFactory() {
		this.mCache = new HashMap<String, IXingePacketExtensionProvider>();
	}
	
	public static MsgExtensionFactory getInstance() {
		if(mInstance ==  null) {
			mInstance = new MsgExtensionFactory();
		}
		return mInstance;
	}
	
	public IXingePacketExtensionProvider getMsgExtension(String key) {
		// Returns null when no parser is registered under key.
		return mCache.get(key);
	}
	
	public void registerMsgExtension(String key, IXingePacketExtensionProvider parser) {
		// Registering an existing key replaces the earlier parser.
		mCache.put(key, parser);
	}
}
