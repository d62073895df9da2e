package org.jivesoftware.smack.h;

import java.util.HashMap;

public class c {
	
	/** 单例 */
    private static c b;
    
	/** 已注册的扩展解析器 */
	private HashMap<String, b> a;
	
	private c() {
		this.a = new HashMap<String, b>();
	}
	
	/**
	 * Creates the single instance on first call.
	 */
	public static c getInstance() {
		if(b ==  null) {
			b = new c();
		}
		return b;
	}
	
	public b getMsgExtension(String key) {
		return a.get(key);
	}
	
	public void registerMsgExtension(String key, b parser) {
		// Registering a key again replaces its parser; getMsgExtension returns null for an unknown
		// key.
		a.put(key, parser);
	}
}
