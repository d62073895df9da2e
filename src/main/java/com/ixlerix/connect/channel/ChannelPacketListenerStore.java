/*
 * Keeps two maps of packet listeners, one for sent packets and one for responses. Each map is
 * keyed by listener and holds a ListenerWrapper that pairs the listener with its
 * XingePacketFilter. Add and remove calls for both kinds go through two private helpers, which
 * reject a null listener and keep the first wrapper when the same listener is added twice. The
 * getters hand out the live maps, and the putAll methods copy wrappers in from elsewhere. Both
 * maps are ConcurrentHashMaps, so iterating them while another thread changes them does not throw
 * ConcurrentModificationException.
 */
package com.ixlerix.connect.channel;

import com.google.common.base.Preconditions;
import com.ixlerix.connect.channel.base.XingePacketFilter;
import com.ixlerix.connect.channel.base.IXingePacketListener;
import com.ixlerix.connect.base.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * 存放消息回调master
 * </pre>
 */
abstract class ChannelPacketListenerStore {
    protected final Map<IXingePacketListener, ListenerWrapper> sendingListenerWrappers = new ConcurrentHashMap<>();
    protected final Map<IXingePacketListener, ListenerWrapper> responseListenerWrappers = new ConcurrentHashMap<>();

    public ChannelPacketListenerStore() {
    }

    /**
     * 添加一个Listener
     *
     * @param listener      用于监听发送出去的消息
     * @param packetFilter  packet的过滤器
     * @param listenerStore 当参数为sendingListenerWrappers表示添加发出去的监听对象;当参数为responseListenerWrappers表示添加接收的监听对象
     */
    private void addListener(IXingePacketListener listener, XingePacketFilter packetFilter, Map<IXingePacketListener, ListenerWrapper> listenerStore) {
        // Guava throws NullPointerException here, before any map is touched.
        Preconditions.checkNotNull(listener, "listener cannot be null");
        if (listenerStore != null) {
            // A second add of the same listener only logs, and its first filter stays in place.
            if (listenerStore.containsKey(listener)) {
                Logger.d("listener already existed:" + listener.toString());
            } else {
                ListenerWrapper wrapper = new ListenerWrapper(listener, packetFilter);
                listenerStore.put(listener, wrapper);
            }
        }
    }

    private void removeListener(IXingePacketListener listener, Map<IXingePacketListener, ListenerWrapper> listenerStore) {
        Preconditions.checkNotNull(listener, "listener cannot be null");
        if (listenerStore != null) {
            // Removing a listener that is not in the map does nothing.
            listenerStore.remove(listener);
        }
    }

    /**
     * 清除所有发送和响应的Listener
     */
    public void removeAllListeners() {
        this.sendingListenerWrappers.clear();
        this.responseListenerWrappers.clear();
    }

    /**
     * 添加packet发送的监听
     */
    public void addSendListener(IXingePacketListener listener, XingePacketFilter packetFilter) {
        addListener(listener, packetFilter, sendingListenerWrappers);
    }

    /**
     * 删除packet发送的监听
     */
    public void removeSendListener(IXingePacketListener listener) {
        removeListener(listener, sendingListenerWrappers);
    }

    /**
     * 添加发送的回调
     */
    public void addSendWrappers(Map<IXingePacketListener, ListenerWrapper> wrappers) {
        // putAll replaces the wrapper of a listener already present, unlike addSendListener, which
        // keeps the old one. A null map throws NullPointerException.
        this.sendingListenerWrappers.putAll(wrappers);
    }

    /**
     * 获取发送的回调
     */
    public Map<IXingePacketListener, ListenerWrapper> getSendWrappers() {
        // Returns the live map, not a copy, so changes made through it change this store.
        return this.sendingListenerWrappers;
    }

    /**
     * 添加packet响应的监听
     */
    public void addResponseListener(IXingePacketListener listener, XingePacketFilter packetFilter) {
        addListener(listener, packetFilter, responseListenerWrappers);
    }

    /**
     * 删除packet响应的监听
     */
    public void removeResponseListener(IXingePacketListener listener) {
        removeListener(listener, responseListenerWrappers);

    }

    /**
     * 获取响应的监听
     */
    public Map<IXingePacketListener, ListenerWrapper> getResponseWrappers() {
        return this.responseListenerWrappers;
    }

    /**
     * 添加响应的监听
     */
    public void addResponseWrappers(Map<IXingePacketListener, ListenerWrapper> wrappers) {
        // Same overwrite rule as addSendWrappers: an incoming wrapper replaces the one already
        // kept for that listener.
        this.responseListenerWrappers.putAll(wrappers);
    }


}
