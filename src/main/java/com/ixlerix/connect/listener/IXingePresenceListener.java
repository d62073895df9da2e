package com.ixlerix.connect.listener;

import com.ixlerix.connect.channel.packet.XingePresence;

/**
 * Hears the presence changes of roster users that XingePresenceHandler stored
 * (registered through XingePresenceStorage.addPresenceListener).
 */
public interface IXingePresenceListener {
    void onPresenceChanged(XingePresence presence);
}
