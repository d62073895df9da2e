/*
 * No-argument hook run after a batch profile fetch finishes.
 */
package com.ixlerix.xinge.common.avatar;

public interface AvatarCallback {
    void callback();
}
