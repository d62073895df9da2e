/*
 * Callbacks that report an IQ packet's completion, with an id, or its error.
 */
package com.ixlerix.connect.connect.object;

import com.ixlerix.connect.channel.packet.XingeIQ;

public interface XingeIQCallback {
    void complete(String id, XingeIQ iq);

    void error(XingeIQ iq);
}
