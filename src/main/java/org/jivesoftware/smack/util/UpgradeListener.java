/*
 * Declares a single no-argument callback for implementers to supply.
 */
package org.jivesoftware.smack.util;

public interface UpgradeListener
{
    public void focusUpgradeNewVersion();
}
