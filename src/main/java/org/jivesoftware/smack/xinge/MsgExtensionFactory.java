/*
 * Holds one process-wide registry that maps string keys to payload parsers. Callers register a
 * parser under a key and later look it up by the same key.
 */
package org.jivesoftware.smack.xinge;

import java.util.HashMap;

public class MsgExtensionFactory
{
    private static MsgExtensionFactory     mInstance;
    private HashMap<String, IXingePacketExtensionProvider> mCache = new HashMap<String, IXingePacketExtensionProvider>();

    private MsgExtensionFactory()
    {
    }

    public static MsgExtensionFactory getInstance()
    {
        // Created on first use, with no locking around the check.
        if (mInstance == null) mInstance = new MsgExtensionFactory();
        return mInstance;
    }

    public void registerMsgExtension(String key,
            IXingePacketExtensionProvider provider)
    {
        // Registering an existing key replaces the earlier parser.
        mCache.put(key, provider);
    }

    public IXingePacketExtensionProvider getMsgExtension(String key)
    {
        // Returns null for a key that was never registered.
        return mCache.get(key);
    }
}
