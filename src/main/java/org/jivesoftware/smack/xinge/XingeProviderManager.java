package org.jivesoftware.smack.xinge;

import com.ixlerix.connect.base.util.Md5Utils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The Xinge IQs carry one &lt;action class="..." method="..."&gt; child. Their parsers are
 * registered here under the key Md5Utils.md5Generator(class, method); the first getInstance
 * registers with Smack a provider for the action element that hands each one to its parser.
 */
public class XingeProviderManager {

    public static final String ELEMENT = "action";
    /** Namespaces an action element may come in: none given (the stanza's) and the management one. */
    public static final String[] NAMESPACES = { "jabber:client", "jabber:iq:xinge:management" };

    private static XingeProviderManager instance;

    private final ConcurrentHashMap<String, IQProvider> providers = new ConcurrentHashMap<String, IQProvider>();

    public static synchronized XingeProviderManager getInstance() {
        if (instance == null) {
            instance = new XingeProviderManager();
            IQProvider dispatcher = new IQProvider() {
                @Override
                public IQ parseIQ(XmlPullParser parser) throws Exception {
                    IQProvider provider = instance.getNewIQProvider(Md5Utils.md5Generator(
                            parser.getAttributeValue("", "class"), parser.getAttributeValue("", "method")));
                    if (provider == null) {
                        skip(parser);
                        return null;
                    }
                    return provider.parseIQ(parser);
                }
            };
            for (String namespace : NAMESPACES) {
                ProviderManager.getInstance().addIQProvider(ELEMENT, namespace, dispatcher);
            }
        }
        return instance;
    }

    private static void skip(XmlPullParser parser) throws Exception {
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
        }
    }

    /** A later registration under the same key replaces the earlier one. */
    public void addNewIQProvider(String key, IQProvider provider) {
        providers.put(key, provider);
    }

    public IQProvider getNewIQProvider(String key) {
        return providers.get(key);
    }
}
