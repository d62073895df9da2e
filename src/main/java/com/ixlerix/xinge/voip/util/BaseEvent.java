/*
 * Holds an event type label and main-thread flag; clear() restores both defaults for reuse, and
 * toString() prints them.
 */
package com.ixlerix.xinge.voip.util;

public class BaseEvent {
    public String type = "BaseEvent";
    public boolean mainThread = false;

    public void clear() {
        type = "BaseEvent";
        mainThread = false;
    }

    @Override
    public String toString() {
        return "VoipEvent[" +
                "\n type>>" + type +
                "\n mainThread>>" + mainThread +
                "\n]";
    }
}
