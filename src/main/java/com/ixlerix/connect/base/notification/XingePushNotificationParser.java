package com.ixlerix.connect.base.notification;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads a push notification from the JSON body of a system message: its "type", its "message"
 * and any other fields, all kept in the notification's bundle as text.
 */
public class XingePushNotificationParser {

    /** Returns null when the body is not a JSON object with a type. */
    public static XingePushNotification parseJson(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (!json.has(XingePushNotification.TYPE)) {
                return null;
            }
            XingePushNotification notification = new XingePushNotification();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                notification.getBundle().putString(key, json.optString(key));
            }
            return notification;
        } catch (JSONException e) {
            return null;
        }
    }
}
