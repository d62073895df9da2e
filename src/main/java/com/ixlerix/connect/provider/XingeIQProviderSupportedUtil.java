/*
 * Resolves an element name and namespace to a XingeIQProviderSupported constant. A static map
 * keyed by namespace supplies the candidate, and the two namespaces shared by several constants
 * are then narrowed down by element name.
 */
package com.ixlerix.connect.provider;

import static com.ixlerix.connect.provider.XingeIQProviderSupported.*;

import java.util.HashMap;

public class XingeIQProviderSupportedUtil {
    /**
     * Filled once during class initialisation and only read afterwards. It holds one entry per
     * namespace, so MEMBERSHIP, GROUP_QUERY, GROUP_CHATROOM_INDEX and PUBSUB_QUERY are reached
     * through the group and room namespaces rather than as keys.
     */
    private static HashMap<String, XingeIQProviderSupported> mCache = new HashMap<>();

    static {
        mCache.put(GROUP_CREATE.getNamespace(), GROUP_CREATE);
        mCache.put(GRUP_CHATROOM_QUERY_CONFERENCE.getNamespace(), GRUP_CHATROOM_QUERY_CONFERENCE);
        mCache.put(XMPP_LAST.getNamespace(), XMPP_LAST);
        mCache.put(USER_PROPERTY_TEMP.getNamespace(), USER_PROPERTY_TEMP);
        mCache.put(GROUP_CHATMEMBER_REGISTERINFO.getNamespace(), GROUP_CHATMEMBER_REGISTERINFO);
        mCache.put(GROUP_CHATROOM_QUERY.getNamespace(), GROUP_CHATROOM_QUERY);
        mCache.put(GROUP_MUC_EXTRA.getNamespace(), GROUP_MUC_EXTRA);
        mCache.put(GET_USER_BATCH.getNamespace(), GET_USER_BATCH);
        mCache.put(DATE_TIME.getNamespace(), DATE_TIME);
        mCache.put(FUNCTION_SUPPORT.getNamespace(), FUNCTION_SUPPORT);
        mCache.put(ACCOUNT.getNamespace(), ACCOUNT);
        mCache.put(NONE.getNamespace(), NONE);
    }

    public static XingeIQProviderSupported fromString(String element, String namespace) {
        XingeIQProviderSupported result;
        // The map lookup is exact and case-sensitive. A null or unknown namespace gives null,
        // which becomes NONE below.
        result = mCache.get(namespace);
        if (result != null) {
            // For these two namespaces the mapped constant only marks the namespace; the element
            // name decides the result.
            if (GROUP_CREATE.getNamespace().equalsIgnoreCase(namespace)) {
                result = getGroup(element);
            } else if (GRUP_CHATROOM_QUERY_CONFERENCE.getNamespace().equalsIgnoreCase(namespace)) {
                result = getRoom(element);
            }
        } else {
            result = NONE;
        }
        return result;
    }

    /**
     * Compares case-insensitively. For example, query gives GROUP_QUERY and Membership gives
     * MEMBERSHIP. Any other element, including null, falls back to GROUP_QUERY.
     */
    private static XingeIQProviderSupported getGroup(String element) {
        XingeIQProviderSupported type;
        if (GROUP_CREATE.getName().equalsIgnoreCase(element))
        {
            type = GROUP_CREATE;
        }
        else if (MEMBERSHIP.getName().equalsIgnoreCase(element))
        {
            type = MEMBERSHIP;
        }
        else
        {
            type = GROUP_QUERY;
        }

        return type;
    }

    /**
     * Compares case-insensitively. Any element other than conference or groupindex, including
     * pubsub or null, yields PUBSUB_QUERY.
     */
    private static XingeIQProviderSupported getRoom(String element) {
        XingeIQProviderSupported type;
        if (GRUP_CHATROOM_QUERY_CONFERENCE.getName().equalsIgnoreCase(element)) {
            type = GRUP_CHATROOM_QUERY_CONFERENCE;
        } else if (GROUP_CHATROOM_INDEX.getName().equalsIgnoreCase(element)) {
            type = GROUP_CHATROOM_INDEX;
        } else {
            type = PUBSUB_QUERY;
        }
        return type;
    }

}
