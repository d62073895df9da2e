package com.ixlerix.connect.model;

/**
 * One item of a pubsub publish or event: its type and data text.
 */
public class PubSubEventItem {

    private String type;
    private String data;

    public PubSubEventItem() {
    }

    public PubSubEventItem(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
