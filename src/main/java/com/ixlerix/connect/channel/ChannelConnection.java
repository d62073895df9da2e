/*
 * Base for a channel connection that keeps two listener registries. Creation listeners live in one
 * static set shared by every connection, while connection listeners live in a list owned by each
 * instance. Both are copy-on-write collections, so they can be iterated while other code registers
 * listeners.
 */
package com.ixlerix.connect.channel;

import com.ixlerix.connect.channel.base.ChannelConnectionListener;
import com.ixlerix.connect.channel.base.ChannelCreationListener;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 对Channel连接的抽象
 *
 */
public abstract class ChannelConnection {

    /**
     * 收集所有注册的Channel创建监听
     */
    private static final Set<ChannelCreationListener> channelCreationListeners =
            new CopyOnWriteArraySet<ChannelCreationListener>();
    /**
     * 收集所有的Channel连接监听
     */
    private final Collection<ChannelConnectionListener> channelListeners =
            new CopyOnWriteArrayList<ChannelConnectionListener>();

    public static void addChannelCreationListener(ChannelCreationListener mXingeChannelFactory) {
        if (!channelCreationListeners.contains(mXingeChannelFactory)) {
            channelCreationListeners.add(mXingeChannelFactory);
        }
    }

    public static Collection<ChannelCreationListener> getChannelCreationListeners() {
        // Returns a read-only view, so callers cannot register through it. Additions must go
        // through addChannelCreationListener.
        return Collections.unmodifiableCollection(channelCreationListeners);
    }

    public void addChannelConnectionListener(ChannelConnectionListener channelConnectionListener){
        if (channelConnectionListener != null && !channelListeners.contains(channelConnectionListener)) {
            channelListeners.add(channelConnectionListener);
        }
    }

    public abstract ChannelConfiguration getConfiguration();

    public Collection<ChannelConnectionListener> getChannelConnectionListeners(){
        // Unlike the static registry, this returns the live list itself, so callers can add or
        // remove entries directly.
        return channelListeners;
    }

    public abstract boolean isChannelConnected();

}
