package com.ixlerix.connect.channel.model;

import com.google.common.base.Preconditions;
import com.ixlerix.connect.base.util.Logger;

/**
 * Represents an XMPP JID. A JID is made up of a user portion, a carrier
 * portion, and a resource portion (optional and last).
 */
public class XingeJid {
    private String username = null;
    private String carrierName = null;
    private String resource = null;

    /**
     * Creates a XingeJid using the specified input.
     *
     * @param address the address in the form username@carrierName/resource
     */
    public XingeJid(String address) {
        Preconditions.checkNotNull(address);
        address = address.trim();
        // Get index of first '@' character
        int atIndex = address.indexOf('@');
        if (-1 != atIndex) {
            if (atIndex == address.length() - 1) {
                Logger.e("XMPP Address should have username and carrier at least");
            } else {
                //has username
                username = address.substring(0, atIndex);
                String rest = address.substring(atIndex + 1);

                int slashIndex = rest.indexOf('/');
                if (-1 != slashIndex) {
                    carrierName = rest.substring(0, slashIndex);

                    if (slashIndex != rest.length() - 1) {
                        // Resource has at least one character.
                        resource = rest.substring(slashIndex + 1);
                    }
                } else {
                    carrierName = rest;
                }
            }
        } else {
            // no username, carrier (and optional resource) only
            int slashIndex = address.indexOf('/');
            if (-1 != slashIndex) {
                carrierName = address.substring(0, slashIndex);
                if (slashIndex != address.length() - 1) {
                    resource = address.substring(slashIndex + 1);
                }
            } else {
                carrierName = address;
            }
        }
    }

    public XingeJid(String username, String carrierName) {
        this.username = username;
        this.carrierName = carrierName;
    }

    public XingeJid(String username, String carrierName, String resource) {
        this.username = username;
        this.carrierName = carrierName;
        this.resource = resource;
    }

    public static XingeJid fromString(String address) {
        return new XingeJid(address);
    }

    public boolean equals(XingeJid jid) {
        return toString().equalsIgnoreCase(jid.toString());
    }

    public boolean equals(String jid) {
        return toString().equalsIgnoreCase(jid);
    }

    /**
     * Returns the resource portion of the JID. If no resource is
     * specified, null will be returned.
     *
     * @return the resource portion of the JID or null if no resource is specified.
     */
    public String getResource() {
        return resource;
    }


    public String getUsername() {
        return username;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    //convert to userName@CarrierName
    public String toBareJid() {
        StringBuilder sb = new StringBuilder();
        if (username != null) {
            sb.append(username);
        }

        if (carrierName != null) {
            if (username != null) {
                sb.append("@");
            }
            sb.append(carrierName);
        }

        return sb.toString();
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (username != null) {
            sb.append(username);
        }

        if (carrierName != null) {
            if (username != null) {
                sb.append("@");
            }
            sb.append(carrierName);
        }

        if (resource != null) {
            sb.append("/").append(resource);
        }
        return sb.toString();
    }
}
