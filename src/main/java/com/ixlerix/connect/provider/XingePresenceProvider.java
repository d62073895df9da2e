/*
 * Registers one shared extension provider under the name and namespace of every
 * PresenceElementType constant. For each incoming extension, parseExtension maps the current
 * element to a type and builds the matching object from PresenceElementFactory. A roster invite
 * collects its nick and echo children. A group invite only walks its content. Every other type
 * returns null.
 */
package com.ixlerix.connect.provider;

import com.ixlerix.connect.roster.PresenceElementFactory;
import com.ixlerix.connect.roster.PresenceElementType;
import com.ixlerix.connect.base.util.Logger;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class XingePresenceProvider implements PacketExtensionProvider {
	private static XingePresenceProvider _xingePrenPresenceProvider = null;
	
    private XingePresenceProvider() {
        super();
    }

    public static void register() {
    	// Every constant is registered, including NONE and GROUP_DESTROY. parseExtension builds
    	// nothing for those two, so they parse to null.
    	for (PresenceElementType e : PresenceElementType.values()) {
    		 ProviderManager.getInstance().addExtensionProvider(e.getName(), e.getNamespace(), getXingePresenceProvider());
		}
    }
    public static XingePresenceProvider getXingePresenceProvider() {
    	if(_xingePrenPresenceProvider == null){
    		 _xingePrenPresenceProvider = new XingePresenceProvider();
    	}
    	return _xingePrenPresenceProvider;
    }
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
        PacketExtension extension = null;
        
        String e = parser.getName();
        String n = parser.getNamespace();
        // The lookup ignores case and falls back to NONE when nothing matches, so pe is never null
        // and the equals calls below are safe.
        PresenceElementType pe = PresenceElementType.fromString(e, n);
        
        if(pe.equals(PresenceElementType.GROUP_INVITE_PRESENCE)) {
        	extension  = new PresenceElementFactory.GroupInvitePresence();
        	// The loop starts on the opening <x> tag, which the empty branch passes over. It stops
        	// on the closing </x> or at end of document, so the parser is left on that end tag.
        	while (true) {
        		int eventType = parser.getEventType();
        		if (XmlPullParser.START_TAG == eventType) {

                    String tagName = parser.getName();
                    if (tagName.equals("x")) {
                    	
                    } else {
                    	// Unknown children are only logged, not skipped. The loop then steps
                    	// through their content event by event until the closing x tag.
                    	Logger.e("<x> NOT SUPPORTED XML TAG:" + tagName);
	                }
                } else if (XmlPullParser.END_TAG == eventType) {
                    if (parser.getName().equalsIgnoreCase("x")) {
                        break;
                    }
                } else if (XmlPullParser.END_DOCUMENT == eventType) {
                    break;
                }
                parser.next();
			}
        } else if(pe.equals(PresenceElementType.ROSTER_INVITE)) {
        	PresenceElementFactory.RosterInvite ri = new PresenceElementFactory.RosterInvite();
        	while (true) {
        		int eventType = parser.getEventType();
        		if (XmlPullParser.START_TAG == eventType) {

                    String tagName = parser.getName();
                    
                    if (tagName.equals("x")) {
                    	
                    } else if (tagName.equals("nick")) {
                    	// nextText consumes the text and leaves the parser on </nick>. The
                    	// parser.next() below then moves past that end tag. The echo child is
                    	// handled the same way.
                    	ri.setNick(parser.nextText());
                    } else if (tagName.equals("echo")) {
                    	ri.setEcho(parser.nextText());
                    } else {
                    	Logger.e("<x> NOT SUPPORTED XML TAG:" + tagName);
	                }
                    
                } else if (XmlPullParser.END_TAG == eventType) {
                    if (parser.getName().equalsIgnoreCase("x")) {
                        break;
                    }
                } else if (XmlPullParser.END_DOCUMENT == eventType) {
                    break;
                }
                parser.next();
			}
        	
        	extension = ri;
        }
		// This is null for any type other than a group invite or a roster invite.
		return extension;
	}

}
