/*
 * Keeps a shared pool of up to 10000 reusable nodes, each carrying one event and a next link for
 * chaining into a queue; obtainPendingPost takes a pooled node or allocates one, and
 * releasePendingPost empties a node and returns it, so a node must not be used after release.
 */
package com.ixlerix.xinge.voip.util;

import java.util.ArrayList;
import java.util.List;

final class PendingPost
{
    private final static List<PendingPost> pendingPostPool = new ArrayList<PendingPost>();

    Object event;
    PendingPost next;

    private PendingPost(Object event)
    {
        this.event = event;
    }

    static PendingPost obtainPendingPost(Object event)
    {
        synchronized (pendingPostPool)
        {
            int size = pendingPostPool.size();
            if (size > 0)
            {
                // Takes from the end, so the most recently released node is reused first and no
                // elements shift.
                PendingPost pendingPost = pendingPostPool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(event);
    }

    static void releasePendingPost(PendingPost pendingPost)
    {
        pendingPost.event = null;
        pendingPost.next = null;
        synchronized (pendingPostPool)
        {
            // Don't let the pool grow indefinitely
            if (pendingPostPool.size() < 10000)
            {
                pendingPostPool.add(pendingPost);
            }
        }
    }
}
